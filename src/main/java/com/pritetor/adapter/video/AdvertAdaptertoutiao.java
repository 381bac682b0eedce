/*
 * Loads and shows a reward video through the TTAdNative API of the bytedance open ad SDK. onCreate
 * reads the code id from OnlineConfig into ToutiaoConfig.appSecret and creates mTTAdNative.
 * reloadVideoAdvert builds an AdSlot and starts a load. rewardAdLister then stores the loaded ad,
 * attaches an interaction listener that forwards show, click, close and complete to videoCallback,
 * and reports success only once onRewardVideoCached sets hasCached. showVideoAdvert needs both the
 * ad and hasCached, shows the ad once and then clears both.
 */
package com.pritetor.adapter.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.drateno.advert.config.OnlineConfig;
import com.drateno.advert.video.VideoAdapter;
import com.drateno.advert.video.VideoCallback;
import com.drateno.advert.video.VideoLoadCallback;
import com.drateno.core.util.Logger;
import com.pritetor.toutiao.ToutiaoAdapter;
import com.pritetor.toutiao.ToutiaoConfig;

public class AdvertAdaptertoutiao extends VideoAdapter {

    private VideoCallback videoCallback;
    /**
     * Created only in onCreate, and only when the code id is non-empty. reloadVideoAdvert repeats
     * the same id check before using it.
     */
    private TTAdNative mTTAdNative;

    /**
     * Holds the most recently loaded ad. It is cleared after a show, so each ad object is
     * displayed at most once.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Becomes true in onRewardVideoCached. It is reset by a new load and by every show call.
     */
    private boolean hasCached = false;

    private VideoLoadCallback reloadCallback;

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        // The id is kept in a static field, and reloadVideoAdvert reads it again as the slot's
        // code id.
        ToutiaoConfig.appSecret = OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_VideoAd,"Toutiao","ad_toutiao_video_id");
        if (TextUtils.isEmpty(ToutiaoConfig.appSecret)) {
            Logger.error("toutiao  video_id is null");
            return;
        }
        mTTAdNative = ToutiaoAdapter.getAdManager(activity).createAdNative(activity);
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
        // Both conditions are needed. For example, an ad whose onRewardVideoAdLoad has fired but
        // whose cache callback has not yet come fails with code 2.
        if (mttRewardVideoAd != null && hasCached) {
            mttRewardVideoAd.showRewardVideoAd(activity);
            // Dropping the reference means the next show needs a fresh reload.
            mttRewardVideoAd = null;
        } else {
            Logger.info("AdvertAdaptertoutiao rewardVideoAd 没有广告缓存");
            videoCallback.onShowFailed(2, "未成功预加载", getAdvertCode());
        }
        // Cleared in both branches, so a failed show also requires a new load before
        // videoAdvertIsLoaded returns true.
        hasCached = false;
    }

    @Override
    public void reloadVideoAdvert(Activity activity, VideoLoadCallback reloadCallback) {
        this.reloadCallback = reloadCallback;
        // With no code id, the method returns without calling reloadCallback, so the caller gets
        // no load result.
        if (TextUtils.isEmpty(ToutiaoConfig.appSecret)) {
            Logger.error("toutiao  video_id is null");
            return;
        }
        // The slot uses the configured id as its code id, allows deep links, and asks for a 1080
        // by 1920 image size.
        AdSlot slot = new AdSlot.Builder().setCodeId(ToutiaoConfig.appSecret)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        mTTAdNative.loadRewardVideoAd(slot, rewardAdLister);
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // Agrees with the condition showVideoAdvert checks, so true here means a show call will
        // reach showRewardVideoAd.
        return mttRewardVideoAd != null && hasCached;
    }

    @Override
    public String getAdvertCode() {
        return "Toutiao";
    }

    /**
     * Load outcomes go to reloadCallback: onError gives 2, and onRewardVideoCached gives 1.
     * onRewardVideoAdLoad reports nothing by itself.
     */
    private TTAdNative.RewardVideoAdListener rewardAdLister = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int i, String s) {
            Logger.error("AdvertAdaptertoutiao rewardVideo onError code==" + i + "  message==" + s);
            if (reloadCallback != null) {
                reloadCallback.onLoadResult(2, getAdvertCode());
            }
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
            // A new load replaces any earlier ad; load success is reported once it is cached.
            hasCached = false;
            mttRewardVideoAd = ttRewardVideoAd;
            // The interaction listener reads videoCallback when each event fires, so events go to
            // whichever callback the latest show stored. The codes are show 4, bar click 2, close
            // 0 and complete 5.
            mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdShow() {
                    Logger.warn("AdvertAdaptertoutiao rewardVideoAd show");
                    if (videoCallback != null) {
                        videoCallback.onEvent(4, getAdvertCode());
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    if (videoCallback != null) {
                        videoCallback.onEvent(2, getAdvertCode());
                    }
                }

                @Override
                public void onAdClose() {
                    Logger.warn("AdvertAdaptertoutiao rewardVideoAd close");
                    if (videoCallback != null) {
                        videoCallback.onEvent(0, getAdvertCode());
                    }
                }

                @Override
                public void onVideoComplete() {
                    Logger.warn("AdvertAdaptertoutiao rewardVideoAd complete");
                    if (videoCallback != null) {
                        videoCallback.onEvent(5, getAdvertCode());
                    }
                }

                @Override
                public void onRewardVerify(boolean b, int i, String s) {
                    // The reward verification values are only logged and are not forwarded to any
                    // callback.
                    Logger.warn("AdvertAdaptertoutiao rewardVideoAd verify:" + b + " amount:" + i + " name:" + s);
                }
            });
        }

        @Override
        public void onRewardVideoCached() {
            hasCached =true;
            if (reloadCallback != null) {
                reloadCallback.onLoadResult(1, getAdvertCode());
            }
        }
    };

}
