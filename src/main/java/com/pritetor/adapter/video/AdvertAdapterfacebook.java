/*
 * Adapts the Facebook Audience Network rewarded video to the video adapter contract. onCreate
 * stores the placement id from OnlineConfig in the shared FacebookConfig.videoPlacementId, and
 * reloads and shows check that field and stop when it is empty. Each reload builds a new
 * RewardedVideoAd on the UI thread and attaches adListener, which reports load results to the
 * latest reload callback and playback events to the latest show callback. showVideoAdvert also
 * works on the UI thread and plays only when the current ad reports itself loaded.
 */
package com.pritetor.adapter.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.drateno.advert.config.OnlineConfig;
import com.drateno.advert.video.VideoAdapter;
import com.drateno.advert.video.VideoCallback;
import com.drateno.advert.video.VideoLoadCallback;
import com.drateno.core.util.Logger;
import com.pritetor.platform.facebook.FacebookConfig;

public class AdvertAdapterfacebook extends VideoAdapter {
    private VideoCallback videoCallback;
    /**
     * Null until the first reload's UI-thread task runs, and replaced by a fresh instance on each
     * later reload.
     */
    private RewardedVideoAd ads = null;
    /**
     * Written by the listener and by showVideoAdvert, but videoAdvertIsLoaded asks the SDK
     * instance and only logs this flag.
     */
    private boolean isLoaded = false;
    private VideoLoadCallback reloadCallback;

    private RewardedVideoAdListener adListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoCompleted() {
            // Completion goes out as event 5; the impression callback below supplies event 4 and
            // the click callback event 2.
            if (videoCallback != null) {
                videoCallback.onEvent(5, getAdvertCode());
            }
            isLoaded = false;
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            if (videoCallback != null) {
                videoCallback.onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onRewardedVideoClosed() {
            Logger.debug("FaceBook onRewardedVideoClosed ");
            if (videoCallback != null) {
                videoCallback.onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onError(Ad ad, AdError error) {
            Logger.info("FaceBook Error = " + error.getErrorMessage());
            isLoaded = false;
            if (reloadCallback != null) {
                // A request start goes to onLoadEvent (0); success (1) and error (2) go to onLoadResult.
                reloadCallback.onLoadResult(2, getAdvertCode());
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            isLoaded = true;
            if (reloadCallback != null) {
                reloadCallback.onLoadResult(1, getAdvertCode());
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (videoCallback != null) {
                videoCallback.onEvent(2, getAdvertCode());
            }
        }
    };

    @Override
    public String getAdvertCode() {
        return "FaceBook";
    }

    @Override
    public void onCreate(Activity activity) {
        // No emptiness check happens here; an empty id is handled at reload and show time.
        FacebookConfig.videoPlacementId = OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_VideoAd, "FaceBook", "ad_facebook_video_key");
    }

    @Override
    public void onCreateApplication(Application application) { }

    @Override
    public void onStart(Activity activity) { }

    @Override
    public void onResume(Activity activity) { }

    @Override
    public void onPause(Activity activity) { }

    public void onRestart(Activity activity) { }

    @Override
    public void onStop(Activity activity) { }

    @Override
    public void onDestroy(Activity activity) { }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }

    public void onNewIntent(Activity activity, Intent intent) { }


    @Override
    public void showVideoAdvert(final Activity activity, VideoCallback callback) {
        videoCallback = callback;
        Logger.debug("FaceBook, showRewardVideo ...");
        if (TextUtils.isEmpty(FacebookConfig.videoPlacementId)) {
            Logger.info("Facebook  videoId  is null");
            videoCallback.onShowFailed(2, "Facebook  videoId  is null", getAdvertCode());
            return;
        }
        // The ready check and show run later on the UI thread, so any failure callback is reached
        // from there and this method returns before either happens.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoAdvertIsLoaded(activity)) {
                    ads.show();
                } else {
                    if (videoCallback != null) {
                        videoCallback.onShowFailed(2, "未成功预加载", getAdvertCode());
                    }
                }
            }
        });
        // This runs on the calling thread once the task is posted, and it does not affect the
        // ready check inside the task, which asks the SDK.
        isLoaded = false;

    }

    @Override
    public void reloadVideoAdvert(final Activity activity, final VideoLoadCallback callback) {
        reloadCallback = callback;
        Logger.debug("FaceBook, reloadVideoAdvert ...");
        if (TextUtils.isEmpty(FacebookConfig.videoPlacementId)) {
            Logger.info("Facebook  videoId  is null");
            return;
        }
        // Creating, wiring and loading happen on the UI thread; ads stays null, and
        // videoAdvertIsLoaded false, until this task has run.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ads = new RewardedVideoAd(activity, FacebookConfig.videoPlacementId);
                ads.setAdListener(adListener);
                ads.loadAd();
                // The load start is reported right after loadAd is called, before any listener
                // result arrives.
                callback.onLoadEvent(0, getAdvertCode());
            }
        });

    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        Logger.debug("FaceBook, videoAdvertIsLoaded = " + isLoaded);
        return ads != null && ads.isAdLoaded();
    }
}
