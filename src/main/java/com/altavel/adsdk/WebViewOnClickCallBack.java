package com.altavel.adsdk;

import java.util.ArrayList;

/**
 * The click trackers the ad page reports through the JavaScript bridge.
 */
public interface WebViewOnClickCallBack {
    void onWebViewClick(ArrayList<String> urls);
}
