package com.altavel.adsdk;

/**
 * What AdNative tells the app.
 */
public interface AdNativeListener {
    void onAdFailed(String error);

    /**
     * msg comes along with the parsed ad info.
     */
    void onAdRecieved(String msg, NativeAdInfo info);
}
