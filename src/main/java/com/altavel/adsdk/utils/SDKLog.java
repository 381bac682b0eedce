/*
 * Writes the message at debug level under the tag prefixed with "altavel/"; a null message is
 * logged as "null".
 */
package com.altavel.adsdk.utils;

import android.util.Log;

/**
 * The SDK's log.
 */
public class SDKLog {

    public static void e(String tag, String message) {
        Log.d("altavel/" + tag, String.valueOf(message));
    }
}
