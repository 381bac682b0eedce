package com.drateno.advert.video;

/**
 * Preload progress and result of a video adapter: result 1 loaded, 2 failed.
 */
public abstract class VideoLoadCallback {

    public abstract void onLoadEvent(int event, String advertCode);

    /**
     * Failure is 2 here, not 0 as in InterstitialLoadCallback.
     */
    public abstract void onLoadResult(int result, String advertCode);
}
