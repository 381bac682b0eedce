/* Stand-in for the IronSource integration check: it logs what it would verify. */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {

    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", "IronSource integration of " + activity.getPackageName());
    }
}
