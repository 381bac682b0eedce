/*
 * Lazily creates one manager that, at most once each, checks that the ads activity class resolves
 * and initializes the Mobile Ads SDK with an app ID from online config.
 */
package com.pritetor.platform.admob;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;
import com.drateno.advert.config.OnlineConfig;
import com.drateno.core.util.ComponentChecker;

import java.util.Arrays;
import java.util.List;

/**
 * @des admob渠道管理类
 */
public class AdmobManager {

    private static AdmobManager instance;

    private AdmobManager() {

    }

    public static AdmobManager getInstance() {
        if (instance == null) {
            instance = new AdmobManager();
        }
        return instance;
    }

    /**
     * 组件校验标志
     */
    private boolean componentsChecked = false;

    /**
     * 校验组件
     *
     * @param activity 当前Activity
     */
    public void initComponents(Activity activity) {
        // The flag is set whether or not the check passes, so the check and its log lines happen
        // once per manager.
        if (!componentsChecked) {
            List<String> activities = Arrays.asList("com.google.android.gms.ads.AdActivity");
            ComponentChecker.verifyActivities(activity, activities);
            componentsChecked = true;
        }
    }

    private boolean sdkInitialized = false;

    /**
     * 初始化adMob
     * @param activity 当前Activity
     */
    public void initSdk(final Activity activity) {
        if (!sdkInitialized) {
            // Banner, then video, then interstitial config keys are tried, and the first non-empty
            // ID wins.
            String adappId = OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_BannerAd, "AdMob", "ad_admob_banner_appId");
            if (TextUtils.isEmpty(adappId)) {
                adappId = OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_VideoAd, "AdMob", "ad_admob_video_appId");
            }
            if (TextUtils.isEmpty(adappId)) {
                adappId = OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_InterstitialAd, "AdMob", "ad_admob_interstitial_appId");
            }
            // Without any ID nothing is initialized and the flag stays false, so a later call
            // retries once config supplies a value.
            if (!TextUtils.isEmpty(adappId)) {
                MobileAds.initialize(activity.getApplicationContext(), adappId);
                sdkInitialized = true;
            }
        }
    }

}
