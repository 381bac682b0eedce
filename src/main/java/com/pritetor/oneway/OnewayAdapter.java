/*
 * Reads the publish id from video-ad online config into OnewayConfig and configures OnewaySdk with
 * the activity. It also checks that the SDK's single activity is declared. Each step is guarded by
 * its own flag on the shared instance.
 */
package com.pritetor.oneway;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.advert.config.OnlineConfig;
import com.drateno.core.util.ComponentChecker;
import com.drateno.core.util.Logger;

import java.util.Arrays;
import java.util.List;

import mobi.oneway.sdk.OnewaySdk;

public class OnewayAdapter {
    private static OnewayAdapter instance;

    /**
     * Creates the adapter on the first call and returns that same object afterwards.
     */
    public static OnewayAdapter getInstance() {
        if (null == instance) {
            instance = new OnewayAdapter();
        }
        return instance;
    }

    /**
     * 初始化sdk
     */
    private boolean sdkInitialized = false;

    public void initSdk(Activity activity) {
        if (sdkInitialized)
            return;

        OnewayConfig.publishId = OnlineConfig.getConfigValue(
                OnlineConfig.ConfigAdType.Platform_VideoAd,
                "Oneway",
                "ad_oneway_publish_id");

        // Returns before the flag is set, so a later call reads the config again and may then find
        // an id.
        if (TextUtils.isEmpty(OnewayConfig.publishId)) {
            Logger.warn("AdvertAdapterOneway, video PUBLISH_ID is null");
            return;
        }

        // The id passed here is the one stored in OnewayConfig.publishId.
        OnewaySdk.configure(activity, OnewayConfig.publishId);

        sdkInitialized = true;
    }

    /**
     * 注册activity或其他组件
     */
    private boolean componentsRegistered = false;

    public void registerComponents(Activity activity) {
        if (componentsRegistered)
            return;

        String[] activityNames = {
                "mobi.oneway.sdk.AdShowActivity"
        };

        List<String> activitieList = Arrays.asList(activityNames);
        ComponentChecker.verifyActivities(activity, activitieList);

        // Set only after verifyActivities returns.
        componentsRegistered = true;
    }
}
