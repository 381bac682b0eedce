package com.altavel.adsdk;

/**
 * What an interstitial tells the app, with the app id it was made for.
 */
public interface InterstitialAdStateListener {
    /**
     * The same events as InterstitialAdListener, without ready, each with the app id the ad was
     * made for.
     */
    void onInterstitialAdFailed(String error, String appid);

    void onInterstitialAdShow(String appid);

    void onInterstitialAdClick(String appid);

    void onInterstitialAdClose(String appid);
}
