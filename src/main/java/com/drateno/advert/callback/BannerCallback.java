package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * What the game is told about its banner.
 */
public interface BannerCallback {
    /**
     * Failures arrive as an AdErrorCode, not as an adapter's int code.
     */
    void onBannerShowFailed(AdErrorCode errorCode);

    void onBannerShow();

    void onBannerClosed();

    void onBannerClicked();
}
