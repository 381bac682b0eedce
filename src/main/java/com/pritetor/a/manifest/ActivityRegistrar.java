/*
 * Checks that the app declares the ad SDK's two activities, its service and its receiver. A lazily
 * created singleton runs the check and remembers whether it already ran, so the check runs once
 * per process.
 */
package com.pritetor.a.manifest;

import android.app.Activity;

import com.drateno.core.util.ComponentChecker;

import java.util.Arrays;

public class ActivityRegistrar {
    private ActivityRegistrar() {
    }

    private static ActivityRegistrar instance;

    public static ActivityRegistrar getInstance() {
        if (instance == null) {
            instance = new ActivityRegistrar();
        }
        return instance;
    }

    private boolean registered = false;

    public void registerActivities(Activity activity) {
        if (!registered) {
            ComponentChecker.verifyActivities(activity, Arrays.asList("com.altavel.adsdk.AdActivity", "com.altavel.adsdk.InterstitialAdActivity"));
            ComponentChecker.verifyServices(activity, Arrays.asList("com.altavel.adsdk.DownloadService"));
            ComponentChecker.verifyReceivers(activity, Arrays.asList("com.altavel.adsdk.PackageReceiver"));
            // This flag is set only after all three checks return. If any check throws, the flag
            // stays false and the next call repeats every check.
            registered = true;

        }
    }
}
