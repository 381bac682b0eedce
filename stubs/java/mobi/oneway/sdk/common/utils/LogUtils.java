/* Stand-in for the Oneway SDK's log (the one home of its three logger names). */
package mobi.oneway.sdk.common.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "OnewaySdk";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void debugWithValue(String message, String value) {
        Log.d(TAG, message + value);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void logException(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
