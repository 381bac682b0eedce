/* Stand-in for the Mi channel's ad statistics SDK: it logs each report. */
package com.mi.adtracker;

import android.content.Context;
import android.util.Log;

public class MiAdTracker {
    private static final String TAG = "MiAdTracker";

    public static void trackInit(Context context, String key) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void trackRequestAd() {
        Log.i(TAG, "request");
    }

    public static void trackFetchedAd() {
        Log.i(TAG, "fetched");
    }

    public static void trackShowAd() {
        Log.i(TAG, "show");
    }
}
