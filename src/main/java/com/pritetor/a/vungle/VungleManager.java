/*
 * Starts the Vungle SDK once per process. init reads the app id and both placement ids from online
 * config into VungleIds. It stops with a warning if no app id is found; otherwise it posts
 * Vungle.init to the activity's UI thread with the application context. A separate one-shot method
 * checks that the SDK's three activities are declared. The two steps keep independent flags and
 * can run in either order.
 */
package com.pritetor.a.vungle;

import android.app.Activity;
import android.text.TextUtils;

import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.drateno.advert.config.OnlineConfig;
import com.drateno.core.util.ComponentChecker;
import com.drateno.core.util.Logger;

import java.util.Arrays;

public class VungleManager {
    private VungleManager() {
    }

    private static VungleManager instance;

    public static VungleManager getInstance() {
        if (instance == null) {
            instance = new VungleManager();
        }
        return instance;
    }

    public boolean initialized = false;

    public void init(final Activity activity) {
        if (initialized) {
            Logger.debug("Vungle has Init");
            return;
        }
        // The flag is set before any config lookup. A call that finds no app id still counts as
        // done, so later calls only log and init is never retried.
        initialized = true;

        // The app id is read under the video ad type first. If that gives an empty value, it is
        // read under the interstitial type, so either ad type's config can supply it.
        VungleIds.appId = OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_VideoAd,"Vungle","ad_vungle_app_id");
        if (TextUtils.isEmpty(VungleIds.appId)) {
            VungleIds.appId = OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_InterstitialAd,"Vungle","ad_vungle_app_id");
        }

        VungleIds.videoPlacementId = OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_VideoAd,"Vungle","ad_vungle_video_placementid");
        // Placement ids are stored without checks; only the app id decides whether the SDK starts.
        VungleIds.interstitialPlacementId = OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_InterstitialAd,"Vungle","ad_vungle_inter_placementid");


        if (TextUtils.isEmpty(VungleIds.appId)) {
            Logger.warn("Vungle  appid  is null");
            return;
        }

        // The runnable reads VungleIds.appId when it executes on the UI thread, not when it is
        // posted.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Vungle.init(VungleIds.appId ,
                        activity.getApplicationContext(),
                        new InitCallback() {
                            public void onSuccess() {
                                Logger.debug("Vungle init success");
                            }

                            // The outcome is only logged. Neither callback resets initialized, so
                            // a failed start is not retried.
                            public void onError(Throwable throwable) {
                                Logger.debug("Vugle init onFailure : " + throwable.getCause());
                            }

                            public void onAutoCacheAdAvailable(String s) {
                                Logger.debug("Vugle init onAutoCacheAdAvailable : " + s);
                            }
                        });
            }
        });
    }

    public boolean activitiesRegistered = false;

    public void registerActivities(Activity activity) {
        // The flag is set before the check, so the check runs at most once even if it throws.
        if (activitiesRegistered) return;
        activitiesRegistered = true;
        ComponentChecker.verifyActivities(activity, Arrays.asList("com.vungle.warren.ui.VungleActivity",
                "com.vungle.warren.ui.VungleWebViewActivity",
                "com.vungle.warren.ui.VungleFlexViewActivity"));
    }


}
