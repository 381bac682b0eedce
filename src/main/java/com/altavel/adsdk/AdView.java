/*
 * Hosts a banner ad as a FrameLayout that holds a ViewSwitcher with two WZAdWebView children, a
 * front one and a back one. Attaching the view to a window marks it on screen and starts a refresh
 * timer on mHandler. Message 259 sends a JSON ad request through HttpUtil, and the response comes
 * back through onResult or onError. An accepted ad is posted as message 257, which loads its HTML
 * into the front view the first time and into the back view after that. When the page finishes,
 * onLoadAdFinish shows the new view, and the end of the out-animation swaps the front and back
 * references. Empty or failed results update the no-ad counters in preferences and re-arm the
 * timer.
 */
package com.altavel.adsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import com.altavel.adsdk.animation.SwitchAnime;
import com.altavel.adsdk.animation.SwitchAnimeFactory;
import com.altavel.adsdk.api.ErrorCode;
import com.altavel.adsdk.api.AltavelAdAPI;
import com.altavel.adsdk.basic.RuleManage;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 这是一个广告view
 *
 */
public class AdView extends FrameLayout implements TaskEntity.OnResultListener {
    /** 广告尺寸id */
    protected int adSize;
    /** app id */
    private String altavelAppid;
    /**代码位id*/
    private String altavelSlotid = "banner";

    /**上下文*/
    protected Context context;
    /**
     * Self reference that the inner classes and the handler use to reach this view.
     */
    private AdView adView;

    /**前后切换 view*/
    protected ViewSwitcher viewSwitcher;
    /**广告状态监听*/
    protected AdBannerListener adListener;
    /** 广告前端view*/
    protected WZAdWebView frontWebView;
    /**广告后端view*/
    protected WZAdWebView backWebView;

    /**请求广告间隔*/
    private int requestInterval = 0;
    /** 广告关闭时间*/
    private int closeTiem = -1;

    /**
     * Logo value passed to RuleManage.changeAdLogo when message 257 prepares the ad HTML.
     */
    private  String adLogo;

    /**
     * Side margin in dp. onResult converts it to pixels, and new layout params are applied only
     * when this value is above zero.
     */
    private int sideMarginSize;

    public void setAdListener(AdBannerListener adListener) {
        this.adListener = adListener;
    }

    /** 切换广告类型*/
    private int animeType;
    /** 上一次的类型*/
    private int lastAnimeType;
    /**广告 webView 回调*/
    private AdWebClient webClient;
    /**
     * Carries both the periodic refresh (message 259) and the display of a fetched ad (message
     * 257). It is created in the instance initializer, so it already exists before any constructor
     * body runs.
     */
    Handler mHandler;
    /**此页面是否可见*/
    private volatile boolean isOnScreen;
    /** 构造时未给尺寸: 收到广告后按其宽高比排版*/
    private boolean autoSize;
    /** 偏好参数*/
    private PreferencesHelper preferencesHelper;

    /**
     * Code-built view with no size given. An adSize of -1 makes initAdView pick the default banner
     * size and turn autoSize on. The appid must not be null, because initAdView calls replace on
     * it.
     */
    public AdView(Context context, String appid) {
        super(context);
        this.context = context;
        altavelAppid = appid;
        adSize = -1;
        adView = this;
        initAdView(context);
    }

    /**
     * Fixed-size variant. autoSize stays off unless the caller passes -1.
     */
    public AdView(Context context, int adSize, String appid) {
        super(context);
        this.context = context;
        this.altavelAppid = appid;
        this.adSize = adSize;
        adView = this;
        initAdView(context);
    }

    /**
     * Inflated from XML. adSize and altavelAppid are read from attributes in the app's own package
     * namespace, and altavelAppid is required because initAdView calls replace on it.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        adSize = -1;
        adSize = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/" + context.getPackageName(), "adSize", -1);
        altavelAppid = attrs.getAttributeValue("http://schemas.android.com/apk/res/" + context.getPackageName(), "altavelAppid");
        adView = this;
        initAdView(context);
    }

    /**
     * 切换时的动画样式
     */
    public int getAnimeType() {
        return animeType;
    }

