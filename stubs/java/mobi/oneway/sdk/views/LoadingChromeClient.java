/* Stand-in for the Oneway SDK's page progress: the loading text goes once the page has loaded. */
package mobi.oneway.sdk.views;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

public class LoadingChromeClient extends WebChromeClient {
    private final TextView loadingText;

    public LoadingChromeClient(TextView loadingText) {
        this.loadingText = loadingText;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        loadingText.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }
}
