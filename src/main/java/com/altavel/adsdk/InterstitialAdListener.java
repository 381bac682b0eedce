package com.altavel.adsdk;

/**
 * What an InterstitialAd tells the app.
 */
public interface InterstitialAdListener {
    /**
     * Called on the main thread once the video is cached; playVideoAd may be called from then on.
     */
    void onInterstitialAdReady();

    void onInterstitialAdShow();

    void onInterstitialAdClick();

    void onInterstitialAdFailed(String error);

    void onInterstitialAdClose();
}
