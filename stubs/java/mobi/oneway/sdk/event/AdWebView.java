/* Stand-in for the Oneway SDK's ad web view, driven by the first commit's AdWebViewClient. */
package mobi.oneway.sdk.event;

import android.content.Context;

import mobi.oneway.sdk.common.utils.LogUtils;

public class AdWebView extends SdkWebView {
    private boolean loaded;

    public AdWebView(Context context) {
        super(context, true);
        setWebViewClient(new AdWebViewClient(1));
    }

    public void onPageLoadStarted(String url) {
        loaded = false;
        LogUtils.debug("ad page loading: " + url);
    }

    public void onPageLoadFinished() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
