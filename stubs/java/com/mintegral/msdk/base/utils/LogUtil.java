/* Stand-in for the Mintegral SDK's log; debug lines only with MIntegralConstans.DEBUG. */
package com.mintegral.msdk.base.utils;

import android.util.Log;

import com.mintegral.msdk.MIntegralConstans;

public class LogUtil {

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void debug(String tag, String message) {
        if (MIntegralConstans.DEBUG) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, String.valueOf(message), error);
    }
}
