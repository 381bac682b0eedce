/*
 * Stores the SDK's settings and counters in one private SharedPreferences file through a single
 * shared instance. Each save writes one key with apply, and each get returns 0, "" or 0L when the
 * key was never saved. Per-slot and per-download values are told apart by a suffix on the key, so
 * any slot or url string gets its own entry.
 */
package com.altavel.adsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values: the app id, each slot's failures in a row and last failure time
 * (s splash, b banner, i interstitial, n native), the server's no-ad limits per slot, the last
 * native request, and the install and activation trackers of each downloaded file.
 */
public class PreferencesHelper {
    /**
     * Made on the first getInstance and kept for the process; contexts passed in later are
     * ignored.
     */
    private static PreferencesHelper instance;
    private final SharedPreferences prefs;

    private PreferencesHelper(Context context) {
        // The application context is used so the singleton holds no activity.
        prefs = context.getApplicationContext().getSharedPreferences("altavel_ad", Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesHelper(context);
        }
        return instance;
    }

    /**
     * apply changes the in-memory values at once and writes to disk in the background, so a read
     * right after saving already sees the value.
     */
    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void saveAppid(String appid) {
        put("appid", appid);
    }

    public String getAppid() {
        return prefs.getString("appid", "");
    }

    public void saveScont(int count) {
        put("scont", count);
    }

    public int getScont() {
        return prefs.getInt("scont", 0);
    }

    public void saveStime(String time) {
        put("stime", time);
    }

    public String getStime() {
        return prefs.getString("stime", "");
    }

    public void saveBcont(int count) {
        put("bcont", count);
    }

    public int getBcont() {
        return prefs.getInt("bcont", 0);
    }

    public void saveBtime(String time) {
        put("btime", time);
    }

    public String getBtime() {
        return prefs.getString("btime", "");
    }

    public void saveIcont(int count) {
        put("icont", count);
    }

    public int getIcont() {
        return prefs.getInt("icont", 0);
    }

    public void saveItime(String time) {
        put("itime", time);
    }

    public String getItime() {
        return prefs.getString("itime", "");
    }

    public void saveNcont(int count) {
        put("ncont", count);
    }

    public int getNcont() {
        return prefs.getInt("ncont", 0);
    }

    public void saveNtime(String time) {
        put("ntime", time);
    }

    public String getNtime() {
        return prefs.getString("ntime", "");
    }

    public void savaNoadnum(String slot, int number) {
        // The slot string is appended to the key, so savaNoadnum("s", 3) writes "noadnum_s" = 3,
        // apart from every other slot.
        put("noadnum_" + slot, number);
    }

    public int getNoadnum(String slot) {
        return prefs.getInt("noadnum_" + slot, 0);
    }

    public void savaNoadwait(String slot, int seconds) {
        put("noadwait_" + slot, seconds);
    }

    public int getNoadwait(String slot) {
        return prefs.getInt("noadwait_" + slot, 0);
    }

    /** Now, as the time of the last native request. */
    public void saveNativeTime() {
        // Milliseconds since the epoch; getNativeTime gives 0 until the first save.
        prefs.edit().putLong("nativeTime", System.currentTimeMillis()).apply();
    }

    public long getNativeTime() {
        return prefs.getLong("nativeTime", 0);
    }

    public void savaInstallsucc(String url, String trackers) {
        // The whole url is part of the key, so each download keeps its own tracker string; an
        // unknown url reads as "".
        put("installsucc_" + url, trackers);
    }

    public String getInstallsucc(String url) {
        return prefs.getString("installsucc_" + url, "");
    }

    public void savaAppactive(String url, String trackers) {
        put("appactive_" + url, trackers);
    }

    public String getAppactive(String url) {
        return prefs.getString("appactive_" + url, "");
    }
}
