package com.altavel.adsdk;

/**
 * What a SplashAdView tells the app.
 */
public interface SplashAdListener {
    void onSplashAdFailed(String error);

    void onSplashAdShow();

    void onSplashAdClick();

    void onSplashAdDismiss();
}
