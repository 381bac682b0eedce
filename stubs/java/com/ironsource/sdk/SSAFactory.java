/* Stand-in for the IronSource (Supersonic) advertiser factory: the app-start report. */
package com.ironsource.sdk;

import android.app.Activity;
import android.util.Log;

public class SSAFactory {
    private static final Advertiser advertiser = new Advertiser();

    public static Advertiser getAdvertiserInstance() {
        return advertiser;
    }

    public static class Advertiser {
        public void reportAppStarted(Activity activity) {
            Log.i("SSAFactory", "app started: " + activity.getPackageName());
        }
    }
}
