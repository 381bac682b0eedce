/* Stand-in for the Mintegral web view's listener. */
package com.mintegral.msdk.mtgjscommon.windvane;

import android.webkit.WebView;

public interface WebViewListener {
    boolean interceptLoading();

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onUnsupported();

    void onLoadStarted();

    void onReadyStateChanged();

    void onClosed();

    void onPageFinished(WebView view, String url);
}
