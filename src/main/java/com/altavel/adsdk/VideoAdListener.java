/*
 * Callbacks VideoAd reports to the app, from the ad being ready through playback progress to
 * completion, failure and close.
 */
package com.altavel.adsdk;

/**
 * What VideoAd tells the app.
 */
public interface VideoAdListener {
    void onVideoAdReady();

    void onVideoAdStart();

    void onVideoAdProgress(int current, int duration);

    void onVideoAdFailed(String error);

    void onVideoAdComplete();

    void onVideoAdClose();
}
