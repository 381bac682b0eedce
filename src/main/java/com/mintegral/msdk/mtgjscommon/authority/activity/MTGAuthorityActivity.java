/*
 * Shows a full-screen authority page. A loading dialog appears first, then the authority URL comes
 * from the app's setting, or the default setting, and loads into a WindVaneWebView if isHttpUrl
 * accepts it. When the page finishes, the dialog closes, the page gets the webviewshow event and
 * the AuthorityController pop-window listener is told of success. A load error or an unsupported
 * state swaps in MTGAuthorityCustomView and reports failure. A ten-second timeoutRunnable on the
 * shared handler makes the same swap if no callback comes first, and each callback and onDestroy
 * cancel it.
 */
package com.mintegral.msdk.mtgjscommon.authority.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.mintegral.msdk.base.controller.SdkController;
import com.mintegral.msdk.base.utils.LogUtil;
import com.mintegral.msdk.base.utils.ResourceUtil;
import com.mintegral.msdk.mtgjscommon.windvane.WebViewListener;
import com.mintegral.msdk.mtgjscommon.windvane.WindVaneCallJs;
import com.mintegral.msdk.mtgjscommon.windvane.WindVaneWebView;
import com.mintegral.msdk.setting.Setting;
import com.mintegral.msdk.setting.SettingManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MTGAuthorityActivity extends Activity {

    static String TAG = "MTGAuthorityActivity";
    /**
     * Stays null when the URL is empty or isHttpUrl rejects it, and onCreate then shows the custom
     * view at once.
     */
    WindVaneWebView webView = null;
    String url = "";
    LinearLayout container;
    MTGAuthorityCustomView customView;
    LinearLayout.LayoutParams layoutParams;
    /**
     * This is in milliseconds, so 10000 gives the page ten seconds to reach onPageFinished before
     * the fallback view is shown.
     */
    public final static long TIMEOUT = 10000;
    Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "MTGAuthorityActivity  onCreate");
        // The dialog is shown before any setting lookup, so each branch below that sets content
        // must dismiss it.
        showLoadingDialog();
        try {
            SettingManager.getInstance();
            // A null setting for the current app id falls back to the default setting. If that is
            // also null, the exception from getAuthorityUrl is caught below and the activity
            // finishes.
            Setting campaign = SettingManager.getSetting(SdkController.getInstance().getAppId());
            if (campaign == null) {
                SettingManager.getInstance();
                campaign = SettingManager.getDefaultSetting();
            }
            url = campaign.getAuthorityUrl();
            handler = new Handler();

            // An empty URL, or one that isHttpUrl rejects, skips the web view entirely.
            if (!TextUtils.isEmpty(url)) {
                if (isHttpUrl(url)) {
                    webView = new WindVaneWebView(this);
                    // The timeout is posted before loading starts. The load callbacks remove it.
                    handler.postDelayed(timeoutRunnable, TIMEOUT);
                    webView.setWebViewListener(new WebViewListener() {
                        @Override
                        public final boolean interceptLoading() {
                            return false;
                        }

                        @Override
                        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            // Removing the pending timeout keeps it from swapping the views a
                            // second time. The built-in view then replaces the web view and the
                            // error description goes to the listener.
                            dismissLoadingDialog();
                            handler.removeCallbacks(timeoutRunnable);
                            container.removeView(webView);
                            container.addView(customView, layoutParams);
                            com.mintegral.msdk.base.controller.authoritycontroller.AuthorityController.getInstance().popWindowListener
                                    .onShowPopWindowStatusFaile(description);
                        }

                        @Override
                        public final void onUnsupported() {
                            // Uses the same fallback as a load error, but reports a fixed failure
                            // message.
                            dismissLoadingDialog();
                            handler.removeCallbacks(timeoutRunnable);
                            container.removeView(webView);
                            container.addView(customView, layoutParams);
                            com.mintegral.msdk.base.controller.authoritycontroller.AuthorityController.getInstance().popWindowListener
                                    .onShowPopWindowStatusFaile("Temporarily does not support the popup window");
                        }

                        @Override
                        public final void onLoadStarted() {
                        }

                        @Override
                        public final void onReadyStateChanged() {
                        }

                        @Override
                        public final void onClosed() {
                        }

                        @Override
                        public final void onPageFinished(WebView view, String pageUrl) {
                            LogUtil.d(TAG, "onPageFinished");
                            // On success the dialog closes, the page gets its webviewshow event
                            // and the timeout is cancelled before the listener is told the pop
                            // window showed.
                            dismissLoadingDialog();
                            webviewshow(webView);
                            handler.removeCallbacks(timeoutRunnable);
                            com.mintegral.msdk.base.controller.authoritycontroller.AuthorityController.getInstance().popWindowListener
                                    .onShowPopWindowStatusSucessful();
                        }
                    });
                    // Loading starts here, and the container and customView used by the callbacks
                    // are created just below.
                    webView.loadUrl(url);
                }
            }

            container = new LinearLayout(this);
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


            // The custom view is always built, even when the web view is shown, so the callbacks
            // and the timeout can swap it in.
            customView = new MTGAuthorityCustomView(this);
            if (webView == null) {
                dismissLoadingDialog();
                container.addView(customView, layoutParams);
            } else {
                container.addView(webView, layoutParams);
            }
            setContentView(container);

        } catch (Throwable e) {
            // Any throwable during setup ends the activity instead of leaving a partial screen.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The pending timeout and the web view end with the screen.
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back means it never closes this screen. Other keys return false without
        // calling super, so the default Activity key handling does not run for them.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    /**
     * Sends the "webviewshow" event to the page in the given web view.
     */
    public void webviewshow(WindVaneWebView view) {
        // Failures while firing the event are only logged, so onPageFinished still cancels the
        // timeout and reports success.
        try {
            LogUtil.d(TAG, "webviewshow");
            WindVaneCallJs.getInstance();
            WindVaneCallJs.fireEvent(view, "webviewshow", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * matches() is used rather than find(), so the whole trimmed string must fit the pattern, not
     * just part of it. url must be non-null.
     */
    public static boolean isHttpUrl(String url) {
        boolean isurl = false;
        String regex =
                "(((https|http)?://)?([a-z0-9]+[.])|(www."
                        + "))"
                        + "\\w+[.|\\/]"
                        + "([a-z0-9]{0,})?[[.]([a-z0-9]{0,})]+((/[\\S&&[^,;\u4E00-\u9FA5]]+)+)?([.][a-z0-9]{0,}+|/?)";
        Pattern pat = Pattern.compile(regex.trim());
        Matcher mat = pat.matcher(url.trim());
        isurl = mat.matches();
        return isurl;
    }

    // Falls back to the built-in authority view when the page does not load in time.
    Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            // Unlike onReceivedError and onUnsupported, this path does not notify the pop-window
            // listener.
            dismissLoadingDialog();
            container.removeView(webView);
            container.addView(customView, layoutParams);
        }
    };

    /**
     * Null until the first showLoadingDialog call, which creates it once and reuses it after that.
     */
    private AlertDialog loadingDialog;

    public void showLoadingDialog() {
        try {
            if (this.loadingDialog == null) {
                this.loadingDialog = new AlertDialog.Builder(this).create();
            }

            // A ColorDrawable with its default transparent color removes the dialog's framed
            // background.
            this.loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            this.loadingDialog.setCancelable(false);
            // Search and back are consumed and the dialog is not cancelable, so keys cannot close
            // it and it closes through dismissLoadingDialog.
            this.loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_SEARCH)
                            || (keyCode == KeyEvent.KEYCODE_BACK)) {
                        return true;
                    }
                    return false;
                }
            });
            // setContentView comes after show, so the inflated loading_alert layout replaces the
            // dialog's default content.
            this.loadingDialog.show();

            int loadingAlertLayout =
                    ResourceUtil.getIdentifier(this, "loading_alert", "layout");
            View view = null;
            if ((view = LayoutInflater.from(this).inflate(loadingAlertLayout, null)) != null) {
                this.loadingDialog.setContentView(view);
                this.loadingDialog.setCanceledOnTouchOutside(false);
            }
        } catch (Exception e) {
            // Errors are only logged, and the activity carries on without the dialog.
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so the several callers
     * may each call it.
     */
    public void dismissLoadingDialog() {
        if (this.loadingDialog != null) {
            if (this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
        }
    }
}
