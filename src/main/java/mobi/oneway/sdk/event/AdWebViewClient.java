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
    private WeakReference<Activity> activityRef;
    private int mode;

    public AdWebViewClient(int i) {

        mode = i;
    }

    @Override
    public void onPageStarted(WebView webview, String s, Bitmap bitmap) {
        LogUtils.debug("onPageStarted:" + s);
        ((AdWebView) webview).onPageLoadStarted(s);
    }

    @Override
    public void onPageFinished(WebView webview, String s) {
        LogUtils.debug("onPageFinished: " + s);
        ((AdWebView) webview).onPageLoadFinished();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String s) {
        LogUtils.debug("Trying to load url: " + s);
        AdWebView adwebview = (AdWebView) webview;
        // mode 0 leaves every URL to the WebView itself
        if (mode == 0) {
            return false;
        }
        if (URLUtil.isHttpUrl(s) || URLUtil.isHttpsUrl(s)) {
            return loadInView(adwebview, s);
        } else {
            return openExternal(adwebview, s);
        }
    }
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView v,String u) {

        LogUtils.debugWithValue("Intercept Request: ",u);

        return super.shouldInterceptRequest(v,u);
    }
    private boolean loadInView(AdWebView adWebView, String s) {
        adWebView.loadUrl(s);
        return true;
    }

    private boolean openExternal(AdWebView adWebView, String s) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(s));
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_SINGLE_TOP
            intent.setFlags(0x30000000);
            Activity activity = resolveActivity(adWebView);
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
            if (activity == null || activity.isFinishing())
                return;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(SdkConfig.getInstance().sslErrorMessage);
            builder.setPositiveButton(SdkConfig.getInstance().sslContinueText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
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

    private Activity resolveActivity(AdWebView adWebView) {
        if (adWebView != null) {
            Activity activity = ActivityUtils.findActivity(adWebView);
            if (activity != null)
                return activity;
        }
        return activityRef == null ? null : activityRef.get();
    }

}
