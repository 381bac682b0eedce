/* Stand-in for the Tapjoy SDK: connects with an SDK key and hands out placements. */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.Hashtable;

public class Tapjoy {
    private static boolean connected;
    private static boolean debugEnabled;
    private static Activity activity;
    private static TJEarnedCurrencyListener earnedCurrencyListener;

    public static void setDebugEnabled(boolean enabled) {
        // Only stored; nothing reads it, while Tapjoy turns on debug logging.
        debugEnabled = enabled;
    }

    public static void setActivity(Activity current) {
        activity = current;
    }

    public static void connect(Context context, String sdkKey, Hashtable<String, String> flags, TJConnectListener listener) {
        connected = !TextUtils.isEmpty(sdkKey);
        if (connected) {
            listener.onConnectSuccess();
        } else {
            listener.onConnectFailure();
        }
    }

    public static boolean isConnected() {
        return connected;
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(name, listener);
    }

    /**
     * Stored but never called here, whereas Tapjoy calls it when currency is earned.
     */
    public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
        earnedCurrencyListener = listener;
    }

    public static void onActivityStart(Activity started) {
        activity = started;
    }

    public static void onActivityStop(Activity stopped) {
        if (activity == stopped) {
            activity = null;
        }
    }
}
