/* Stand-in for the Oneway SDK's web view. */
package mobi.oneway.sdk.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

public class SdkWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public SdkWebView(Context context, boolean javaScript) {
        super(context);
        getSettings().setJavaScriptEnabled(javaScript);
    }
}
