package com.altavel.adsdk;

import android.view.View;

/**
 * What a banner AdView tells the app.
 */
public interface AdBannerListener {
    void onAdClick();

    /**
     * The error comes as text, not as a code.
     */
    void onAdError(String error);

    /**
     * Receives the banner's view once it is shown.
     */
    void onAdShow(View adView);
}
