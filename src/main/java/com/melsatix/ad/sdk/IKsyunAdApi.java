/*
 * Declares the operations an ad SDK bridge exposes: initialization from a media id or an app id
 * and key, optionally with a KsyunAdSdkConfig, then loading, checking and showing ads by slot id.
 * It also builds splash and interstitial ad objects, registers and removes listeners, and takes
 * Activity lifecycle calls.
 */
package com.melsatix.ad.sdk;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * sdk对接api类的要实现的接口，定义如下
 *
 */
public interface IKsyunAdApi {

    /**
     * Each of the four init overloads reports its outcome through the IKsyunAdInitResultListener
     * rather than a return value.
     */
    void init(Activity activity, String mediaId, IKsyunAdInitResultListener listener);

    void init(Activity activity, String appId, String appKey, IKsyunAdInitResultListener listener);

    void init(Activity activity, String mediaId, KsyunAdSdkConfig config, IKsyunAdInitResultListener listener);

    void init(Activity activity, String appId, String appKey, KsyunAdSdkConfig config, IKsyunAdInitResultListener listener);

    void loadAd(String slotId, IKsyunAdLoadListener listener);

    /**
     * Takes no slot id, so the implementation decides which slot to load.
     */
    void loadAd(IKsyunAdLoadListener listener);

    boolean hasAd(String slotId);

    void showAd(Activity activity, String slotId);

    /**
     * Returns a SplashAd bound to the given container, slot and timeoutMs; the listener passed
     * here can later be swapped through setSplashAdListener.
     */
    SplashAd initSplashAd(Activity activity, ViewGroup viewGroup, String slotId, int timeoutMs,
                          boolean jumpAlbum, SplashAdListener listener);

    void setSplashAdListener(SplashAdListener listener);

    void removeSplashAdListener();

    InterstitialAd initInterstitialAd(Activity activity, String slotId,
            boolean jumpAlbum, InterstitialAdListener listener);

    void setInterstitialAdListener(InterstitialAdListener listener);

    void removeInterstitialAdListener();


    void setRewardVideoAdListener(IKsyunRewardVideoAdListener rewardVideoAdListener);

    void setAdListener(IKsyunAdListener listener);

    void removeAdListener();

    void removeRewardVideoAdListener();

    /**
     * Separate from the per-type remove methods, so callers can drop every registered listener in
     * one call.
     */
    void removeAllListener();

    String getSdkVersion();

    void clearCache();

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    void setAutoCachedAdSlot(String slotId);
}
