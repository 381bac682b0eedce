/*
 * Hands out one shared TTAdManager and configures it with the app id and the app name the first
 * time an app id is available. getAdManager creates the manager from the first context it is
 * given. The initialized flag is then checked under the class lock, so configure is not run twice
 * at the same time.
 */
package com.pritetor.toutiao;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.drateno.advert.config.OnlineConfig;
import com.drateno.common.utils.AppUtils;
import com.drateno.core.util.Logger;

public class ToutiaoAdapter {
    /**
     * Created from the context of the first getAdManager call and reused for every later call.
     */
    private static TTAdManager adManager;

    /**
     * The null check on adManager is made outside the lock; only the configure step is checked
     * again while holding the lock.
     */
    public static TTAdManager getAdManager(Context context) {
        if (adManager == null) {
            adManager = TTAdManagerFactory.getInstance(context);
        }

        if (!initialized) {
            synchronized (ToutiaoAdapter.class) {
                if (!initialized) {
                    ToutiaoAdapter.configure(adManager, context);
                    // Set only once configure found an appId, so a call made before the online
                    // config holds one is retried on the next call.
                    initialized = !TextUtils.isEmpty(ToutiaoConfig.appId);
                }
            }
        }
        return adManager;
    }

    /**
     * Stays false until configure leaves a non-empty ToutiaoConfig.appId.
     */
    private static boolean initialized = false;

    private static void configure(TTAdManager adManager, Context context) {
        // Interstitial-ad config is read first and video-ad config is the fallback.
        ToutiaoConfig.appId = OnlineConfig.getConfigValue(
                OnlineConfig.ConfigAdType.Platform_InterstitialAd,
                "Toutiao",
                "ad_toutiao_appid");
        if (TextUtils.isEmpty(ToutiaoConfig.appId)) {
            ToutiaoConfig.appId = OnlineConfig.getConfigValue(
                    OnlineConfig.ConfigAdType.Platform_VideoAd,
                    "Toutiao",
                    "ad_toutiao_appid");
        }

        // Returns without changing the manager, so getAdManager leaves initialized false and calls
        // configure again next time.
        if (TextUtils.isEmpty(ToutiaoConfig.appId)) {
            Logger.warn("今日头条 appid 未设置");
            return;
        }

        // Sets the app id, the app name from AppUtils and the direct-download network types on the
        // shared manager.
        adManager.setAppId(ToutiaoConfig.appId)
                .setName(AppUtils.getAppName(context))
                .setDirectDownloadNetworkType(4,
                        3);
    }
}
