/*
 * Adapts a reward-video handler to VideoAdapter. onCreate initializes the shared SDK, reads the
 * unit id and reward id from online config, builds one handler for the unit id and attaches a
 * listener. That listener turns load results into load-callback results and playback into
 * video-callback events. reloadVideoAdvert starts a load on the handler, and the listener sets
 * isloded on success. showVideoAdvert shows when the handler reports ready and clears isloded
 * either way. If both config ids are empty no handler exists, so shows report failure and reloads
 * do nothing.
 */
package com.pritetor.adapter.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.drateno.advert.config.OnlineConfig;
import com.drateno.advert.video.VideoAdapter;
import com.drateno.advert.video.VideoCallback;
import com.drateno.advert.video.VideoLoadCallback;
import com.drateno.core.util.Logger;
import com.pritetor.mintegral.MintegralAdapter;
import com.pritetor.mintegral.MintegralConfig;

/**
 * Mintegral视频广告
 */

public class AdvertAdaptermintegral extends VideoAdapter {
    /**
     * Stays null when onCreate returns early; every later use checks for that.
     */
    private MTGRewardVideoHandler mMvRewardVideoHandler;
    private String mRewardUnitId = "YOUR_REWARD_UNIT_ID";
    private String mRewardId = "YOUR_REWARD_ID";
    private String appId = "YOUR_APP_ID";
    private String appKey = "YOUR_APP_KEY";

    /**
     * Set by onVideoLoadSuccess and cleared by every showVideoAdvert call.
     */
    private boolean isloded = false;
    private VideoCallback videoCallback;
    private VideoLoadCallback reloadCallback;

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        MintegralAdapter.getInstance().initSdk(activity);

        MintegralConfig.rewardUnitId = OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_VideoAd,
                "mintegral", "ad_mintegral_rewardUnitId");
        MintegralConfig.rewardId = OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_VideoAd,
                "mintegral", "ad_mintegral_rewardId");
        // The early return needs both ids empty; with only the reward id set, a handler is still
        // built around an empty unit id.
        if (TextUtils.isEmpty(MintegralConfig.rewardUnitId) && TextUtils.isEmpty(MintegralConfig.rewardId)) {
            Logger.error("Mobvista  RewardUnitId未获取到");
            return;
        }

        mMvRewardVideoHandler = new MTGRewardVideoHandler(activity, MintegralConfig.rewardUnitId);

        // The listener reads videoCallback and reloadCallback when each event fires, so it always
        // targets the most recently stored callbacks.
        mMvRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            /***
             * 视频加载成功的回调
             * @param unitId MTG单元ID
             */
            @Override
            public void onVideoLoadSuccess(String unitId) {
                Logger.info("Mobvista  onVideoLoadSuccess");
                // Set before the callback so videoAdvertIsLoaded is already true when the caller
                // hears of the load.
                isloded = true;
                if (reloadCallback != null) {
                    reloadCallback.onLoadResult(1, getAdvertCode());
                }
            }

            /**
             *  视频加载失败的回调
             * @param unitId MTG单元ID
             */
            @Override
            public void onVideoLoadFail(String unitId) {
                // A failed load leaves isloded as it was and reports code 2.
                Logger.info("Mobvista  onVideoLoadFail");
                if (reloadCallback != null) {
                    reloadCallback.onLoadResult(2, getAdvertCode());
                }
            }

            /***
             * Rewarded Video广告展示失败的回调
             * @param msg 展示失败信息
             */
            @Override
            public void onShowFail(String msg) {
                Logger.info("Mobvista  onShowFail=" + msg);
                // Show failures go to the show callback with code 0.
                if (videoCallback != null)
                    videoCallback.onShowFailed(0, msg, getAdvertCode());
            }

            /**
             * Mvreward开始播放的回调
             */
            @Override
            public void onAdShow() {
                Logger.info("Mobvista  onAdShow");
                if (videoCallback != null) {
                    videoCallback.onEvent(4, getAdvertCode());
                }
            }

            /**
             * @param isCompleteView 视频播放是否完整，或者中途跳过
             * @param reward         奖励名称
             * @param rewardAmout    奖励数量
             */
            @Override
            public void onAdClose(boolean isCompleteView, String reward, float rewardAmout) {
                Logger.info("Mobvista  reward info :RewardName:  " + reward + "  RewardAmout: " + rewardAmout + "  isCompleteView:   " + isCompleteView);
                // A fully watched video sends event 5 and then 0; a skipped one sends only 0.
                if (isCompleteView) {
                    if (videoCallback != null) {
                        videoCallback.onEvent(5, getAdvertCode());
                    }
                }
                if (videoCallback != null) {
                    videoCallback.onEvent(0, getAdvertCode());
                }
            }

            /***
             * Reward Video广告被点击的回调
             * @param unitId MTG单元ID
             */
            @Override
            public void onVideoAdClicked(String unitId) {
                Logger.info("Mobvista  onVideoAdClicked");

                if (videoCallback != null) {
                    videoCallback.onEvent(2, getAdvertCode());
                }
            }

        });

    }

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

        Logger.info("Mobvista  showVideoAdvert");
        // Readiness comes from the handler itself, not from isloded.
        if (mMvRewardVideoHandler != null && mMvRewardVideoHandler.isReady()) {
            mMvRewardVideoHandler.show(MintegralConfig.rewardId);
        } else {
            // A missing handler and a handler that is not ready both take this branch.
            videoCallback.onShowFailed(0, "未成功预加载", getAdvertCode());
        }

        // Cleared even after a failed show, so a new load must succeed before isloded is true
        // again.
        isloded = false;
    }

    @Override
    public void reloadVideoAdvert(Activity activity, VideoLoadCallback reloadCallback) {
        this.reloadCallback = reloadCallback;

        Logger.info("Mobvista   reloadVideoAdvert");
        // With no handler no load starts and the stored callback never hears back.
        if (mMvRewardVideoHandler != null) {
            mMvRewardVideoHandler.load();
        }
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return isloded;
    }

    @Override
    public String getAdvertCode() {
        return "mintegral";
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        // Delegates component registration to the shared MintegralAdapter.
        MintegralAdapter.getInstance().registerComponents(activity);
    }
}
