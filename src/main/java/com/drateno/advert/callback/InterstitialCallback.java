package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * What the game is told about an interstitial it asked AdvertHelper to show.
 */
public interface InterstitialCallback {
    /**
     * Failures arrive as an AdErrorCode. This interface has no int error code.
     */
    void onInterstitialShowFailed(AdErrorCode errorCode);

    void onInterstitialShowSucceeded();

    void onInterstitialClosed();

    void onInterstitialClicked();
}
