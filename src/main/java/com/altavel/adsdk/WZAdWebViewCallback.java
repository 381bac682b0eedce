package com.altavel.adsdk;

import android.webkit.WebView;

/**
 * What an ad web view tells the ad object that shows it.
 */
public interface WZAdWebViewCallback {
    void onWebViewLoadFinish(WebView view);

    void onWebViewClick(WebView view);

    void onPageStarted();
}
