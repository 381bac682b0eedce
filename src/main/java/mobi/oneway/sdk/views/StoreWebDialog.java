/*
 * Shows a full-screen dialog that loads a given URL in a web view, with a button bar and an
 * optional button that sends the user to the Google Play Store app or web page. The constructor
 * only stores its arguments, and onCreate builds every view in a fixed order before setting the
 * content and sizing the window. The dialog is its own click, cancel and dismiss listener. It
 * shares a static store package name, held by the port Intent class, with other code: the store
 * button reads it, and both cancel and dismiss reset it to an empty string.
 */
package mobi.oneway.sdk.views;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.oneway.sdk.base.BaseAdShowActivity;
import mobi.oneway.sdk.common.utils.LogUtils;
import mobi.oneway.sdk.event.SdkWebView;
import mobi.oneway.sdk.port.Unit;
import mobi.oneway.sdk.utils.ViewUtils;

/**
 * One instance handles both buttons and both ways the dialog can end, so onClick tells the buttons
 * apart by comparing view references.
 */
public class StoreWebDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener {

    private String url;
    private String storePackage;
    private SdkWebView webView;
    private RelativeLayout buttonBar;
    private LinearLayout rootLayout;
    private Button cancelButton;
    private Button openStoreButton;
    private boolean showStoreButton;
    private Intent storeIntent;

    /**
     * Nothing is built here. The same storeIntent object is passed to the web view client and
     * later changed in place by onClick, so the caller's Intent gets the new data and component.
     */
    public StoreWebDialog(Context context, String url, boolean showStoreButton, String storePackage, Intent storeIntent) {
        super(context);
        this.url = url;
        this.storePackage = storePackage;
        this.showStoreButton = showStoreButton;
        this.storeIntent = storeIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All views are built inside onCreate, so they exist only once the dialog has been
        // created.
        setupViews();
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle bundle = super.onSaveInstanceState();
        return bundle;
    }

    /**
     * 添加控件(webview、button等)到rootLayout
     */
    private void setupViews() {
        // Order matters: the bar and buttons need rootLayout to exist, and the bar is added before
        // the web view, so in the vertical root it is laid out above the web view.
        createRootLayout();
        createButtonBar();
        createCancelButton();
        // When the flag is false, openStoreButton stays null and the store branch of onClick never
        // runs.
        if (showStoreButton) {
            createOpenStoreButton();
        }
        createWebView();
        showWithAnimation();
        registerListeners();
    }

    private void showWithAnimation() {
        //不显示Dialog的标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //可以按“返回”键取消
        setCancelable(true);

        //设置Dialog的view
        setContentView(rootLayout);

        // Called after setContentView and requestWindowFeature, which Android requires before
        // content is set.
        initWindow();
        // Y runs from 400 to 10 pixels below the layout position over 300 ms, so the content
        // slides up and ends 10 pixels below where it sits.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 400, 10);
    	translateAnimation.setDuration(300);
    	rootLayout.setAnimation(translateAnimation);
    }

    private void initWindow() {
        Window window = getWindow();
        // Without a window, the dialog keeps its default size instead of filling the screen.
        if (window == null) {
            LogUtils.error("error on OWDialog initWindow: window is null.");
            return;
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // FILL_PARENT is the older name for MATCH_PARENT, so the window takes the full screen
        // width and height.
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(layoutParams);
    }
    
    private void createRootLayout() {
    	rootLayout = new LinearLayout(getContext());
    	rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.WHITE);
        Window window = getWindow();
        if (window != null) {
        	// A transparent window background leaves only rootLayout's white visible.
        	window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        LinearLayout.LayoutParams rootLayoutParams = ViewUtils.linearParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 
                LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLayoutParams);
    }

    private void createButtonBar() {
        LinearLayout.LayoutParams buttonBarParams = ViewUtils.linearParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonBarParams.gravity = Gravity.BOTTOM;

        buttonBar = new RelativeLayout(getContext());
        buttonBar.setBackgroundColor(Color.WHITE);
        buttonBar.setLayoutParams(buttonBarParams);
        rootLayout.addView(buttonBar);
    }

