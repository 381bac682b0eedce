/*
 * Lazily creates one manager whose init, on its first call only, checks that one ads activity and
 * one download service resolve, logging each result.
 */
package com.pritetor.platform.qq;

import android.app.Activity;

import com.drateno.core.util.ComponentChecker;

import java.util.Arrays;
import java.util.List;

public class QqAdManager {
    private static QqAdManager instance;

    private QqAdManager() {

    }

    public static QqAdManager getInstance() {
        if (instance == null) {
            instance = new QqAdManager();
        }
        return instance;
    }

    private boolean initialized = false;

    public void init(Activity activity) {
        if (!initialized) {
            List<String> activities = Arrays.asList("com.qq.e.ads.ADActivity");
            ComponentChecker.verifyActivities(activity, activities);
            List<String> services = Arrays.asList(
                    "com.qq.e.comm.DownloadService");
            ComponentChecker.verifyServices(activity, services);
            // Set even when a check fails; the boolean results are not used.
            initialized = true;
        }
    }
}
