/*
 * Wraps android.util.Log under one tag with two static switches, both off at start.
 */
package com.drateno.core.util;

import android.util.Log;

/**
 * The SDK's log. Silent until the game or the ".drateno" switch enables it.
 */
public class Logger {
    private static final String TAG = "drateno-games-sdk";
    /**
     * Gates only debug(). info, warn and error follow logEnabled instead, so either switch can be
     * on without the other.
     */
    private static boolean debugEnabled = false;
    private static boolean logEnabled = false;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void debug(String message) {
        if (debugEnabled) {
            Log.d(TAG, message);
        }
    }

    public static void info(String message) {
        if (logEnabled) {
            Log.i(TAG, message);
        }
    }

    public static void warn(String message) {
        if (logEnabled) {
            Log.w(TAG, message);
        }
    }

    public static void error(String message) {
        if (logEnabled) {
            Log.e(TAG, message);
        }
    }
}
