/*
 * Turns one ad-server answer body into an AdEntity. res and msg are read from the top level. When
 * the ad object is missing, the entity comes back with only those two filled. Otherwise fields
 * come from ad and its four sub-objects, each replaced by an empty object when missing, so every
 * lookup falls back to 0, "" or an empty list. A body that is not a JSON object, a non-object
 * inside words, or a non-integer pt key makes parse fail.
 */
package com.altavel.adsdk;

import com.altavel.adsdk.entity.WordsEntity;
import com.altavel.adsdk.net.Parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Parses the ad server's answer, {res, msg, ad: {..., adext, adrule, videoext, ctrl}}, with the
 * ParserTags keys. The download-success list is read under "downsucc", the JSON key.
 */
public class AdParser implements Parser {

    @Override
    public Object parse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        AdEntity ad = new AdEntity();
        // The fallback of -1 matches AdEntity's default, so a missing res reads the same as an
        // unparsed one.
        ad.res = json.optInt(ParserTags.res, -1);
        ad.msg = json.optString(ParserTags.msg);
        JSONObject o = json.optJSONObject(ParserTags.ad);
        if (o == null) {
            // All remaining fields keep their AdEntity defaults.
            return ad;
        }
        ad.adt = o.optInt(ParserTags.adt);
        ad.img = o.optString(ParserTags.img);
        ad.img2 = o.optString(ParserTags.img2);
        ad.img3 = o.optString(ParserTags.img3);
        ad.title = o.optString(ParserTags.title);
        // txt falls back to desc when txt is missing or null. The same pattern below lets adlogo
        // fall back to logo.
        ad.txt = o.optString(ParserTags.txt, o.optString(ParserTags.desc));
        ad.icon = o.optString(ParserTags.icon);
        ad.adlogo = o.optString(ParserTags.adlogo, o.optString(ParserTags.logo));
        ad.html = o.optString(ParserTags.html);
        ad.click = list(o, ParserTags.click);
        ad.imp = list(o, ParserTags.imp);
        ad.act = o.optInt(ParserTags.act);
        ad.lpg = o.optString(ParserTags.lpg);
        ad.dplink = o.optString(ParserTags.dplink);
        ad.adw = o.optInt(ParserTags.adw);
        ad.adh = o.optInt(ParserTags.adh);
        ad.clktype = o.optInt(ParserTags.clktype);

        // From here on ext, rule, video and ctrl are never null, so no step needs its own check.
        JSONObject ext = object(o, ParserTags.adext);
        ad.st = ext.optInt(ParserTags.st);
        ad.pkg = ext.optString(ParserTags.pkg);
        // The tag is trimmed before lookup, so surrounding spaces in the tag do not change the
        // key.
        ad.downsucc = list(ext, ParserTags.downsucc.trim());
        ad.installsucc = list(ext, ParserTags.installsucc);
        ad.kt = list(ext, ParserTags.kt);
        ad.appactive = list(ext, ParserTags.appactive);
        ad.sin = ext.optInt(ParserTags.sin);
        ad.md5 = ext.optString(ParserTags.md5);
        ad.rpt = ext.optInt(ParserTags.rpt);
        ad.cname = list(ext, ParserTags.cname);
        ad.iaction = ext.optString(ParserTags.iaction);
        ad.appname = ext.optString(ParserTags.appname);
        ad.appicon = ext.optString(ParserTags.appicon);
        // apkurl is used only when ad gave no lpg, so a landing page in ad wins.
        if (ad.lpg.isEmpty()) {
            ad.lpg = ext.optString(ParserTags.apkurl);
        }

        JSONObject rule = object(o, ParserTags.adrule);
        ad.denypkg = list(rule, ParserTags.denypkg);
        ad.havepkg = list(rule, ParserTags.havepkg);
        ad.ruleurl = rule.optString(ParserTags.ruleurl);

        JSONObject video = object(o, ParserTags.videoext);
        ad.vurl = video.optString(ParserTags.vurl);
        ad.lurl = video.optString(ParserTags.lurl);
        ad.lpic = video.optString(ParserTags.lpic);
        ad.duation = video.optInt(ParserTags.duation);
        ad.keep = video.optInt(ParserTags.keep);
        ad.vhtml = video.optString(ParserTags.vhtml);
        ad.lpgclick = list(video, ParserTags.lpgclick);
        ad.lpgclose = list(video, ParserTags.lpgclose);
        ad.vs = list(video, ParserTags.vs);
        ad.vc = list(video, ParserTags.vc);
        ad.vi = list(video, ParserTags.vi);
        ad.vmd5 = video.optString(ParserTags.vmd5);
        ad.vdeltm = video.optInt(ParserTags.vdeltm);
        JSONObject pt = object(video, ParserTags.pt);
        // Each key is parsed as an integer; for example {"5": ["a"]} gives pt[5] = ["a"]. A key
        // such as "x" throws NumberFormatException out of parse.
        for (Iterator<String> seconds = pt.keys(); seconds.hasNext(); ) {
            String second = seconds.next();
            ad.pt.put(Integer.valueOf(second), list(pt, second));
        }
        JSONArray words = video.optJSONArray(ParserTags.words);
        // With no words array the list stays empty. An element that is not an object makes
        // getJSONObject throw.
        for (int i = 0; words != null && i < words.length(); i++) {
            JSONObject word = words.getJSONObject(i);
            ad.words.add(new WordsEntity(word.optString("c"), word.optString("w")));
        }

        JSONObject ctrl = object(o, ParserTags.ctrl);
        ad.isbtn = ctrl.optInt(ParserTags.isbtn);
        ad.btnid = ctrl.optInt(ParserTags.btnid);
        ad.logoid = ctrl.optInt(ParserTags.logoid);
        ad.btnsz = ctrl.optInt(ParserTags.btnsz);
        ad.dtimes = ctrl.optInt(ParserTags.dtimes);
        ad.isdown = ctrl.optInt(ParserTags.isdown);
        ad.waitsec = ctrl.optInt(ParserTags.waitsec);
        ad.hidedtip = ctrl.optInt(ParserTags.hidedtip);
        ad.noxy = ctrl.optInt(ParserTags.noxy);
        ad.video_interstitia_full = ctrl.optInt(ParserTags.video_interstitia_full);
        ad.noadnum = ctrl.optInt(ParserTags.noadnum);
        ad.noadwait = ctrl.optInt(ParserTags.noadwait);
        ad.istouch = ctrl.optInt(ParserTags.istouch);
        ad.hidelogo = ctrl.optInt(ParserTags.hidelogo);
        ad.ismute = ctrl.optInt(ParserTags.ismute);
        ad.issuona = ctrl.optInt(ParserTags.issuona);
        ad.uniplayappid = ctrl.optString(ParserTags.uniplayappid);
        ad.ad_deeplink = ctrl.optString(ParserTags.ad_deeplink);
        return ad;
    }

    /**
     * Returns an empty object in place of a missing or non-object child, so callers can chain optX
     * calls.
     */
    private static JSONObject object(JSONObject parent, String key) {
        JSONObject child = parent.optJSONObject(key);
        return child == null ? new JSONObject() : child;
    }

    /**
     * A missing or non-array value gives an empty list. Elements are stored as strings, so [1,
     * "a"] gives ["1", "a"].
     */
    private static ArrayList<String> list(JSONObject parent, String key) {
        ArrayList<String> list = new ArrayList<String>();
        JSONArray array = parent.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
