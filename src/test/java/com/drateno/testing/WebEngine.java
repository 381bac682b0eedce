/*
 * Replaces two WebView load calls when Robolectric is set to use this shadow. Each call first goes
 * to the stock shadow's own handling. Unless it only runs script, it then queues one task on the
 * main looper, and that task replays a device-style page load to whatever clients are attached
 * when it runs.
 */
package com.drateno.testing;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * A web view that, like the device's, tells its clients a page has loaded: Robolectric's own
 * web view loads nothing and tells nothing. Data pages load as "about:blank".
 */
@Implements(WebView.class)
public class WebEngine extends ShadowWebView {
    /**
     * The shadowed WebView itself, passed as the view argument of every client callback.
     */
    @RealObject
    private WebView real;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        // A "javascript:" URL runs script in the current page instead of navigating, so it reports
        // no page load.
        if (!url.startsWith("javascript:")) {
            loaded(url);
        }
    }

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        loaded("about:blank");
    }

    private void loaded(final String url) {
        // Posting rather than calling now means the callbacks come only when the main looper runs,
        // after the caller's code that follows the load; clients are looked up at that point, so
        // one set between the load and the idle still hears it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WebViewClient client = getWebViewClient();
                if (client != null) {
                    // Start comes before finish, as a device reports them; the favicon argument is
                    // left null.
                    client.onPageStarted(real, url, null);
                    client.onPageFinished(real, url);
                }
                WebChromeClient chrome = getWebChromeClient();
                if (chrome != null) {
                    // 100 is the top of the progress scale, so listeners waiting for a complete
                    // load see one.
                    chrome.onProgressChanged(real, 100);
                }
            }
        });
    }
}
