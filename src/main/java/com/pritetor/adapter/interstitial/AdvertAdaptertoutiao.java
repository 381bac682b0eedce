/*
 * Loads and shows ByteDance interaction ads (TTInteractionAd) for the InterstitialAdapter
 * contract. onCreate reads the ad slot id from online config into the static ToutiaoConfig.appKey
 * and builds the TTAdNative loader only when that id is present. Each reload sends an asynchronous
 * request for that slot. A loaded ad gets an interaction listener that forwards clicks, shows and
 * dismissals to the latest show callback, and the ad is then kept in ttInteraction. Showing
 * consumes the stored ad, so each show needs a fresh load, and readiness is simply whether an ad
 * is held.
 */
package com.pritetor.adapter.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.drateno.advert.config.OnlineConfig;
import com.drateno.advert.interstitial.InterstitialAdapter;
import com.drateno.advert.interstitial.InterstitialCallback;
import com.drateno.advert.interstitial.InterstitialLoadCallback;
import com.drateno.core.util.Logger;
import com.pritetor.toutiao.ToutiaoAdapter;
import com.pritetor.toutiao.ToutiaoConfig;

public class AdvertAdaptertoutiao extends InterstitialAdapter {


    /**
     * Callback from the latest show call; the listeners attached to each loaded ad read it when an
     * event arrives.
     */
    private InterstitialCallback adCallBack;
    private InterstitialLoadCallback callback;
    /**
     * The one preloaded ad waiting to be shown. It is set when a load succeeds and cleared as soon
     * as it is shown.
     */
    private TTInteractionAd ttInteraction;
    /**
     * Created in onCreate only when the slot id is present.
     */
    private TTAdNative mTTAdNative;


    @Override
    public void showIntersititalAdvert(Activity activity, InterstitialCallback callback) {
        adCallBack = callback;
        // A missing slot id fails the show with code 2 and a message of its own, separate from the
        // not-preloaded case.
        if (TextUtils.isEmpty(ToutiaoConfig.appKey)) {
            Logger.warn("toutiao  interstitial_id is null");
            callback.onShowFailed(2, "未获取到在线参数，插屏广告位id", getAdvertCode());
            return;
        }
        if (ttInteraction != null) {
            ttInteraction.showInteractionAd(activity);
            // The ad is dropped right after showing so it is shown at most once;
            // interstitialAdvertIsLoaded then reports false.
            ttInteraction = null;
        } else {
            callback.onShowFailed(2, "未成功预加载", getAdvertCode());
        }

    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, InterstitialLoadCallback callback) {
        this.callback = callback;
        if (TextUtils.isEmpty(ToutiaoConfig.appKey)) {
            Logger.warn("toutiao  interstitial_id is null");
            // With an empty slot id the callback is stored but no result is ever reported.
            return;
        }
        // The request is for the configured slot id, with deep-link support and an accepted image
        // size of 800 by 800.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ToutiaoConfig.appKey)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(800, 800)
                .build();
        // 这个方法是异步方法，需要监听广告的加载成功或失败状态
        mTTAdNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int i, String s) {
                //请求广告失败的回调
                Logger.warn("toutiao reloadInterstitialAdvert onError code==" + i + "  message==" + s);
                // The outer field is read when the response arrives, so the result goes to
                // whichever callback the latest reload stored.
                if (AdvertAdaptertoutiao.this.callback != null) {
                    AdvertAdaptertoutiao.this.callback.onLoadResult(0, AdvertAdaptertoutiao.this.getAdvertCode());
                }
            }

            /**
             * 广告返回成功回调，参数ad是广告的数据。
             */
            @Override
            public void onInteractionAdLoad(TTInteractionAd ad) {
                //请求广告成功的回调
                if (AdvertAdaptertoutiao.this.callback != null) {
                    // Success is reported before the listener is attached and before the ad is
                    // stored, so interstitialAdvertIsLoaded still returns false inside
                    // onLoadResult.
                    AdvertAdaptertoutiao.this.callback.onLoadResult(1, AdvertAdaptertoutiao.this.getAdvertCode());
                }
                ad.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                    //广告被点击时回调
                    @Override
                    public void onAdClicked() {
                        Logger.info("头条插屏广告被点击");
                        if (AdvertAdaptertoutiao.this.adCallBack != null) {
                            AdvertAdaptertoutiao.this.adCallBack.onEvent(2, getAdvertCode());
                        }

                    }

                    //广告展示时回调
                    @Override
                    public void onAdShow() {
                        Logger.info("头条插屏广告show");
                        if (AdvertAdaptertoutiao.this.adCallBack != null) {
                            AdvertAdaptertoutiao.this.adCallBack.onEvent(4, getAdvertCode());
                        }
                    }

                    //广告被关闭时回调
                    @Override
                    public void onAdDismiss() {
                        Logger.info("头条插屏广告关闭");
                        if (AdvertAdaptertoutiao.this.adCallBack != null) {
                            AdvertAdaptertoutiao.this.adCallBack.onEvent(0, getAdvertCode());
                        }
                    }
                });
                // A newer load replaces any ad that is still held and has not been shown.
                ttInteraction = ad;

            }
        });

    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // True exactly when a loaded ad is waiting to be shown.
        return ttInteraction != null;
    }

    @Override
    public String getAdvertCode() {
        return "Toutiao";
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        // The value goes into the static ToutiaoConfig.appKey, which show and reload also check
        // before doing any work.
        ToutiaoConfig.appKey = OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_InterstitialAd, "Toutiao", "ad_toutiao_interstitial_id");
        if (TextUtils.isEmpty(ToutiaoConfig.appKey)) {
            Logger.warn("toutiao  interstitial_id is null");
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
}
