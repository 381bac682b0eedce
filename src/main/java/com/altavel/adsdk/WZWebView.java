/*
 * Applies all its settings in its single Context-only constructor, so each instance starts ready
 * for ad pages with scripts, local storage and UTF-8 text.
 */
package com.altavel.adsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The SDK's web view: JavaScript and DOM storage on, no zoom.
 */
public class WZWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public WZWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Used for pages that do not declare their own encoding.
        settings.setDefaultTextEncodingName("utf-8");
        settings.setSupportZoom(false);
    }
}