    private void createCancelButton() {
        RelativeLayout.LayoutParams cancelLayoutParams = ViewUtils.relativeParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        cancelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        cancelButton = new Button(getContext());
        // The label follows the store flag: English "Cancel" when the store button is shown,
        // Chinese otherwise, each with a leading space.
        cancelButton.setText(showStoreButton ? " Cancel" : " 取消");
        cancelButton.setTextColor(Color.parseColor("#4A94E0"));
        cancelButton.setBackgroundDrawable(ViewUtils.selectorDrawable("#ffffff", "#cccccc"));
        cancelButton.setBackgroundColor(Color.WHITE);
        cancelButton.setLayoutParams(cancelLayoutParams);
        cancelButton.setOnClickListener(this);
        buttonBar.addView(cancelButton);
    }

    private void createOpenStoreButton() {
        RelativeLayout.LayoutParams openStoreLayoutParams = ViewUtils.relativeParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        openStoreLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        openStoreButton = new Button(getContext());
        openStoreButton.setLayoutParams(openStoreLayoutParams);
        openStoreButton.setText("Open Google Play Store ");
        openStoreButton.setBackgroundDrawable(ViewUtils.selectorDrawable("#ffffff", "#cccccc"));
        openStoreButton.setBackgroundColor(Color.WHITE);
        openStoreButton.setTextColor(Color.parseColor("#4A94E0"));
        openStoreButton.setOnClickListener(this);
        buttonBar.addView(openStoreButton);
    }

    private void createWebView() {
        // Height 0 with weight 1 gives the web view all the vertical space the button bar leaves
        // over.
        LinearLayout.LayoutParams webViewLayoutParams = ViewUtils.weightedLinearParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);

        // The "Loading..." text is added as a child of the web view and handed to
        // LoadingChromeClient.
        webView = new SdkWebView(getContext(), true);
        webView.setLayoutParams(webViewLayoutParams);

        LinearLayout.LayoutParams loadingTextLayoutParams = ViewUtils.linearParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        loadingTextLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        TextView loadingText = new TextView(getContext());
        loadingText.setText("Loading...");
        loadingText.setLayoutParams(loadingTextLayoutParams);
        loadingText.setTextColor(Color.parseColor("#333333"));
        loadingText.setGravity(Gravity.CENTER_HORIZONTAL);
        loadingTextLayoutParams.setMargins(0, 50, 0, 0);
        webView.addView(loadingText);

        rootLayout.addView(webView);
        // Both clients are set before loadUrl, so they receive callbacks from the first page load.
        webView.setWebViewClient(new StoreWebViewClient(showStoreButton, storePackage, storeIntent));
        webView.setWebChromeClient(new LoadingChromeClient(loadingText));
        webView.loadUrl(url);
    }

    private void registerListeners() {
        setOnCancelListener(this);
        setOnDismissListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Android's cancel() also dismisses, so on cancel this reset runs again in onDismiss.
        // Clearing it twice has no further effect.
        mobi.oneway.sdk.port.Intent.setAppStorePackageName("");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mobi.oneway.sdk.port.Intent.setAppStorePackageName("");
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            // The dialog is dismissed first. The ad show activity is then told the store view
            // closed, but only when Unit returns one.
            dismiss();
            BaseAdShowActivity activity = Unit.getActAdShow();
            if(activity != null) {
                activity.onGooglePlatStoreClose();
            }
            return;
        }

        if (v == openStoreButton) {
            try {
                // With a stored package name, the intent is pointed at that app's market details
                // page; otherwise it keeps whatever data it already had.
                if (!TextUtils.isEmpty(mobi.oneway.sdk.port.Intent.getAppStorePackageName())) {
                    storeIntent.setData(Uri.parse("market://details?id=" + mobi.oneway.sdk.port.Intent.getAppStorePackageName()));
                }
                // This forces the Play Store app's URL handler, so startActivity throws
                // ActivityNotFoundException when that app is absent.
                storeIntent.setComponent(new ComponentName("com.android.vending",
                        "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                getContext().startActivity(storeIntent);
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
                //Open normally if Google Play is not installed
                if (TextUtils.isEmpty(mobi.oneway.sdk.port.Intent.getAppStorePackageName())) {
                    return;
                }

                // The fallback opens an http details page, for example
                // ".../details?id=com.example", with a plain ACTION_VIEW intent instead of
                // storeIntent.
                storeIntent.setComponent(null);
                getContext().startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + mobi.oneway.sdk.port.Intent.getAppStorePackageName())
                        )
                );
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the web view's history. Only when there is none does the Dialog
        // default run, which cancels because setCancelable(true).
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
