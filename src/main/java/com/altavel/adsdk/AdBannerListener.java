package com.altavel.adsdk;

/**
 * What a banner AdView tells the app.
 */
public interface AdBannerListener {
    void onAdClick();

    void onAdError(String error);

    void onAdShow(Object view);
}
