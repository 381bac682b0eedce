package com.drateno.advert.interstitial;

/**
 * Preload result of an interstitial adapter: 1 loaded, 0 failed.
 */
public abstract class InterstitialLoadCallback {

    /**
     * Failure here is 0, while VideoLoadCallback reports failure as 2.
     */
    public abstract void onLoadResult(int result, String advertCode);
}
