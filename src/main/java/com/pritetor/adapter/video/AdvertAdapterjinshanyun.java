/*
 * Adapts a reward-video SDK to the VideoAdapter contract. onCreate reads the app id from online
 * config and starts SDK init. On success it registers the two listeners and collects the ad slot
 * ids the SDK returns. reloadVideoAdvert asks the SDK to load only after init has succeeded; the
 * load listener sets isLoaded and reports the outcome to the stored load callback. showVideoAdvert
 * plays the first slot the SDK says has an ad, or reports a show failure, and dListener forwards
 * playback events to the callback last passed to showVideoAdvert. Init must finish first: until it
 * does, the slot list is empty and reloads are skipped.
 */
package com.pritetor.adapter.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.melsatix.ad.sdk.IKsyunAdInitResultListener;
import com.melsatix.ad.sdk.IKsyunAdListener;
import com.melsatix.ad.sdk.IKsyunAdLoadListener;
import com.melsatix.ad.sdk.IKsyunRewardVideoAdListener;
import com.melsatix.ad.sdk.KsyunAdSdk;
import com.melsatix.ad.sdk.KsyunAdSdkConfig;
import com.drateno.advert.config.OnlineConfig;
import com.drateno.advert.video.VideoAdapter;
import com.drateno.advert.video.VideoCallback;
import com.drateno.advert.video.VideoLoadCallback;
import com.drateno.core.util.Logger;
import com.pritetor.platform.ksyun.KsyunAdManager;
import com.pritetor.platform.jinshanyun.JinshanyunConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金山云视频广告
 */
