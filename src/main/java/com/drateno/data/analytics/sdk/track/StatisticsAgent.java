/*
 * Keeps three static values. appKey stays null until init and makes onResume and onPause do
 * nothing before then; terminalSessionId is renewed at init and at each resume; resumeTime is the
 * point from which onPause measures. The game must call init before the resume and pause calls
 * count, and onCreateApplication gives the process its SessionManager id.
 */
package com.drateno.data.analytics.sdk.track;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.drateno.analytics.cache.AnalyticsCache;
import com.drateno.analytics.cache.SessionManager;

import java.util.HashMap;
import java.util.UUID;

/**
 * The statistics calls AdvertHelper makes. Events go to AnalyticsCache; every pause records the
 * time played since the last resume, which also uploads what is cached.
 */
public class StatisticsAgent {
    private static String appKey;
    private static String terminalSessionId;
    private static long resumeTime;

    public static void onCreateApplication(Application application) {
        SessionManager.sessionId = UUID.randomUUID().toString();
    }

    /** The first call with a key starts the statistics; later calls change nothing. */
    public static void init(Activity activity, String key) {
        // An empty key, or the key already set, returns early; a different non-empty key runs the
        // whole setup again.
        if (TextUtils.isEmpty(key) || key.equals(appKey)) {
            return;
        }
        appKey = key;
        // Covers a game that never forwarded onCreateApplication, so records always carry a
        // session id.
        if (SessionManager.sessionId == null) {
            SessionManager.sessionId = UUID.randomUUID().toString();
        }
        AnalyticsCache.getInstance().init(activity, key);
        AnalyticsCache.getInstance().initSession(activity);
        terminalSessionId = UUID.randomUUID().toString();
        resumeTime = System.currentTimeMillis();
    }

    public static void onEvent(String eventId, String advertCode, String result) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("advertCode", advertCode);
        data.put("result", result);
        AnalyticsCache.getInstance().trackEvent(eventId, data);
    }

    public static void onResume(Activity activity) {
        if (appKey == null) {
            return;
        }
        AnalyticsCache.getInstance().initSession(activity);
        terminalSessionId = UUID.randomUUID().toString();
        resumeTime = System.currentTimeMillis();
    }

    public static void onPause(Activity activity) {
        if (appKey == null) {
            return;
        }
        // Counts whole seconds by integer division, so 90500 ms since the last resume or init
        // gives "90".
        String duration = String.valueOf((System.currentTimeMillis() - resumeTime) / 1000);
        AnalyticsCache.getInstance().trackLaunch(activity, SessionManager.sessionId, terminalSessionId, duration);
    }
}