    public void setAnimeType(int animeType) {
        this.animeType = animeType;
    }

    /**
     * Setup shared by every constructor. altavelAppid and adSize must already be assigned when it
     * runs.
     */
    private void initAdView(Context context) {
        try{
            // Refresh interval in seconds, taken from the banner configuration. If the lookup or
            // the cast throws, the field keeps its default of 0.
            requestInterval = (Integer) ConfigureModule.getConfigureData("banner", "intervaltime");
        }catch(Exception e){}
        preferencesHelper = PreferencesHelper.getInstance(context);

        // Housekeeping that runs each time a view is created: Utils deletes downloaded content
        // files based on a time interval.
        Utils.DeleteDownLoadContentFileByTimeInterval(context);
        setAnimationCacheEnabled(true);

        isOnScreen = false;
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setClickable(true);
        animeType = 1;
        lastAnimeType = 1;
        // Normalizes the app id before it is registered and sent in requests, for example " AbC 1"
        // becomes "abc1".
        altavelAppid = altavelAppid.replace(" ", "").toLowerCase();
        AdManager.getInstance().initAdManager(context, altavelAppid);
        // Sign-in uses the fixed slot id "banner".
        AltavelAdAPI.getInstance().signIn(context, altavelAppid, altavelSlotid);

        webClient = new AdWebClient(context);
        // Page events from both ad WebViews come back to this view through AdViewCallback.
        webClient.callback = new AdViewCallback();

        // autoSize is decided before adSize is replaced by the default. As a result, only views
        // created without a size are later resized to the ad's aspect ratio.
        autoSize = adSize == -1;
        if (adSize == -1) {
            adSize = AdSize.getFixAdBanner();
        }
        viewSwitcher = new ViewSwitcher(context);
        // The switcher starts at the pixel size for adSize. onResult may replace these params
        // later when autoSize is on.
        LayoutParams params = new LayoutParams(AdSize.getAdWidth(adSize), AdSize.getAdHeight(adSize), 153);

        viewSwitcher.setLayoutParams(params);
        addView(viewSwitcher);
    }

	/**
	 * 设置广告关闭时间, 单位是秒
	 * @param second
	 */
    public void setCloseTiem(int second){
        // Passed to RuleManage.changeCloseTiem when each ad's HTML is prepared. The default is -1.
        closeTiem = second;
    }


    /**
     * 设置广告logo
     * adLogo
     */
    public  void setAdLogo(String adLogo){
        this.adLogo = adLogo;
    }

    /**
     * 设置关闭按钮按钮，有利于点击
     */
    public  void setCLoseBtnBig(){
        // Writes a value into Constants.CLOSE_BUTTON, so the change reaches every reader of that
        // field, not only this view.
        Constants.CLOSE_BUTTON = 38;
    }

    /**广告尺寸两边留空*/
    public void sideMargin(int margin){
        sideMarginSize = margin;
    }

    /**
     * 页面加载相关回调
     *
     */
    private class AdViewCallback implements WZAdWebViewCallback{

        @Override
        public void onWebViewLoadFinish(WebView webView) {
            // Fires for both the front and the back WebView because they share webClient.
            // onLoadAdFinish decides which child to show.
            adView.onLoadAdFinish();
        }

		@Override
		public void onWebViewClick(WebView webView) {

		}

        @Override
        public void onPageStarted() {
            // A page start in an ad WebView posts message 259 at once. A refresh request is
            // therefore attempted immediately, and the timer is rescheduled from that moment.
            mHandler.sendEmptyMessage(259);
        }
    }

