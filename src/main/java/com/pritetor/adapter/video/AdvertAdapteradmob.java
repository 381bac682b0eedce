/*
 * Wraps the AdMob rewarded video API for the video adapter contract. onCreate reads the unit id
 * from OnlineConfig and, only when it is non-empty, initialises the SDK through AdmobManager and
 * obtains the rewarded video instance with the listener attached; without that step
 * mRewardedVideoAd stays null, so later reloads send nothing and shows fail. The listener turns
 * SDK events into load results for the latest reload callback and show events for the latest show
 * callback, and keeps isLoded, the flag that videoAdvertIsLoaded returns.
 */
package com.pritetor.adapter.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.drateno.advert.config.OnlineConfig;
import com.drateno.advert.video.VideoAdapter;
import com.drateno.advert.video.VideoCallback;
import com.drateno.advert.video.VideoLoadCallback;
import com.drateno.core.util.Logger;
import com.pritetor.platform.admob.AdmobManager;

public class AdvertAdapteradmob extends VideoAdapter {
    /**
     * Empty until onCreate reads the config; reloadVideoAdvert logs and returns while it is still
     * empty.
     */
    private String UnitId = "";
    /**
     * Set true only by the load callback and cleared by every showVideoAdvert call, whether or not
     * the ad played; a failed load leaves it unchanged.
     */
    private boolean isLoded = false;
    private VideoCallback videoCallback;
    private VideoLoadCallback reloadCallback;
    private RewardedVideoAd mRewardedVideoAd;
    private RewardedVideoAdListener listener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            // Load success reports 1 to the reload callback, while a failed load further down
            // reports 2 and logs the SDK error code.
            isLoded = true;
            if (reloadCallback != null) {
                reloadCallback.onLoadResult(1, getAdvertCode());
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            if (videoCallback != null) {
                videoCallback.onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onRewardedVideoStarted() {

        }

        @Override
        public void onRewardedVideoAdClosed() {
            if (videoCallback != null) {
                videoCallback.onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {

        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            if (videoCallback != null) {
                videoCallback.onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            Logger.info("AdMob   onRewardedVideoAdFailedToLoad: " + i);
            if (reloadCallback != null) {
                reloadCallback.onLoadResult(2, getAdvertCode());
            }
        }

        // Completion is passed on as event 5, separate from the close event 0, so the caller can
        // tell a finished video from a closed one.
        @Override
        public void onRewardedVideoCompleted() {
            if (videoCallback != null) {
                videoCallback.onEvent(5, getAdvertCode());
            }
        }
    };

    @Override
    public String getAdvertCode() {
        return "AdMob";
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        AdmobManager.getInstance().initComponents(activity);
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        UnitId = OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_VideoAd, "AdMob", "ad_admob_video_unitId");
        if (TextUtils.isEmpty(UnitId)) {
            Logger.error("AdMob Video Appid  is null");
            return;
        }
        AdmobManager.getInstance().initSdk(activity);
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        mRewardedVideoAd.setRewardedVideoAdListener(listener);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // The rewarded instance is told about activity resume, pause and destroy so the SDK
        // follows the host activity; each call is skipped when onCreate never created it.
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(activity);
        }
    }

    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(activity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void showVideoAdvert(Activity activity, VideoCallback videoCallback) {
        this.videoCallback = videoCallback;
        // The SDK's isLoaded(), not the isLoded field, decides whether to play.
        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {
            videoCallback.onShowFailed(2, "未成功预加载", getAdvertCode());
        }
        // Cleared even after a failed show, so videoAdvertIsLoaded stays false until the next load
        // success.
        isLoded = false;
    }

    @Override
    public void reloadVideoAdvert(Activity activity, VideoLoadCallback callback) {
        this.reloadCallback = callback;
        if (TextUtils.isEmpty(UnitId)) {
            Logger.error("AdMob Video UnitId  is null");
            return;
        }
        Logger.debug("Admob reloadVideoAdvert : " + UnitId);
        // With no instance, no request goes out and the reload callback receives nothing.
        if (mRewardedVideoAd != null) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("C8DCDE124E1FE0B70B38FE58A9A8EF6F").build();
            mRewardedVideoAd.loadAd(UnitId, adRequest);
        }
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return isLoded;
    }
}
