/*
 * Hosts ad HTML in a WebView with JavaScript on and exposes a JavaScriptInterface to the page
 * under the name "wzad". It records each touch's down and up coordinates. On release it writes
 * them into the ad's landing-page URL and passes them to the script agent. When the agent reports
 * click-tracking URLs through onWebViewClick, each one is filtered, has the coordinates
 * substituted and is queued as task 257. The listener setters and setAd only forward to the agent.
 * setAd must come before any touch is released, because ACTION_UP reads ad.lpg.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;

import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.Utils;

import java.util.ArrayList;

public class WZAdWebView extends WZWebView implements DownloadListener, WebViewOnClickCallBack {

    /**
     * Last touch-down and touch-up positions; replace reads them when it is called, so URLs carry
     * the most recent touch.
     */
    float dx, dy, ux, uy;
    private WZAdWebViewCallback webClick;
    public AdEntity ad;
    JavaScriptInterface jsAgent;

    public WZAdWebView(Context context) {
        super(context);
        setAnimationCacheEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setAnimationCacheEnabled(true);
        setDrawingCacheEnabled(true);

        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
        // This later call wins over the earlier false, so a vertical scrollbar stays enabled.
        setVerticalScrollBarEnabled(true);
        setVerticalScrollbarOverlay(true);

        CookieManager.getInstance().setAcceptCookie(true);

        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationEnabled(true);
        // The ad's HTML comes from the network, so it may not read local files.
        settings.setAllowFileAccess(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);

        settings.setSaveFormData(true);// 保存表单数据
        settings.setAppCacheEnabled(true);// 是否保存离线缓存
        // Every load ignores the cache and fetches from the network, despite the app cache being
        // enabled above.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLightTouchEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setBlockNetworkImage(false);
        // 开启DOM storage API功能
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // The database path is set only below KitKat.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String databasePath = "/data/data/" + context.getPackageName() + "/databases/";
            settings.setDatabasePath(databasePath);
        }
        settings.setAppCacheMaxSize(80 * 1024 * 1024);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= 16) {
            setScrollBarSize(2);
        }
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // 低功耗渲染
        getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);

        SDKLog.e(getClass().getName(),"xxxxx-初始化JavaScriptInterface");
        jsAgent = new JavaScriptInterface(context);
        // Page script reaches jsAgent as window.wzad.
        addJavascriptInterface(jsAgent, "wzad");
        jsAgent.setWebViewOnClickCallBack(this);
        setDownloadListener(this);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dx = event.getX();
                dy = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                ux = event.getX();
                uy = event.getY();
                // Overwrites the stored landing URL with the coordinates substituted; throws if
                // setAd has not been called.
                ad.lpg = replace(ad.lpg);
                // One touch is one click, whatever number of tracking URLs the page reports.
                if (webClick != null)
                    webClick.onWebViewClick(this);
                // The agent gets this touch's coordinates after the click callback has run.
                jsAgent.setTouchCoordinate(dx, dy, ux, uy);
                SDKLog.e("WZAdWebView:", "replace-lpg坐标替换:" + ad.lpg);
                break;
            default:
        }
        return super.onTouchEvent(event);
    }

    String replace(String s) {
        SDKLog.e(getClass().getName(), "replace-坐标" + dx + ":" + dy + ":" + ux + ";" + uy);
        return Utils.replaceXY(s, dx, dy, ux, uy, getClass().getName());
    }

    public void setBannerListener(AdBannerListener bannerListener) {
        if (jsAgent != null) {
            jsAgent.setBannerListener(bannerListener);
        }
    }

    public void setInterstitialAdListener(InterstitialAdListener interstitialAdListener) {
        if (jsAgent != null) {
            jsAgent.setInterstitialAdListener(interstitialAdListener);
        }
    }

    public void setSplashListener(SplashAdListener splashListener) {
        if (jsAgent != null) {
            jsAgent.setSplashAdListener(splashListener);
        }
    }

    public void setInterstitialAdStateListener(String pkg, InterstitialAdStateListener listener) {
        if (jsAgent != null) {
            jsAgent.setInterstitialAdStateListener(pkg, listener);
        }
    }

    public void setAd(AdEntity ad) {
        if (jsAgent != null) {
            // The ad is stored only while jsAgent exists, which the constructor always sets up.
            this.ad = ad;
            jsAgent.setAd(ad);
        }
    }

    // 内部接口回调返回数据
    @Override
    public void onWebViewClick(ArrayList<String> urls) {
        // Each URL left after filtering against Constants.click_send gets the current touch
        // coordinates before it is sent.
        urls = Utils.filterClickData(urls, Constants.click_send);
        SDKLog.e("info", "WZAdWebView--点击上报--:");
        for (String url : urls) {
            sendTrack(replace(url));
        }
    }

    // 上报点击
    public void sendTrack(String url) {
        try {
            SDKLog.e("info", "WZAdWebView-url--点击上报--:" + url);
            // Queued as task 257 with a null listener, so no result comes back here; a failure to
            // queue is only printed.
            HttpUtil.AddTaskToQueueHead(url, 257, new ClickParser(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Downloads are only logged; nothing is fetched.
     */
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        SDKLog.e("onDownloadStart", url + " " + userAgent + " " + contentDisposition + " " + mimetype + " " + contentLength);
    }

    /**
     * Called on every touch-up, before the coordinates go to the agent.
     */
    public void setWebClick(WZAdWebViewCallback webClick) {
        this.webClick = webClick;
    }
}
