/*
 * Requests one splash ad from the network and shows its HTML in a web view inside the caller's
 * container. The constructor calls initAdView, which sets up the shared managers and calls loadAd
 * at once, so the listener can hear of a failure before the constructor returns. loadAd checks the
 * config switch, a six-second throttle and the rule manager, then queues a JSON POST as task 259
 * with this object as the result listener. onResult checks the package rules, builds a
 * WZAdWebView, fills the close-time and logo placeholders and loads the HTML. The page-load
 * callback then runs onLoadAdFinish, which attaches and animates the view and, for adt 4,
 * schedules a dismiss after five seconds. Failure paths report through the listener and store a
 * failure count and time in preferences.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;

import com.altavel.adsdk.animation.SwitchAnime;
import com.altavel.adsdk.animation.SwitchAnimeFactory;
import com.altavel.adsdk.api.ErrorCode;
import com.altavel.adsdk.api.AltavelAdAPI;
import com.altavel.adsdk.basic.RuleManage;
import com.altavel.adsdk.interf.ChangeHtml;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.Utils;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class SplashAdView implements ChangeHtml, TaskEntity.OnResultListener {

    private String altavelAppid;
    /**
     * Sent as the request's slotid and used as the per-slot key for the rule manager and
     * preferences.
     */
    private String altavelSlotid = "splash";
    private AdWebClient adWebClient;
    private AdEntity adEntity;
    protected WZAdWebView frontWebView;
    private ViewGroup viewGroup;
    /**
     * Stays -1 until initAdView replaces it with the fixed splash size that sets the requested
     * width and height.
     */
    private int adSize;
    private SplashAdListener splashAdListener;
    private Context context;
    /**
     * Self-reference the inner page-load callback uses to reach onLoadAdFinish.
     */
    private SplashAdView splashAdView;
    private int closeTiem = -1; //小于1，表示不控制后台配置
    private String adLogo;
    private PreferencesHelper ph;

    /**
     * The context is first set to the application context, then initAdView replaces it with the
     * context passed here.
     */
    public SplashAdView(Context context, ViewGroup viewGroup,
                        String appid, SplashAdListener splashAdListener) {
        this.context = context.getApplicationContext();
        this.viewGroup = viewGroup;
        this.altavelAppid = appid;
        this.splashAdView = this;
        this.splashAdListener = splashAdListener;
        this.adSize = -1;
        initAdView(context);
    }

    public void setCLoseBtnBig() {
        // Writes a shared static, so it changes the close button for every ad that reads
        // Constants.CLOSE_BUTTON, not just this one.
        Constants.CLOSE_BUTTON = 38;
    }


    // 初始化
    private void initAdView(final Context context) {
        this.context = context;
        ph = PreferencesHelper.getInstance(context);
        Utils.DeleteDownLoadContentFileByTimeInterval(context);
        // 初始化广告管理器
        AdManager.getInstance().initAdManager(context, altavelAppid);
        AltavelAdAPI.getInstance().signIn(context, altavelAppid, altavelSlotid);
        // The constructor always sets -1 first, so this branch always runs and the fixed splash
        // size is used.
        if (adSize == -1) {
            int h = AdSize.getFixSplash();
            this.adSize = h;
        }

        adWebClient = new AdWebClient(context);
        // Links the end of the page load to onLoadAdFinish through AdViewCallback.
        adWebClient.callback = new AdViewCallback();

        loadAd();
    }

    public void loadAd() {
        try {
            // If the config returns null, unboxing throws and the catch below reports
            // PARAMETER_ERR_LIMIT.
            Boolean adswitch = (Boolean) ConfigureModule.getConfigureData("splash", "adswitch");
            if (!adswitch) {
                if (null != splashAdListener) {
                    splashAdListener.onSplashAdFailed("AdSwitch Disable");
                }
                return;
            }

            // 两次请求至少间隔6秒
            if (Math.abs(AdManager.splashLastUpdate - System.currentTimeMillis()) < 6000L) {
                if (null != splashAdListener) {
                    splashAdListener.onSplashAdFailed(ErrorCode.APP_FREQUENCY_LIMIT.getCode());
                }
                return;
            }

            if (ph != null && !RuleManage.getInstance().isSend(context, altavelSlotid)) {
                if (null != splashAdListener) {
                    splashAdListener.onSplashAdFailed(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
                }
                return;
            }

            // The stamp is set only after every check passes; the failure paths in onResult set it
            // back to 0 so a retry is not throttled.
            AdManager.splashLastUpdate = System.currentTimeMillis();

            JSONObject jData = new JSONObject();
            jData.put("appid", altavelAppid);
            // 版本号
            jData.put("vsdk", 50802);
            // 广告位id
            jData.put("slotid", altavelSlotid);
            // 请求的广告宽度
            jData.put("adw", AdSize.getAdWidth(adSize));
            // 请求的广告高度
            jData.put("adh", AdSize.getAdHeight(adSize));
            // 渠道号
            jData.put("chn", ConfigureModule.getConfigureData("", "c").toString());
            // 广告类型
            jData.put("adt", 4);
            // Landscape sends dso 1; portrait and undefined orientation both send 2.
            if (context.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                jData.put("dso", 1); // 横屏
            } else {
                jData.put("dso", 2);
            }
            // 设备参数
            jData.put("device", DeviceInfo.device);
            // APP 参数
            jData.put("app", AppInfo.app);
            // GEO 参数
            jData.put("geo", GeoInfo.loc);

            // Put at the head of the queue; id 259 is how onResult and onError match this reply,
            // and AdParser supplies the AdEntity in outObject.
            HttpUtil.AddTaskToQueueHead("https://api.adsdk.example/phone/get.php", new StringEntity(jData.toString(), "utf-8"), 259, new AdParser(), this);
            AdManager.trackRequestAd();
        } catch (Exception e) {
            // The stack trace is printed only when a listener exists.
            if (null != splashAdListener) {
                splashAdListener.onSplashAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onResult(Object result) {
        TaskEntity entity = (TaskEntity) result;
        // Results for other task ids are ignored.
        if (entity.taskId == 259) {
            AdEntity adEntity = (AdEntity) entity.outObject;
            // A res of 0 marks a returned ad; any other value takes the failure branch.
            if (adEntity.res == 0) {
                //验证规则
                boolean isPass = RuleManage.getInstance().isValid(context, adEntity.denypkg, adEntity.havepkg, adEntity.ruleurl);
                if (isPass) {
                    // On success the failure count and time are cleared and the server's noadnum
                    // and noadwait are stored for this slot.
                    if (ph != null) {
                        ph.saveScont(0);
                        ph.saveStime("");
                        ph.savaNoadnum(altavelSlotid, adEntity.noadnum);
                        ph.savaNoadwait(altavelSlotid, adEntity.noadwait);
                    }

                    String html = adEntity.html;
                    frontWebView = new WZAdWebView(context);
                    frontWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    frontWebView.setAd(adEntity);
                    frontWebView.setSplashListener(splashAdListener);
                    frontWebView.getSettings().setSupportZoom(false);
                    frontWebView.setBackgroundColor(0);
                    frontWebView.setWebViewClient(adWebClient);
                    adWebClient.setAdEntity(adEntity);
                    // Uses the values from setCloseTiem and setAdLogo as they stand now, so they
                    // must be set before the reply arrives to take effect.
                    html = changeCloseTiem(closeTiem, html);
                    html = changeAdLogo(adLogo, html);
                    SDKLog.e("info", this.getClass().getName() + "html:" + html);

                    frontWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                    // Stored for onLoadAdFinish, which reads adt when the page finishes loading.
                    this.adEntity = adEntity;

                    AdManager.trackFetchedAd();

                } else {
                    // Clearing the stamp lets the next loadAd skip the six-second throttle.
                    AdManager.splashLastUpdate = 0;
                    if (null != splashAdListener) {
                        splashAdListener.onSplashAdFailed(ErrorCode.PKG_RULE_LIMIT.getCode());
                    }
                    if (ph != null) {
                        ph.saveScont(ph.getScont() + 1);
                        ph.saveStime(Utils.getDate("yyyy-M-d HH:mm:ss"));
                    }
                }

            } else {
                AdManager.splashLastUpdate = 0;
                if (null != splashAdListener) {
                    // A non-empty message from the server gives AD_NOT_FOUND; a null or empty one
                    // gives FOUND_AD_ERR.
                    if (null != adEntity.msg && !adEntity.msg.isEmpty()) {
                        splashAdListener.onSplashAdFailed(ErrorCode.AD_NOT_FOUND.getCode());
                    } else {
                        splashAdListener.onSplashAdFailed(ErrorCode.FOUND_AD_ERR.getCode());
                    }
                }
                if (ph != null) {
                    ph.saveScont(ph.getScont() + 1);
                    ph.saveStime(Utils.getDate("yyyy-M-d HH:mm:ss"));
                }
            }
        }
    }

    @Override
    public void onError(Object result) {
        // Throwable is caught, so a null errorMsg or a wrong cast only prints a trace.
        try {
            TaskEntity entity = (TaskEntity) result;
            if (entity.taskId == 259) {
                if (null != splashAdListener) {
                    splashAdListener.onSplashAdFailed(entity.errorMsg.errorMessage);
                }
                if (ph != null) {
                    ph.saveScont(ph.getScont() + 1);
                    ph.saveStime(Utils.getDate("yyyy-M-d HH:mm:ss"));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public String changeCloseTiem(int closeTiem, String html) {
        // Only a positive value is substituted, for every occurrence: 3 turns each {_CLOSE-TIME_}
        // into "3", while 0 or -1 leaves the HTML as is.
        if (closeTiem != -1 && closeTiem > 0) {
            if (html.contains("{_CLOSE-TIME_}")) {
                SDKLog.e("info", this.getClass().getName() + "replaceHtmlTimeAndLogo-setCloseTiem:" + closeTiem);
                html = html.replace("{_CLOSE-TIME_}", closeTiem + "");
            }
        }
        return html;
    }

    @Override
    public String changeAdLogo(String adLogo, String html) {
        // A null or empty logo leaves the HTML unchanged.
        if (!TextUtils.isEmpty(adLogo)) {
            if (html.contains("{_AD-LOGO_}")) {
                SDKLog.e("info", this.getClass().getName() + "replaceHtmlTimeAndLogo-AD_LOGO:" + adLogo);
                html = html.replace("{_AD-LOGO_}", adLogo);
            }
        }
        return html;
    }

    // 获取显示状态
    public int isVisibility() {
        // Reports GONE while no ad view has been built.
        if (frontWebView != null)
            return frontWebView.getVisibility();
        return View.GONE;
    }

    // 设置显示状态
    public void setVisible(int status) {
        if (frontWebView != null)
            frontWebView.setVisibility(status);
    }

    // 设置关闭时间
    public void setCloseTiem(int closeTiem) {
        this.closeTiem = closeTiem;
    }

    // 设置广告标记
    public void setAdLogo(String adLogo) {
        this.adLogo = adLogo;
    }

    // 网页加载回调
    private class AdViewCallback implements WZAdWebViewCallback {

        @Override
        public void onWebViewLoadFinish(WebView view) {
            splashAdView.onLoadAdFinish();
        }

        @Override
        public void onWebViewClick(WebView view) {

        }

        @Override
        public void onPageStarted() {

        }
    }

    // 为webview加载动画
    private void generateSwitchAnime() {
        SwitchAnime sa = SwitchAnimeFactory.getSwitchAnimation(68);
        sa.getSwichInAnime(adSize).setAnimationListener(new SwicthAnimeListener());
        frontWebView.setAnimation(sa.getSwichInAnime(adSize));
    }

    /**
     * Clears whatever the container held before adding the ad, and reports show before scheduling
     * the close. Any exception, including a null adEntity, is reported as a failure.
     */
    private void onLoadAdFinish() {
        try {
            viewGroup.removeAllViews();
            viewGroup.addView(frontWebView);
            generateSwitchAnime();
            viewGroup.requestFocus();
            if (splashAdListener != null)
                splashAdListener.onSplashAdShow();
            // adt 为 4 时 5 秒后关闭
            if (adEntity.adt == 4) {
                // Message 258 reaches mHandler five seconds later and calls onSplashAdDismiss;
                // removeSplashAdView cancels it.
                mHandler.sendEmptyMessageDelayed(258, 5000);
            } else {
                // For other ad types the page's own getShowUrl script function is called and no
                // timed dismiss is set.
                frontWebView.loadUrl("javascript:getShowUrl()");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (splashAdListener != null)
                splashAdListener.onSplashAdFailed("onLoadAdFinish_AdView Error");
        }
    }

    public void removeSplashAdView() {
        try {
            // The pending dismiss and the web view end with the removal.
            mHandler.removeMessages(258);
            // When no ad view was built, only the pending message is cleared.
            if (viewGroup != null && frontWebView != null) {
                viewGroup.removeView(frontWebView);
                frontWebView.destroy();
            }
        } catch (Exception e) {
            // 忽略移除失败
        }
    }

    private class SwicthAnimeListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds this
     * view, and that thread must have one. Only message 258 is acted on.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 258:
                    if (splashAdListener != null)
                        splashAdListener.onSplashAdDismiss();
            }
        }
    };

}
