/*
 * Reads the app key and the video and interstitial placements from online config into
 * TapjoyConfig, then connects Tapjoy with logging turned off. The public connecting flag blocks
 * repeat connects. It is cleared only by the failure callback, so a failed connect can be retried
 * by calling init again. onAppStart and onAppStop forward activity start and stop only when
 * activityActive changes. registerComponents checks that four Tapjoy activities are declared.
 */
package com.pritetor.tapjoy;

import android.app.Activity;
import android.text.TextUtils;

import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;
import com.tapjoy.TapjoyLog;
import com.drateno.advert.config.OnlineConfig;
import com.drateno.core.util.ComponentChecker;
import com.drateno.core.util.Logger;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class TapjoyAdapter {
    private static TapjoyAdapter instance;

    public static TapjoyAdapter getInstance() {
        if (null == instance) {
            instance = new TapjoyAdapter();
        }
        return instance;
    }

    /**
     * True from the moment a connect is issued. It stays true after success, and only
     * onConnectFailure resets it.
     */
    public boolean connecting = false;

    /**
     * The config is read again on every call, before the connecting check, so the TapjoyConfig
     * fields are refreshed even when no new connect follows.
     */
    public void init(final Activity activity)  {
        TapjoyConfig.appKey = OnlineConfig.getConfigValue(
                OnlineConfig.ConfigAdType.Platform_VideoAd,
                "Tapjoy",
                "ad_tapjoy_appkey");
        TapjoyConfig.videoPlacement = OnlineConfig.getConfigValue(
                OnlineConfig.ConfigAdType.Platform_VideoAd,
                "Tapjoy",
                "ad_tapjoy_placement_video");

        // Only the app key falls back to interstitial config. Each placement is read from its own
        // ad type only.
        if (TextUtils.isEmpty(TapjoyConfig.appKey)) {
            TapjoyConfig.appKey = OnlineConfig.getConfigValue(
                    OnlineConfig.ConfigAdType.Platform_InterstitialAd,
                    "Tapjoy",
                    "ad_tapjoy_appkey");
        }

        TapjoyConfig.interstitialPlacement = OnlineConfig.getConfigValue(
                OnlineConfig.ConfigAdType.Platform_InterstitialAd,
                "Tapjoy",
                "ad_tapjoy_placement_interstitial");

        // Returns only when all three values are empty. If a placement is set but the key is
        // empty, the code goes on to the key check below.
        if (TextUtils.isEmpty(TapjoyConfig.appKey) &&
                TextUtils.isEmpty(TapjoyConfig.videoPlacement) &&
                TextUtils.isEmpty(TapjoyConfig.interstitialPlacement)) {
            Logger.info("Tapjoy,  请检查在线参数");
            return;
        }

        if (connecting)
            return;

        // A connect needs the key. Returning here leaves connecting false, so a later call can
        // still connect once a key appears.
        if (TextUtils.isEmpty(TapjoyConfig.appKey))
            return;

        connecting = true;

        Hashtable<String, String> connectFlags = new Hashtable<String, String>();
        if (false) {
            connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
            Tapjoy.setDebugEnabled(true);
            TapjoyLog.setDebugEnabled(true);
        } else {
            // The connect flag and both debug switches are set off before connecting.
            connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");
            Tapjoy.setDebugEnabled(false);
            TapjoyLog.setDebugEnabled(false);
        }

        Logger.debug("AdvertCoreTapjoy, init ...");

        // Tapjoy gets the activity first, while connect below is given the application context.
        Tapjoy.setActivity(activity);

        Tapjoy.connect(activity.getApplicationContext(),
                TapjoyConfig.appKey,
                connectFlags,
                new TJConnectListener() {

                    @Override
                    public void onConnectSuccess() {
                        Logger.debug("Tapjoy  connectSuccess");
                    }

                    @Override
                    public void onConnectFailure() {
                        Logger.info("Tapjoy  onConnectFail");

                        // Reset so the next init call tries to connect again. After a success it
                        // stays true and later calls stop at the connecting check.
                        connecting = false;
                    }
                });
    }

    /**
     * 激活统计
     */
    public boolean activityActive = false;

    /**
     * Forwards only on a change of state. For example, start, start, stop gives one
     * onActivityStart and one onActivityStop.
     */
    public void onAppStart(Activity activity) {
        if (!activityActive) {
            activityActive = true;
            Tapjoy.onActivityStart(activity);
        }
    }

    public void onAppStop(Activity activity) {
        if (activityActive) {
            activityActive = false;
            Tapjoy.onActivityStop(activity);
        }
    }

    /**
     * 注册activity或其他组件
     */
    private boolean componentsRegistered = false;

    /**
     * The flag is set only after verifyActivities returns.
     */
    public void registerComponents(Activity activity) {
        if (componentsRegistered)
            return;

        String[] activityNames = {
                "com.tapjoy.TJAdUnitActivity",
                "com.tapjoy.TJContentActivity",
                "com.tapjoy.mraid.view.ActionHandler",
                "com.tapjoy.mraid.view.Browser"
        };

        List<String> activitieList = Arrays.asList(activityNames);
        ComponentChecker.verifyActivities(activity, activitieList);

        componentsRegistered = true;
    }
}