public class AdvertAdapterjinshanyun extends VideoAdapter {
    /**
     * Read by the anonymous load listener when the SDK answers, so a later reload redirects the
     * result of a load still in flight.
     */
    private VideoLoadCallback reloadCallback;
    private VideoCallback videoCallback;
    /**
     * Filled only by the init success callback, in the order the SDK lists them; that order is the
     * show priority, and duplicates are kept.
     */
    private List<String> adslot_id = new ArrayList<>();
    /**
     * True between a successful load and the next show attempt that passes the app-id check.
     */
    private boolean isLoaded;
    /**
     * Set from the SDK's init callback and never reset; it is the only gate for reloadVideoAdvert.
     */
    private boolean initSuccess = false;

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        JinshanyunConfig.slotId = OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_VideoAd,
                "Jinshanyun", "ad_jinshanyun_slot_id");
        JinshanyunConfig.appId = OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_VideoAd,
                "Jinshanyun", "ad_jinshanyun_app_id");
        // Without an app id the SDK is never initialized, so initSuccess stays false and every
        // later reload only logs.
        if (TextUtils.isEmpty(JinshanyunConfig.appId)) {
            Logger.error("Ksy  APP_ID  is null");
            return;
        }

        KsyunAdSdkConfig ksyunAdSdkConfig = new KsyunAdSdkConfig();//可以设置其他配置变量

        Logger.info("Ksy   APP_ID ： " + JinshanyunConfig.appId);
        // These settings go into the config object before init; the close button of reward videos
        // is hidden with 5 passed as its coming time, and the SDK is told not to request
        // permissions itself.
        ksyunAdSdkConfig.setSdkEnvironment(2);
        ksyunAdSdkConfig.setShowCloseBtnOfRewardVideo(false);
        ksyunAdSdkConfig.setCloseBtnComingTimeOfRewardVideo(5);
        ksyunAdSdkConfig.setEnabeSdkRequestPermission(false);

        // Init is asynchronous; anything that needs a ready SDK happens inside onSuccess, not
        // after this call.
        KsyunAdSdk.getInstance().init(activity, JinshanyunConfig.appId, "Drateno", ksyunAdSdkConfig, new IKsyunAdInitResultListener() {
            @Override
            public void onSuccess(Map<String, String> resultMap) {
                Logger.info("Ksy   初始化成功");
                initSuccess = true;
                // Listeners are attached only after a successful init, so no playback event can
                // reach this adapter before then.
                KsyunAdSdk.getInstance().setAdListener(dListener);
                KsyunAdSdk.getInstance().setRewardVideoAdListener(videoAdListener);
                // KeyAdSlots is parsed as a JSON array of objects, each giving one adslot_id; for
                // [{"adslot_id":"a"},{"adslot_id":"b"}] the list becomes [a, b]. If the text is
                // not a JSON array, the exception is swallowed and the list stays empty.
                String ids = resultMap.get("KeyAdSlots");
                if (!TextUtils.isEmpty(ids)) {

                    Logger.info("Ksy   广告位获取成功 " + ids);
                    try {
                        JSONArray jsonArray = new JSONArray(ids);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            String slotId = jsonObject.optString("adslot_id");
                            adslot_id.add(slotId);

                        }
                    } catch (JSONException e) {
                    }
                }

            }

            // Failure only logs; initSuccess stays false, so reloads keep being skipped.
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Logger.debug("Ksy   初始化失败，errCode：" + errorCode + "，errMsg：" + errorMsg);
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
        // Stored before any check so that dListener events from this show reach this callback.
        this.videoCallback = videoCallback;
        if (TextUtils.isEmpty(JinshanyunConfig.appId)) {
            Logger.debug("Ksy appid is null");
            videoCallback.onShowFailed(2, "APP_ID null", getAdvertCode());
            return;
        }
        Logger.debug("Ksy showVideoAdvert");
        // The first slot with a ready ad is shown and the loop stops. With slots [a, b, c] and
        // only b ready, a is skipped, b is shown; with none ready, failure is reported once, at i
        // == 2.
        for (int i = 0; i < adslot_id.size(); i++) {
            boolean isLocalReady = KsyunAdSdk.getInstance().hasAd(adslot_id.get(i));
            Logger.debug("Ksy showVideoAdvert   hasLocalAd = " + isLocalReady);
            if (isLocalReady) {
                Logger.debug("Ksy showVideoAdvert   adslot_id = " + adslot_id.get(i));
                KsyunAdSdk.getInstance().showAd(activity, adslot_id.get(i));
                break;
            } else {
                if (i == adslot_id.size() - 1) {
                    videoCallback.onShowFailed(2, "未成功预加载", getAdvertCode());
                }
            }
        }
        // The loop body never runs on an empty list, so this branch supplies the failure report in
        // that case.
        if (adslot_id.size() == 0) {
            videoCallback.onShowFailed(2, "未成功预加载", getAdvertCode());
        }
        // Cleared even when nothing was shown, so videoAdvertIsLoaded stays false until a new load
        // succeeds.
        isLoaded = false;
    }

    @Override
    public void reloadVideoAdvert(Activity activity, VideoLoadCallback reloadCallback) {
        this.reloadCallback = reloadCallback;
        if (TextUtils.isEmpty(JinshanyunConfig.appId)) {
            Logger.error("Ksy  APP_ID  is null");
            return;
        }
        if (initSuccess) {
            // A single load covers the SDK as a whole, not one slot. Success sets isLoaded; success
            // and failure are told to the load callback.
            KsyunAdSdk.getInstance().loadAd(new IKsyunAdLoadListener() {
                //广告加载成功时回调，参数appId为广告的标识
                @Override
                public void onAdLoaded(String appId) {
                    isLoaded = true;
                    AdvertAdapterjinshanyun.this.reloadCallback.onLoadResult(1, getAdvertCode());
                }

                @Override
                public void onAdInfoSuccess() {

                }

                @Override
                public void onAdInfoFailed(int code, String msg) {
                    // Either onAdLoaded (code 1) or onAdInfoFailed (code 2) reports back, the
                    // latter leaving isLoaded unchanged.
                    AdvertAdapterjinshanyun.this.reloadCallback.onLoadResult(2, getAdvertCode());
                }
            });
        } else {
            // No load callback is invoked here, so the caller gets no load result at all before
            // init succeeds.
            Logger.debug("Ksy  尚未初始化成功");
        }
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // Reflects only the last load and show calls, not the SDK's per-slot hasAd check used by
        // showVideoAdvert.
        return this.isLoaded;
    }

    @Override
    public String getAdvertCode() {
        return "Jinshanyun";
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        KsyunAdManager.getInstance().init(activity);
    }

    /**
     * Forwards playback to the show callback: start sends event 4, completion 5, click 2, close 0;
     * show failures are only received, not reported. The null checks cover events arriving before
     * any show.
     */
    IKsyunAdListener dListener = new IKsyunAdListener() {
        //广告播放开始时回调，参数appId为广告的标识
        @Override
        public void onShowSuccess(String appId) {

            if (videoCallback != null) {
                videoCallback.onEvent(4, getAdvertCode());
            }

        }

        //广告播放失败时回调，参数appId为广告的标识、code错误码和msg错误描述
        @Override
        public void onShowFailed(String appId, int code, String msg) {
        }

        //广告播放完成时回调，参数appId为广告的标识
        @Override
        public void onADComplete(String appId) {
            Logger.debug("Ksy onADComplete ： " + appId);
            if (videoCallback != null) {
                videoCallback.onEvent(5, getAdvertCode());
            }
        }

        //广告点击时回调，参数appId为广告的标识
        @Override
        public void onADClick(String appId) {
            if (videoCallback != null) {
                videoCallback.onEvent(2, getAdvertCode());
            }
        }

        //广告关闭时回调，参数appId为广告的标识
        @Override
        public void onADClose(String appId) {
            Logger.debug("Ksy onADClose ： " + appId);
            if (videoCallback != null) {
                videoCallback.onEvent(0, getAdvertCode());
            }

        }


    };

    /**
     * Both reward callbacks are empty, so completion reaches the caller only through dListener's
     * onADComplete.
     */
    private IKsyunRewardVideoAdListener videoAdListener = new IKsyunRewardVideoAdListener() {


        //广告奖励成功时回调，参数appId为广告的标识
        @Override
        public void onAdAwardSuccess(String appId) {

        }

        //广告奖励失败时回调，参数appId为广告的标识、code错误码和msg错误描述
        @Override
        public void onAdAwardFailed(String appId, int code, String msg) {


        }
    };


}
