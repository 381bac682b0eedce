/* Stand-in for the Oneway SDK's store page client: store links open the store, the rest loads in place. */
package mobi.oneway.sdk.views;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class StoreWebViewClient extends WebViewClient {
    private final boolean showStoreButton;
    private final String storePackage;
    private final Intent storeIntent;

    public StoreWebViewClient(boolean showStoreButton, String storePackage, Intent storeIntent) {
        this.showStoreButton = showStoreButton;
        this.storePackage = storePackage;
        this.storeIntent = storeIntent;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            view.getContext().startActivity(new Intent(storeIntent).setAction(Intent.ACTION_VIEW).setData(Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }
}
