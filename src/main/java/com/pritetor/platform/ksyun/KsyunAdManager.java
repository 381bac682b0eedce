/*
 * Lazily creates one manager whose init, on its first call only, checks that two proxy activities,
 * a proxy service and a file provider resolve, logging each result.
 */
package com.pritetor.platform.ksyun;

import android.app.Activity;

import com.drateno.core.util.ComponentChecker;

import java.util.Arrays;
import java.util.List;

/**
 * @des 金山云管理类
 */
public class KsyunAdManager {

    private static KsyunAdManager instance;

    public static KsyunAdManager getInstance() {
        if (instance == null) {
            instance = new KsyunAdManager();
        }
        return instance;
    }

    private boolean initialized = false;

    public void init(Activity activity) {
        if (!initialized) {
            List<String> activities = Arrays.asList(
                    "com.melsatix.ad.sdk.ui.AdProxyActivity",
                    "com.melsatix.ad.sdk.ui.AdPermissionProxyActivity");
            ComponentChecker.verifyActivities(activity, activities);
            List<String> services = Arrays.asList(
                    "com.melsatix.ad.sdk.service.AdProxyService");
            ComponentChecker.verifyServices(activity, services);
            List<String> providers = Arrays.asList(
                    "com.melsatix.ad.sdk.util.KsyunFileProvider");
            ComponentChecker.verifyProviders(activity, providers);
            // Set regardless of the check results, which are ignored, so later calls do nothing;
            // below API 19 the provider check only logs an error.
            initialized = true;
        }
    }
}
