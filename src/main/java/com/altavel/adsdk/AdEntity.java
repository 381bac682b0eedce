/*
 * A plain holder that AdParser fills. Strings start as "" and lists as empty, so readers need no
 * null checks. res starts at -1, and the other ints default to 0 when the answer leaves them out.
 */
package com.altavel.adsdk;

import com.altavel.adsdk.entity.WordsEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One ad as the ad server answers it (see AdParser). Lists are never null.
 */
public class AdEntity {
    /**
     * Stays -1 when the answer has no res. AdParser passes -1 as the fallback too.
     */
    public int res = -1;
    public String msg = "";
    public String html = "";
    public int adt;
    public String img = "", img2 = "", img3 = "", title = "", txt = "", icon = "", adlogo = "";
    public String lpg = "", dplink = "", pkg = "", md5 = "", appname = "", appicon = "", iaction = "";
    /**
     * These become 0 whenever their key is missing from the answer.
     */
    public int act, clktype, st, dtimes, sin, rpt, noxy, adw, adh, waitsec;
    public int noadnum, noadwait;
    public ArrayList<String> imp = new ArrayList<String>(), click = new ArrayList<String>(), kt = new ArrayList<String>();
    public ArrayList<String> downsucc = new ArrayList<String>(), installsucc = new ArrayList<String>();
    public ArrayList<String> appactive = new ArrayList<String>(), cname = new ArrayList<String>();
    public ArrayList<String> denypkg = new ArrayList<String>(), havepkg = new ArrayList<String>();
    public String ruleurl = "";
    // The video ad and its end card.
    public String vurl = "", vhtml = "", lurl = "", lpic = "", vmd5 = "", ad_deeplink = "", uniplayappid = "";
    public ArrayList<String> lpgclick = new ArrayList<String>(), lpgclose = new ArrayList<String>();
    public ArrayList<String> vs = new ArrayList<String>(), vc = new ArrayList<String>(), vi = new ArrayList<String>();
    /**
     * Keyed by the integer form of each key in the video's pt object. Each key maps to the list of
     * strings stored under it.
     */
    public HashMap<Integer, ArrayList<String>> pt = new HashMap<Integer, ArrayList<String>>();
    /**
     * Each entry is built from one object's c and w fields.
     */
    public ArrayList<WordsEntity> words = new ArrayList<WordsEntity>();
    public int keep, duation, vdeltm;
    // Display controls.
    public int isbtn, btnid, btnsz, isdown, hidedtip, video_interstitia_full, istouch, hidelogo, logoid, ismute, issuona;
}