	/**
	 * 请求广告
	 */
    protected void sendADRequest() {
        // Requests go out only while the view is attached (isOnScreen) and VISIBLE. Otherwise the
        // listener gets an error string and nothing is sent.
        if (isOnScreen && getVisibility() == VISIBLE) {
            try {
				//广告开关关闭时不发送请求
                boolean adswitch = (Boolean) ConfigureModule.getConfigureData("banner", "adswitch");
                // When the banner switch is off, the method returns without notifying the
                // listener. A missing or non-boolean config value throws, and the catch below
                // swallows it.
                if(!adswitch) return;

                // 是否发送请求的判断
                if (preferencesHelper != null
                        && !RuleManage.getInstance().isSend(context, "banner")) {
                    // RuleManage vetoed sending. The listener receives the limit error code and no
                    // request goes out.
                    if(null != adListener){
                        adListener.onAdError(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
                    }
                    return;
                }

                SDKLog.e("mHandler", "请求广告");
                JSONObject requestJson  = new JSONObject();
                requestJson.put("appid", altavelAppid);
                requestJson.put("slotid", altavelSlotid);
                // SDK version number sent with every request.
                requestJson.put("vsdk",  50802);

                // Sizes 7, 8, 9 and 10 are reported as ad type 1; every other size is reported as
                // 0.
                if(adSize == 8 || adSize == 7 || adSize == 10 || adSize == 9)
                    requestJson.put("adt", 1);
                else
                    requestJson.put("adt", 0);
                requestJson.put("adw",  AdSize.getAdWidth(adSize));
                requestJson.put("adh",  AdSize.getAdHeight(adSize));
                requestJson.put("chn",  ConfigureModule.getConfigureData("", "c").toString());
                int mode = context.getResources().getConfiguration().orientation;
                // dso is 1 in landscape and 2 for any other orientation value.
                if (mode == Configuration.ORIENTATION_LANDSCAPE) { //横屏
                    requestJson.put("dso",  1);
                } else {
                    requestJson.put("dso",  2);
                }
                //device
                requestJson.put("device", DeviceInfo.device);
                requestJson.put("app", AppInfo.app);
                requestJson.put("geo", GeoInfo.loc);
                SDKLog.e("Request", requestJson.toString());
                // Queued at the head of the queue as task 259, the id that onResult and onError
                // check. AdParser turns the response body into the AdEntity those methods read.
                HttpUtil.AddTaskToQueueHead("https://api.adserver.example/phone/get.php", new StringEntity(requestJson.toString(), "utf-8"),
                        259, new AdParser(), this);
                // Counted once the request is queued, not when a response arrives.
                AdManager.trackRequestAd();
            } catch (Exception e) {
                // JSON, cast and queueing failures are only logged. The listener gets no error,
                // although any pending timer message still fires.
                e.printStackTrace();
            }
        } else {
            if (null != adListener){
                adListener.onAdError("This AdView is invisible");
            }
        }
    }

	/**
	 * 产生动画
	 */
    private void generateSwitchAnime(){
        // A new animation pair is installed only when the random type differs from the last one.
        // Otherwise the switcher keeps the animations it already has.
        int curType = SwitchAnimeFactory.randomAnimeType();
        if(lastAnimeType == curType)
            return;
        lastAnimeType = curType;

        SwitchAnime anime = SwitchAnimeFactory.getSwitchAnimation(curType);
        viewSwitcher.setInAnimation(anime.getSwichInAnime(adSize));
        Animation outAnim = anime.getSwitchOutAnime(adSize);
        // When the out-animation ends, switchAdView runs and swaps the front and back references
        // after the transition.
        outAnim.setAnimationListener(new SwicthAnimeListener()); //动画结束后交换前后端WebView
        viewSwitcher.setOutAnimation(outAnim);
    }

    /**
     * Called whenever an ad page finishes loading. The child count tells which stage the switcher
     * is at.
     */
    private void onLoadAdFinish() {
        generateSwitchAnime();
        SDKLog.e("doll", "viewSwitcher.getChildCount() "+viewSwitcher.getChildCount());
        try {
            switch(viewSwitcher.getChildCount()) {
                // First ad: the front view is added as the only child and is shown.
                case 0:
                    viewSwitcher.addView(frontWebView);
                    break;
                // Second ad: the back view is added and displayed. The front view's client is
                // removed, so its later page events no longer reach this view.
                case 1:
                    frontWebView.setWebViewClient(null); //清除前端WebView的WebViewClient
                    viewSwitcher.addView(backWebView);
                    viewSwitcher.setDisplayedChild(viewSwitcher.indexOfChild(backWebView));
                    break;
                // Later ads: both children already exist, so the back view is simply brought
                // forward.
                default:
                    frontWebView.setWebViewClient(null); //清除前端WebView的WebViewClient
                    viewSwitcher.setDisplayedChild(viewSwitcher.indexOfChild(backWebView));
            }
            // Counted for each finished load. Any failure while adding children is swallowed.
            AdManager.trackShowAd();
        } catch (Exception e) {

        }

    }

	/**
	 * 动画监听类
	 */
    private class SwicthAnimeListener implements Animation.AnimationListener{

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            switchAdView();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

	/**
	 * 交换前后端WebView
	 */
    private void switchAdView() {
        // Without a back view, only one ad is on screen and there is nothing to swap.
        if(null != backWebView){
            WZAdWebView tmp = frontWebView;
            frontWebView = backWebView;
            backWebView = tmp;

            // After the swap, the old front view is now backWebView. It is cleared so that message
            // 257 can load the next ad into it.
            backWebView.clearCache(true);
            backWebView.destroyDrawingCache();
            backWebView.clearView();
        }
    }
    /**
     * 展示上报
     *
     * @param imp_send
     */
    private void sendShowTrack(ArrayList<String> imp_send) {

        // Stores the current impression list in Constants before queueing each URL.
        Constants.imp_send = imp_send;
        SDKLog.e("info", "AdView--显示上报--");
        try {
            for (String trackUrl : imp_send) {
                // Each impression URL is queued as task 260 with this view as listener. onResult
                // and onError act only on task 259, so these results are not processed further.
                HttpUtil.AddTaskToQueueHead(trackUrl, 260, new ClickParser(), this);
                SDKLog.e("info", "sendShowTrack--显示上报--:" + trackUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SDKLog.e("info", "AdView--显示上报出错--:" + e.getMessage());
        }
    }
    @Override
	@SuppressLint("WrongConstant")
    protected void onAttachedToWindow() {
        SDKLog.e("onAttachedToWindow", "onAttachedToWindow "+getVisibility());
        // The flag is set before the first request, because sendADRequest checks it.
        isOnScreen = true;
        // Re-arms the timer with the stored interval. A configured 0 is turned into -1 here, and
        // that -1 also prevents the immediate request below.
        setRefreshInterval(requestInterval);
        if (requestInterval != -1) {
            sendADRequest();
        }
        super.onAttachedToWindow();
    }

    @Override
    public int getVisibility() {
        return super.getVisibility();
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onDetachedFromWindow() {
        SDKLog.e("onDetachedFromWindow", "onDetachedFromWindow"+getVisibility());
        // With the flag cleared, any later sendADRequest reports the view as invisible.
        isOnScreen = false;
        // Stops the refresh but keeps its interval, so a view attached again refreshes again.
        mHandler.removeMessages(259);
        super.onDetachedFromWindow();
    }

	/**
	 * 设置广告刷新间隔, 单位是秒; -1 或 0 停止刷新
	 * @param seconds
	 */
    public void setRefreshInterval(int seconds) {
        SDKLog.e("setRefreshInterval", seconds+" "+"setRefreshInterval");
        // Both -1 and 0 are normalized to -1, which the message 259 handler treats as stopped.
        if (seconds == -1|| seconds == 0) {
            requestInterval = -1;
            mHandler.removeMessages(259);
            return;
        }
        requestInterval = seconds;
        // Removing pending messages first leaves only one refresh scheduled. For example, an
        // interval of 30 posts message 259 for 30000 ms from now.
        mHandler.removeMessages(259);
        mHandler.sendEmptyMessageDelayed(259, requestInterval * 1000);
    }
    {
        // Created with the no-argument Handler constructor, so it is bound to the looper of the
        // thread that builds the view, and both messages run on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 259:
                        // When refresh is stopped, the message is dropped and not rescheduled.
                        if (requestInterval == -1)
                            return;
                        // Without window focus the request is skipped, but the timer still
                        // reschedules, so refresh resumes once focus returns.
                        if(adView.hasWindowFocus())
                        	sendADRequest();
                        mHandler.removeMessages(259);
                        mHandler.sendEmptyMessageDelayed(259, (requestInterval) * 1000);
                        break;
                    case 257:
                        // msg.obj is the AdEntity that onResult posted.
                        AdEntity model = (AdEntity) msg.obj;
                        // The close-time and logo rules are applied to the ad HTML before it is
                        // loaded.
                        String css = RuleManage.getInstance().changeCloseTiem(closeTiem, model.html);
                        String loadContent = RuleManage.getInstance().changeAdLogo(adLogo, css);

                        // The first ad builds the front view with a white background.
                        // onLoadAdFinish adds it to the switcher once the page finishes.
                        if(null == frontWebView){
                            frontWebView = new WZAdWebView(context);
                            frontWebView.setAd(model);
                            frontWebView.getSettings().setSupportZoom(false);//可以控制广告不可缩放，
                            frontWebView.setBackgroundColor(Color.WHITE);
                            frontWebView.setWebViewClient(webClient);
                            webClient.setAdEntity(model);
                            frontWebView.loadDataWithBaseURL("", loadContent, "text/html", "UTF-8","");
                            if (null != adListener) {
                                frontWebView.setBannerListener(adListener);
                                // onAdShow is reported when loading starts, before the page has
                                // finished.
                                adListener.onAdShow(AdView.this);
                            }
                        }else{
                            // Later ads load into the back view. It is created once with a
                            // transparent background and reused after each swap.
                            if(null == backWebView){
                                backWebView = new WZAdWebView(context);
                                backWebView.setBackgroundColor(Color.TRANSPARENT);
                                backWebView.getSettings().setSupportZoom(false);//可以控制广告不可缩放，
                            }
                            // The shared client is attached again here because onLoadAdFinish
                            // removes it from the front view. Its ad entity is switched to this ad
                            // so click handling uses the right data.
                            backWebView.setWebViewClient(webClient);
                            webClient.setAdEntity(model);
                            backWebView.setAd(model);
                            backWebView.loadDataWithBaseURL("", loadContent, "text/html", "UTF-8","");
                            if (null != adListener) {
                                backWebView.setBannerListener(adListener);
                                adListener.onAdShow(AdView.this);
                            }

                        }
                        // Impression trackers are sent as soon as loading begins, for both front
                        // and back loads.
                        sendShowTrack(model.imp);
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * 请求广告请求的回调
     *
     * @param result
     */
    @Override
    public void onResult(Object result) {
        TaskEntity task = (TaskEntity) result;
        // Results for other task ids, such as the task 260 impression trackers, are not handled.
        if (task.taskId == 259) {
            AdEntity model = (AdEntity) task.outObject;
            // res 0 means the server returned an ad; any other value is treated as no ad.
            if (model.res == 0) {
                // 判断包名规则
                if(RuleManage.getInstance().isValid(context, model.denypkg, model.havepkg, model.ruleurl)){

                    // 有广告，重置相关统计
                    if (preferencesHelper != null) {
                        // A served ad resets the stored failure count and time, and saves the
                        // server's no-ad limits for this slot.
                        preferencesHelper.saveBcont(0);
                        preferencesHelper.saveBtime("");
                        preferencesHelper.savaNoadnum(altavelSlotid, model.noadnum);
                        preferencesHelper.savaNoadwait(altavelSlotid, model.noadwait);
                    }

                    //计算是否宽高比还原
                    try {
                        // Only views created without a size, showing ads wider than they are tall,
                        // are resized.
                        if(autoSize){
                            if(model.adw > 0 && model.adh> 0 && model.adw > model.adh ){

                                DecimalFormat df = new DecimalFormat("0.00");
                               // Example: a 640x100 ad gives a ratio of 6.4. With getWidth() of
                               // 1080 px and a 10 dp margin at density 3 (30 px), tmpW is 1020,
                               // tmpH is 159 and w is 1017.
                               double bl = (1.0*model.adw)/model.adh;

                                SDKLog.e(getClass().getName(),"宽高比:"+bl);
                                //两边留空的像素
                                int outW = (int)( TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sideMarginSize, context.getResources().getDisplayMetrics()));

                                //宽度
                                int tmpW = getWidth() - (2*outW);
                                SDKLog.e(getClass().getName(),"-----宽:"+getWidth());
                                // The height follows from the available width. Multiplying back
                                // can give a width a pixel or so narrower, because both steps
                                // truncate.
                                int tmpH = (int) ((float) tmpW/bl);
                                int w = (int)(tmpH*bl);

                                SDKLog.e(getClass().getName(),"实际展示的高:"+tmpH+"宽:"+w);

                                // With no side margin, the switcher keeps its initial params and
                                // the computed size is not applied.
                                if(sideMarginSize > 0){
                                    LayoutParams params = new LayoutParams(w, tmpH, 153);
                                    params.setMargins(outW, 0, outW, 0);

                                    //相应获取宽高进行设置
                                    viewSwitcher.setLayoutParams(params);
                                }
                            }
                        }
                    }catch (Exception e){

                    }
                    // The ad is handed to the handler as message 257, where the WebView work
                    // happens. The refresh timer is left as it is on this path.
                    mHandler.sendMessage(ActionMessage.obtain(257, model));
                    AdManager.trackFetchedAd();
                }else {

                    // The package rules rejected the ad. It is handled like an empty result: the
                    // listener is told, the failure is counted and the timer is re-armed.
                    if (null != adListener) {
                        adListener.onAdError(ErrorCode.PKG_RULE_LIMIT.getCode());
                    }

                    if (preferencesHelper != null) {
                        preferencesHelper.saveBcont(preferencesHelper.getBcont() + 1);
                        preferencesHelper.saveBtime(Utils.getDate("yyyy-M-d HH:mm:ss"));
                    }

                    // Re-arming with the current interval restarts the full delay from now. If the
                    // interval is -1, refresh simply stays stopped.
                    setRefreshInterval(requestInterval);

                }

            } else {
                if (null != adListener){
                    // A non-empty server message is passed through; otherwise the generic
                    // not-found code is used.
                    if(null != model.msg && !model.msg.isEmpty()){
                        adListener.onAdError(model.msg);
                    }else{//后台返回没有异常提示
                        adListener.onAdError(ErrorCode.FOUND_AD_ERR.getCode());
                    }
                }

                // 无广告，开始统计
                if (preferencesHelper != null) {
                    // Each empty result increments the stored count and records the time in
                    // yyyy-M-d HH:mm:ss form.
                    preferencesHelper.saveBcont(preferencesHelper.getBcont() + 1);
                    preferencesHelper.saveBtime(Utils.getDate("yyyy-M-d HH:mm:ss"));
                }

                setRefreshInterval(requestInterval);
            }
        }
    }

    /**
     * 广告请求失败回调
     */
    @Override
    public void onError(Object result) {
        // Request failures for task 259 report the task's error message, re-arm the timer and
        // count the failure. Any exception while doing so is caught and logged.
        try {
            TaskEntity task = (TaskEntity) result;
            if (task.taskId == 259) {
                if (null != adListener){
                    adListener.onAdError(task.errorMsg.errorMessage);
                }
                setRefreshInterval(requestInterval);

                // 请求广告出错开始统计
                if (preferencesHelper != null) {
                    preferencesHelper.saveBcont(preferencesHelper.getBcont() + 1);
                    preferencesHelper.saveBtime(Utils.getDate("yyyy-M-d HH:mm:ss"));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

	/**
	 * 是否被遮挡
	 */
    protected boolean isCover() {
        // The view counts as covered when nothing is visible, or when the visible rectangle is
        // smaller than the measured size on either axis, for example a 320x50 view clipped to
        // 320x30.
        Rect r = new Rect();
        boolean visible;
        visible = getGlobalVisibleRect(r);
        if (!visible || r.width() < getMeasuredWidth() || r.height() < getMeasuredHeight()) {
            return true;
        }
        return !visible;
    }
}
