/*
 * Starts the IronSource SDK. It reads an app id from online config, fetches the advertiser id off
 * the main thread, then runs startSdk with that id as the user id. onResume and onPause forward
 * lifecycle events to IronSource once an app id has been stored. SupersonicAppConfig.appId is the
 * shared state; the static sdkInitialized turns true only after IronSource.init has returned.
 */
package com.pritetor.supersonic;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.sdk.SSAFactory;
import com.drateno.advert.config.OnlineConfig;
import com.drateno.core.util.ComponentChecker;
import com.drateno.core.util.Logger;

import java.util.Arrays;
import java.util.List;

public class SupersonicAdapter {
    /**
     * Used as the user id when the advertiser id lookup returns null or empty.
     */
    private final String defaultUserId = "userId";

    private static SupersonicAdapter instance;

    private SupersonicAdapter() {
    }

    public static SupersonicAdapter getInstance() {
        if (null == instance) {
            instance = new SupersonicAdapter();
        }
        return instance;
    }

    /**
     * Forwards as soon as initialize has stored an app id, which happens before the background
     * lookup and startSdk have run.
     */
    public void onResume(Activity activity) {
        if (TextUtils.isEmpty(SupersonicAppConfig.appId)) {
            Logger.warn("Supersonic  APPID  is null");
            return;
        }

        IronSource.onResume(activity);
    }

    public void onPause(Activity activity) {
        if (TextUtils.isEmpty(SupersonicAppConfig.appId)) {
            Logger.warn("Supersonic  APPID  is null");
            return;
        }

        IronSource.onPause(activity);
    }

    /**
     * 初始化
     */
    private boolean initStarted = false;
    /**
     * initStarted belongs to the instance and guards initialize. sdkInitialized is static and
     * public, and only startSdk sets it.
     */
    public static boolean sdkInitialized = false;

    public void initialize(final Activity activity) {
        if (initStarted)
            return;
        // Set before the config is read, so once initialize has run, later calls return at once.
        // This holds even when no app id was found and the SDK was never started.
        initStarted = true;

        //appId
        SupersonicAppConfig.appId = OnlineConfig.getConfigValue(
                OnlineConfig.ConfigAdType.Platform_VideoAd,
                "Supersonic",
                "ad_supersonic_app_id");
        // Falls back to interstitial-ad config only when the video config has no app id.
        if (TextUtils.isEmpty(SupersonicAppConfig.appId)) {
            SupersonicAppConfig.appId = OnlineConfig.getConfigValue(
                    OnlineConfig.ConfigAdType.Platform_InterstitialAd,
                    "Supersonic",
                    "ad_supersonic_app_id");
        }

        if (TextUtils.isEmpty(SupersonicAppConfig.appId)) {
            Logger.warn("Supersonic  APPID  is null");
            return;
        }

        //获取广告id，再启动SDK
        AsyncTask<Void, Void, String> advertisingIdTask =
                new AsyncTask<Void, Void, String>() {

                    @Override
                    protected String doInBackground(Void... params) {
                        // Runs on a background thread, so the advertiser id lookup does not block
                        // the caller.
                        return IronSource.getAdvertiserId(activity);
                    }

                    @Override
                    protected void onPostExecute(String advertisingId) {
                        //用默认id
                        if (TextUtils.isEmpty(advertisingId)) {
                            // For example, an empty result becomes the literal "userId". startSdk
                            // is still called either way.
                            advertisingId = defaultUserId;
                        }

                        Logger.debug("Supersonic  advertisingId = " + advertisingId);
                        //启动sdk
                        startSdk(activity, SupersonicAppConfig.appId, advertisingId);
                    }
                };
        advertisingIdTask.execute();
    }

    private void startSdk(final Activity activity, String appId, String advertiserId) {
        // Reports app start and enables client-side callbacks first, then sets the user id before
        // IronSource.init, so init already has the id.
        SSAFactory.getAdvertiserInstance().reportAppStarted(activity);

        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);

        IronSource.setUserId(advertiserId);
        IronSource.init(activity, appId);

        // Set only after IronSource.init returns.
        sdkInitialized = true;
    }

    /**
     * 注册activity或其他组件
     */
    private boolean componentsRegistered = false;

    /**
     * Checks that three IronSource controller activities are declared; the flag is set only after
     * the check returns.
     */
    public void registerComponents(Activity activity) {
        if (componentsRegistered)
            return;

        String[] activityNames = {
                "com.ironsource.sdk.controller.ControllerActivity",
                "com.ironsource.sdk.controller.InterstitialActivity",
                "com.ironsource.sdk.controller.OpenUrlActivity"
        };

        List<String> activityList = Arrays.asList(activityNames);
        ComponentChecker.verifyActivities(activity, activityList);

        componentsRegistered = true;
    }
}
