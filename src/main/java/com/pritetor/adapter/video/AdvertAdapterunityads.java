/*
 * Drives Unity Ads through the VideoAdapter interface. onCreate reads the app id from OnlineConfig
 * into AppIdHolder.appId and registers unityAdsListener. Each reloadVideoAdvert emits load event 0
 * and then calls UnityAds.initialize. The listener sets isReaday and reports to reloadCallback on
 * ready or error, and it forwards start, completion and finish to videoCallback. showVideoAdvert
 * decides by UnityAds.isReady() rather than the flag, while videoAdvertIsLoaded returns the flag.
 * validateAdsAdapter checks the two Unity ad unit activities.
 */
package com.pritetor.adapter.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.drateno.advert.config.OnlineConfig;
import com.drateno.advert.video.VideoAdapter;
import com.drateno.advert.video.VideoCallback;
import com.drateno.advert.video.VideoLoadCallback;
import com.drateno.core.util.ComponentChecker;
import com.drateno.core.util.Logger;
import com.pritetor.a.appid.AppIdHolder;

import java.util.Arrays;

public class AdvertAdapterunityads extends VideoAdapter {

    private VideoLoadCallback reloadCallback;
    private VideoCallback videoCallback;

    /**
     * Set true by onUnityAdsReady, cleared on every showVideoAdvert call, and read only by
     * videoAdvertIsLoaded.
     */
    private boolean isReaday = false;


    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        AppIdHolder.appId = OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_VideoAd,"Unityads","ad_unityads_app_id");
        if (TextUtils.isEmpty(AppIdHolder.appId)) {
            Logger.warn("Unityads  APPID  is null");
            return;
        }
        Logger.info("Advert , Unityads  onCreate  ： " + AppIdHolder.appId);
        UnityAds.setDebugMode(false);
        // The listener is registered here, and initialize in reloadVideoAdvert passes it again.
        UnityAds.setListener(unityAdsListener);
    }

    private IUnityAdsListener unityAdsListener = new IUnityAdsListener() {

        public void onUnityAdsReady(final String zoneId) {
            // Any ready event sets the flag and reports code 1, whatever zone it names.
            isReaday = true;
            if (reloadCallback != null) {
                reloadCallback.onLoadResult(1, getAdvertCode());
            }
        }

        public void onUnityAdsStart(String s) {
            Logger.info("Advert , Unityads  Video Started!");
            if (videoCallback != null) {
                videoCallback.onEvent(4, getAdvertCode());
            }
        }

        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            // Only COMPLETED adds code 5. Every finish state then sends code 0, so a completed
            // video gives 5 followed by 0, and any other state gives just 0.
            if (finishState == UnityAds.FinishState.COMPLETED) {
                Logger.info("Advert , Unityads  Video Completed!");
                if (videoCallback != null) {
                    videoCallback.onEvent(5, getAdvertCode());
                }
            }
            Logger.info("Advert , Unityads  Video  onUnityAdsFinish!");
            if (videoCallback != null) {
                videoCallback.onEvent(0, getAdvertCode());
            }
        }

        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            Logger.warn("Advert , Unityads UnityAdsError ：" + unityAdsError + "  " + s);
            // SDK errors are reported as load failures with code 2, even if they arise during
            // playback.
            if (reloadCallback != null) {
                reloadCallback.onLoadResult(2, getAdvertCode());
            }
        }
    };

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void showVideoAdvert(Activity activity, VideoCallback videoCallback) {
        this.videoCallback = videoCallback;
        Logger.info("Advert , Unityads  showVideoAdvert");
        // An empty app id fails the show with code 2 before any SDK call.
        if (TextUtils.isEmpty(AppIdHolder.appId)) {
            Logger.warn("Unityads  APPID  is null");
            videoCallback.onShowFailed(2, "未成功预加载", getAdvertCode());
            return;
        }
        // Show readiness is asked of the SDK itself. The local flag plays no part in this
        // decision.
        if (UnityAds.isReady()) {
            UnityAds.show(activity);
        } else {
            videoCallback.onShowFailed(2, "未成功预加载", getAdvertCode());
        }
        // Cleared whether the show ran or failed, so videoAdvertIsLoaded returns false until the
        // next ready event.
        isReaday = false;
    }

    @Override
    public void reloadVideoAdvert(Activity activity, VideoLoadCallback reloadCallback) {
        this.reloadCallback = reloadCallback;
        Logger.info("Advert , Unityads  reloadVideoAdvert");
        if (TextUtils.isEmpty(AppIdHolder.appId)) {
            Logger.warn("Unityads  APPID  is null");
            // Returns without any call on reloadCallback when the app id is empty.
            return;
        }
        // Load event 0 is sent before initialize, so the caller sees it even if the SDK then
        // reports an error.
        reloadCallback.onLoadEvent(0, getAdvertCode());
        // initialize is called on every reload. Readiness then arrives through unityAdsListener
        // rather than a return value.
        UnityAds.initialize(activity, AppIdHolder.appId, unityAdsListener, false);
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return isReaday;
    }

    @Override
    public String getAdvertCode() {
        return "Unityads";
    }

    /**验证 广告配置配置属性 是否正确*/
    @Override
    public void validateAdsAdapter(Activity activity) {
        // Passes the names of the standard and software ad unit activities to ComponentChecker for
        // this activity.
        ComponentChecker.verifyActivities(activity, Arrays.asList(new String[]{"com.unity3d.ads.adunit.AdUnitActivity",
                "com.unity3d.ads.adunit.AdUnitSoftwareActivity"}));
    }
}
