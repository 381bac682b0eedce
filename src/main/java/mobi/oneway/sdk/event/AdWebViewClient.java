/*
 * Routes an ad WebView's page events and link clicks. Page start and finish are forwarded to the
 * hosting AdWebView; the page and URL callbacks cast the view to that type, so this client must
 * only be attached to an AdWebView. In any nonzero mode, http and https links are reloaded in the
 * same view, and other schemes become an ACTION_VIEW intent started from the activity that hosts
 * the view. SSL errors are put to the user in a dialog whose texts come from SdkConfig, and the
 * user's choice decides whether loading goes on.
 */
package mobi.oneway.sdk.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

import mobi.oneway.sdk.common.utils.LogUtils;
import mobi.oneway.sdk.data.SdkConfig;
import mobi.oneway.sdk.utils.ActivityUtils;

public class AdWebViewClient extends WebViewClient {
    /**
     * Fallback activity that resolveActivity uses when none can be found from the view itself.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Navigation mode, fixed at construction; shouldOverrideUrlLoading tells zero apart from any
     * other value.
     */
    private int mode;

    public AdWebViewClient(int mode) {

        this.mode = mode;
    }

    @Override
    public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
        LogUtils.debug("onPageStarted:" + url);
        ((AdWebView) webview).onPageLoadStarted(url);
    }

    @Override
    public void onPageFinished(WebView webview, String url) {
        LogUtils.debug("onPageFinished: " + url);
        ((AdWebView) webview).onPageLoadFinished();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        LogUtils.debug("Trying to load url: " + url);
        AdWebView adwebview = (AdWebView) webview;
        // mode 0 leaves every URL to the WebView itself
        if (mode == 0) {
            return false;
        }
        // Web links are loaded in this view and reported as handled; anything else, such as a
        // market: or tel: link, is handed to an external app.
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            return loadInView(adwebview, url);
        } else {
            return openExternal(adwebview, url);
        }
    }
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,String url) {

        LogUtils.debugWithValue("Intercept Request: ",url);

        return super.shouldInterceptRequest(view,url);
    }
    private boolean loadInView(AdWebView adWebView, String url) {
        // Loading the URL here and returning true tells the WebView not to load it a second time.
        adWebView.loadUrl(url);
        return true;
    }

    private boolean openExternal(AdWebView adWebView, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the target app open in its own task, and SINGLE_TOP reuses an instance
            // already on top instead of stacking a copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Activity activity = resolveActivity(adWebView);
            // With no activity to start from, returning false hands the URL back to the WebView.
            if (activity == null) {
                return false;
            } else {
                activity.startActivity(intent);
                return true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    @Override
    @Deprecated
    public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webview, errorCode, description, failingUrl);
        LogUtils.error("webviewClient.onReceivedError: errorCode:" + errorCode + ", description: " + description + ", failingUrl:" + failingUrl);
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
        try {
            Activity activity = ActivityUtils.findActivity(view);
            // No dialog can be shown without a live activity, so the callback returns without
            // calling proceed or cancel on the handler.
            if (activity == null || activity.isFinishing())
                return;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(SdkConfig.getInstance().sslErrorMessage);
            builder.setPositiveButton(SdkConfig.getInstance().sslContinueText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // proceed resumes the load despite the certificate error, and cancel on the
                    // other button stops it.
                    handler.proceed();
                }
            });
            builder.setNegativeButton(SdkConfig.getInstance().sslCancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.create().show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the activity found from the view and only falls back to activityRef when the view is
     * null or gives none; the result may still be null.
     */
    private Activity resolveActivity(AdWebView adWebView) {
        if (adWebView != null) {
            Activity activity = ActivityUtils.findActivity(adWebView);
            if (activity != null)
                return activity;
        }
        return activityRef == null ? null : activityRef.get();
    }

}
