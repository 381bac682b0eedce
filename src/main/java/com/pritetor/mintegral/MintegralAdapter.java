/*
 * Reads the app id and key from online config and starts the MIntegral SDK on a new thread that
 * runs its own message loop. It also checks that the SDK's activities, service and receivers are
 * declared. Each of the two steps runs once per adapter object, guarded by its own flag, and a
 * step that returns early leaves its flag unset so a later call can retry. The id and key live in
 * the static fields of MintegralConfig, which any code can read.
 */
package com.pritetor.mintegral;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.drateno.advert.config.OnlineConfig;
import com.drateno.core.util.ComponentChecker;
import com.drateno.core.util.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MintegralAdapter {
    private static MintegralAdapter instance;

    private MintegralAdapter() {
    }

    /**
     * Creates the adapter on the first call and returns that same object afterwards, so both
     * once-only flags apply across callers that go through this method.
     */
    public static MintegralAdapter getInstance() {
        if (null == instance) {
            instance = new MintegralAdapter();
        }
        return instance;
    }

    /**
     * 注册activity或其他组件
     */
    private boolean componentsRegistered = false;

    /**
     * Passes three name lists to ComponentChecker: three activities, one service and two
     * receivers.
     */
    public void registerComponents(Activity activity) {
        if (componentsRegistered)
            return;

        String[] activityNames = {
                "com.mintegral.msdk.activity.MTGCommonActivity",
                "com.mintegral.msdk.reward.player.MTGRewardVideoActivity",
                "com.mintegral.msdk.mtgjscommon.authority.activity.MTGAuthorityActivity",
        };

        String[] serviceNames = {
                "com.mintegral.msdk.shell.MTGService",
        };

        String[] receiverNames = {
                "com.obsadex.receiver.AlphabReceiver",
                "com.mintegral.msdk.click.AppReceiver",
        };

        List<String> activitieList = Arrays.asList(activityNames);
        ComponentChecker.verifyActivities(activity, activitieList);

        List<String> serviceList = Arrays.asList(serviceNames);
        ComponentChecker.verifyServices(activity, serviceList);

        List<String> receiverList = Arrays.asList(receiverNames);
        ComponentChecker.verifyReceivers(activity, receiverList);

        // The flag is set only after all three checks return, so if a check throws, the next call
        // runs every check again.
        componentsRegistered = true;
    }

    /**
     * 初始化mintegral android sdk
     */
    private boolean sdkInitialized = false;

    public void initSdk(final Activity activity) {
        if (sdkInitialized)
            return;

        // Video-ad config is read first for both values.
        MintegralConfig.appId = OnlineConfig.getConfigValue(
                OnlineConfig.ConfigAdType.Platform_VideoAd,
                "mintegral",
                "ad_mintegral_appid");
        MintegralConfig.appKey = OnlineConfig.getConfigValue(
                OnlineConfig.ConfigAdType.Platform_VideoAd,
                "mintegral",
                "ad_mintegral_appkey");
        // The code falls back to interstitial config only when both values are empty. If the id is
        // found but the key is empty, the video values are kept and no fallback is tried.
        if (TextUtils.isEmpty(MintegralConfig.appId) && TextUtils.isEmpty(MintegralConfig.appKey)) {
            MintegralConfig.appId = OnlineConfig.getConfigValue(
                    OnlineConfig.ConfigAdType.Platform_InterstitialAd,
                    "mintegral",
                    "ad_mintegral_appid");
            MintegralConfig.appKey = OnlineConfig.getConfigValue(
                    OnlineConfig.ConfigAdType.Platform_InterstitialAd,
                    "mintegral",
                    "ad_mintegral_appkey");
        }

        // Returns without setting sdkInitialized, so a later call reads the online config again.
        if (TextUtils.isEmpty(MintegralConfig.appId) && TextUtils.isEmpty(MintegralConfig.appKey)) {
            Logger.warn("Mobvista  key未获取到");
            return;
        }

        Logger.info("Mobvista  appid:  " + MintegralConfig.appId);

        // Looper.prepare gives the new thread a message queue before the SDK is initialised on it.
        // Looper.loop then keeps the thread alive to handle messages, so run does not return after
        // init.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
                Map<String, String> configuration = sdk.getMTGConfigurationMap(MintegralConfig.appId, MintegralConfig.appKey);
                sdk.init(configuration, activity.getApplication());

                Looper.loop();// 进入消息循环
            }
        }).start();

        // Set as soon as the thread is started, not when sdk.init finishes, so later calls return
        // early even while init is still running.
        sdkInitialized = true;
    }
}
