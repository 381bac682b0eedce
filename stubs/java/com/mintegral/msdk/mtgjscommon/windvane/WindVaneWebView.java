/* Stand-in for the Mintegral web view: a WebView with JavaScript that tells its listener how loading goes. */
package com.mintegral.msdk.mtgjscommon.windvane;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WindVaneWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public WindVaneWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public void setWebViewListener(final WebViewListener listener) {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return listener.interceptLoading();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                listener.onLoadStarted();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }
}
