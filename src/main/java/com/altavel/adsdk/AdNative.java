/*
 * Requests one native ad at a time from an ad server, passes it to an AdNativeListener, and on
 * click opens it as a deep link, an APK download or an in-app page while sending impression and
 * click tracking URLs. A process-wide singleton holds the context, the app id, a request-in-flight
 * flag, the list of accepted ads and the static current ad `ad`, which loading, clicking and
 * tracking all share. init must run first, because loading reads the context and app id it stores.
 * Each load queues an HTTP task whose outcome returns through onResult or onError, routed by task
 * id. Clicks with clktype 1 first fetch lpg as task 263, and the ad is opened once that task
 * succeeds or fails.
 */
package com.altavel.adsdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import com.altavel.adsdk.api.ErrorCode;
import com.altavel.adsdk.api.AltavelAdAPI;
import com.altavel.adsdk.basic.RuleManage;
import com.altavel.adsdk.entity.GdtEntity;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.parser.GdtParser;
import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.NetworkUtil;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.Record;
import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.Utils;

import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Implementing TaskEntity.OnResultListener lets every queued HTTP task (ad fetch, click pre-fetch
 * and tracking pings) report back to this object.
 */
public class AdNative implements TaskEntity.OnResultListener {
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile AdNative instance;
    private Context context;
    private String altavelAppid;
    /**
     * 广告位ID
     */
    private String altavelSlotid = "feed";
    private AdNativeListener adNativeListener;

    /**
     * adNativeState starts at -1, which is neither constant, so the first load is not blocked as
     * in flight.
     */
    static final int Default_State = 0, Request_State = 1;
    int adNativeState = -1;
    /**
     * Each ad accepted in onResult is appended here, and its position becomes the index in
     * NativeAdInfo that onDisplay(int) and setOnClickListener(int, ...) take. Indices stay valid
     * until clear() empties the list.
     */
    private ArrayList<AdEntity> adEntityList = new ArrayList<AdEntity>();
    /**
     * -999 marks coordinates that have not been set yet. They keep that value until
     * setOnClickListener(index, x, y, ...) stores real touch points, and openMethod and showTrack
     * pass them to Utils.replaceXY.
     */
    private float up_y = -999.0F, up_x = -999.0F, down_y = -999.0F, down_x = -999.0F;


    private PreferencesHelper ph;


    /**
     * The synchronized method plus the inner null check means at most one instance is created even
     * under concurrent first calls.
     */
    public synchronized static AdNative getInstance() {
        if (instance == null) {
            synchronized (VideoAd.class) {
                if (instance == null) {
                    instance = new AdNative();
                }
            }
        }
        return instance;
    }

    public void setAdNativeListener(AdNativeListener adNativeListener) {
        this.adNativeListener = adNativeListener;
    }

    /**
     * Keeps the listener already set. When offline it reports "Network Error" and returns before
     * ph is assigned, so failure counters are not updated until a later init succeeds. The app id
     * is normalized only on the online path, e.g. "My App" becomes "myapp", while AdManager and
     * signIn receive the raw value.
     */
    public void init(Context c, String appid) {
        this.context = c;
        this.altavelAppid = appid;
        if (adSize == -1) {
            adSize = AdSize.getFixInterstitial();
        }

        if (!NetworkUtil.getInstance(c).isConnected()) {
            if (adNativeListener != null) {
                adNativeListener.onAdFailed("Network Error");

            }
            return;
        }

        altavelAppid = appid.replace(" ", "").toLowerCase();
        Utils.DeleteDownLoadContentFileByTimeInterval(c);

        // A stored native time of 0 means none was saved yet, so the start timestamp is written
        // only the first time. onResult overwrites it on each accepted ad.
        if (PreferencesHelper.getInstance(c).getNativeTime() == 0) {
            PreferencesHelper.getInstance(c).saveNativeTime();// 保存开始的时间戳
        }
        AdManager.getInstance().initAdManager(c, appid);

        AltavelAdAPI.getInstance().signIn(c, appid, altavelSlotid);

        ph = PreferencesHelper.getInstance(c);

    }

    /**
     * Same steps as init(Context, String), but the listener is stored first so an offline failure
     * reaches the one passed here.
     */
    public void init(Context c, String appid, AdNativeListener adNativeListener) {
        this.context = c;
        this.altavelAppid = appid;
        this.adNativeListener = adNativeListener;
        if (adSize == -1) {
            adSize = AdSize.getFixInterstitial();
        }

        if (!NetworkUtil.getInstance(c).isConnected()) {
            if (adNativeListener != null) {
                adNativeListener.onAdFailed("Network Error");

            }
            return;
        }

        altavelAppid = appid.replace(" ", "").toLowerCase();
        Utils.DeleteDownLoadContentFileByTimeInterval(c);

        if (PreferencesHelper.getInstance(c).getNativeTime() == 0) {
            PreferencesHelper.getInstance(c).saveNativeTime();// 保存开始的时间戳
        }
        AdManager.getInstance().initAdManager(c, appid);

        AltavelAdAPI.getInstance().signIn(c, appid, altavelSlotid);

        ph = PreferencesHelper.getInstance(c);

    }

    /**
     * Integer division truncates to whole seconds: start 1000 ms and end 31000 ms gives 30, which
     * is true; end 30999 gives 29, which is false.
     */
    private boolean isRequest(long start, long end) {
        long m = (end - start) / 1000;
        return m >= 30;

    }

    /**
     * 设置加载图片大小
     *
     * @param imgWidth  图片宽度
     * @param imgHeight 图片高度
     */
    public void setLoadImageSize(int imgWidth, int imgHeight) {
        // A value of 0 is replaced by 300 when the request is built, and that default then stays
        // in the field.
        image_width = imgWidth;
        image_height = imgHeight;
    }

    private int image_height = 0, image_width = 0;

    /**
     * Replaces the listener on every call, even when it returns at once because a request is in
     * flight; in that case the new listener gets the pending result. RuleManage.isSend gates
     * sending. The state is reset in the DeviceInfo and exception branches here, and otherwise in
     * onResult or onError.
     */
    public void loadAdNativeData(AdNativeListener l) {
        this.adNativeListener = l;

        if (adNativeState == Request_State) {
            return;
        }
        try {

            if (RuleManage.getInstance().isSend(context, altavelSlotid)) {
                // Marked before the request is built, so a second call made while this one is
                // pending returns at the check above.
                adNativeState = Request_State;
                SDKLog.e("mHandler", "请求广告");
                JSONObject jsonrequest = new JSONObject();
                jsonrequest.put("appid", altavelAppid);

                jsonrequest.put("slotid", altavelSlotid);
                jsonrequest.put("vsdk", 50802);
                jsonrequest.put("adt", 1);

                if (image_width == 0) {
                    image_width = 300;
                }
                if (image_height == 0) {
                    image_height = 300;
                }
                jsonrequest.put("adw", image_width);//获取图片的宽度
                jsonrequest.put("adh", image_height);
                jsonrequest.put("chn", ConfigureModule.getConfigureData("", "c").toString());


                // dso is 1 for landscape and 2 for any other orientation, including an undefined
                // one.
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    jsonrequest.put("dso", 1);
                } else {
                    jsonrequest.put("dso", 2);
                }

                // The device block must be filled in before loading. If it is null, the load fails
                // with PARAMETER_ERR_LIMIT and the state is reset so a later call can retry.
                if (DeviceInfo.device == null) {
                    if (adNativeListener != null) {
                        adNativeListener.onAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
                    }
                    adNativeState = Default_State;
                    return;
                } else {
                    jsonrequest.put("device", DeviceInfo.device);
                    jsonrequest.put("app", AppInfo.app);
                    jsonrequest.put("geo", GeoInfo.loc);

                }

                SDKLog.e("Request", jsonrequest.toString());


                StringEntity reqEntity = new StringEntity(jsonrequest.toString(),
                        "utf-8");
                // Task id 259 is what onResult and onError match. AdParser turns the response into
                // the AdEntity that onResult reads from outObject.
                HttpUtil.AddTaskToQueueHead("https://api.adserver.example/phone/get.php", reqEntity, 259, new AdParser(), this);
                // Counted only once the task is queued; a refused or aborted request is not
                // tracked.
                AdManager.trackRequestAd();
            } else {
                if (adNativeListener != null) {
                    adNativeListener.onAdFailed(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
                }

                SDKLog.e(this.getClass().getName(), "----7isSend:");
            }
        } catch (Exception e) {
            if (adNativeListener != null) {
                adNativeListener.onAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
            }
            e.printStackTrace();
            adNativeState = Default_State;
        }
    }

    /**
     * Same request flow as loadAdNativeData(AdNativeListener), but it keeps whatever listener is
     * already set.
     */
    public void loadAdNativeData() {
        if (adNativeState == Request_State) {
            return;
        }
        try {

            if (RuleManage.getInstance().isSend(context, altavelSlotid)) {
                adNativeState = Request_State;
                SDKLog.e("mHandler", "请求广告");
                JSONObject jsonrequest = new JSONObject();
                jsonrequest.put("appid", altavelAppid);

                jsonrequest.put("slotid", altavelSlotid);
                jsonrequest.put("vsdk", 50802);
                jsonrequest.put("adt", 1);

                if (image_width == 0) {
                    image_width = 300;
                }
                if (image_height == 0) {
                    image_height = 300;
                }
                jsonrequest.put("adw", image_width);
                jsonrequest.put("adh", image_height);
                jsonrequest.put("chn", ConfigureModule.getConfigureData("", "c").toString());


                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    jsonrequest.put("dso", 1);
                } else {
                    jsonrequest.put("dso", 2);
                }

                if (DeviceInfo.device == null) {
                    if (adNativeListener != null) {
                        adNativeListener.onAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
                    }
                    adNativeState = Default_State;
                    return;
                } else {
                    jsonrequest.put("device", DeviceInfo.device);
                    jsonrequest.put("app", AppInfo.app);
                    jsonrequest.put("geo", GeoInfo.loc);

                }

                SDKLog.e("Request", jsonrequest.toString());


                StringEntity reqEntity = new StringEntity(jsonrequest.toString(),
                        "utf-8");
                HttpUtil.AddTaskToQueueHead("https://api.adserver.example/phone/get.php", reqEntity, 259, new AdParser(), this);
                AdManager.trackRequestAd();
            } else {
                if (adNativeListener != null) {
                    adNativeListener.onAdFailed(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
                }

                SDKLog.e(this.getClass().getName(), "----7isSend:");
            }
        } catch (Exception e) {
            if (adNativeListener != null) {
                adNativeListener.onAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
            }
            e.printStackTrace();
            adNativeState = Default_State;
        }
    }

    @Override
    public void onResult(Object obj) {
        // Routes by task id: 259 is the ad fetch and 263 the click pre-fetch. Tracking tasks 260
        // and 257 match neither branch, so their results are ignored.
        TaskEntity entity = (TaskEntity) obj;
        if (entity.taskId == 259) {
            AdEntity item = (AdEntity) entity.outObject;

            // res 0 is the success branch. The ad must also pass RuleManage.isValid on its deny
            // and have package lists and rule URL.
            if (item.res == 0) {
                // 渠道包广告投放规则
                boolean state = RuleManage.getInstance().isValid(context, item.denypkg, item.havepkg, item.ruleurl);
                if (state) {
                    // The static ad becomes the latest accepted one, which the deprecated no-index
                    // methods act on.
                    ad = item;
                    NativeAdInfo nativeAdInfo = new NativeAdInfo(item.img, item.title, item.adlogo, item.txt);
                    nativeAdInfo.setIcon(item.icon);
                    nativeAdInfo.setLpg(item.lpg);
                    nativeAdInfo.setAct(item.act);

                    if (!Utils.stringIsEmpty(item.img2)) {
                        nativeAdInfo.setImage_url2(item.img2);
                    }

                    if (!Utils.stringIsEmpty(item.img3)) {
                        nativeAdInfo.setImage_url3(item.img3);
                    }

                    // The index is taken before adding: the first ad after clear() gets 0, the
                    // next 1.
                    nativeAdInfo.setIndex(adEntityList.size());
                    adEntityList.add(ad);
                    if (adNativeListener != null) {
                        adNativeListener.onAdRecieved(item.msg, nativeAdInfo);
                    }
                    adNativeState = Default_State;
                    PreferencesHelper.getInstance(context).saveNativeTime();
                    AdManager.trackFetchedAd();

                    // A success resets the failure count and time, and stores the per-slot noadnum
                    // and noadwait values sent with the ad.
                    if (ph != null) {
                        ph.saveNcont(0);
                        ph.saveNtime("");
                        ph.savaNoadnum(altavelSlotid, item.noadnum);
                        ph.savaNoadwait(altavelSlotid, item.noadwait);
                    }
                } else {
                    // A rejected ad is not added to the list, and it counts as a failure like a
                    // server error.
                    if (adNativeListener != null) {
                        adNativeListener.onAdFailed(ErrorCode.PKG_RULE_LIMIT.getCode());
                    }
                    adNativeState = Default_State;
                    if (ph != null) {
                        ph.saveNcont(ph.getNcont() + 1);
                        ph.saveNtime(Utils.getDate("yyyy-M-d HH:mm:ss"));
                    }
                }
            } else {
                // The server's message is preferred. A null or empty one falls back to
                // FOUND_AD_ERR.
                if (adNativeListener != null) {
                    if (null != item.msg && !item.msg.isEmpty()) {
                        adNativeListener.onAdFailed(item.msg);
                    } else {
                        adNativeListener.onAdFailed(ErrorCode.FOUND_AD_ERR.getCode());
                    }

                }
                adNativeState = Default_State;
                if (ph != null) {
                    ph.saveNcont(ph.getNcont() + 1);
                    ph.saveNtime(Utils.getDate("yyyy-M-d HH:mm:ss"));
                }
            }
        }

        // Result of the click pre-fetch queued by setOnClickListener. It works on the static ad,
        // which that click method selected.
        if (263 == entity.taskId) {// 广点通对接上报
            GdtEntity item = (GdtEntity) entity.outObject;

            SDKLog.e("clktype", "替换前 ----:" + ad.click.toString());
            // The click id is substituted only when ret is "0" and a click id is present. It goes
            // into all four tracking lists, and a non-empty dstlink (chosen by ad.noxy) replaces
            // the landing page.
            if (!TextUtils.isEmpty(item.getRet()) && item.getRet().equals("0") && !TextUtils.isEmpty(item.getClickid())) {

                SDKLog.e("clktype", "-----  替换 ----:");

                ad.click = Utils.replaceClickId(ad.click, item.getClickid());
                ad.downsucc = Utils.replaceClickId(ad.downsucc, item.getClickid());
                ad.installsucc = Utils.replaceClickId(ad.installsucc, item.getClickid());
                ad.appactive = Utils.replaceClickId(ad.appactive, item.getClickid());

                if (!TextUtils.isEmpty(item.getDstlink(ad.noxy))) {
                    ad.lpg = item.getDstlink(ad.noxy);
                }
            }
            SDKLog.e("clktype", "替换后 ----:" + ad.click.toString());
            // The ad opens whether or not the replacement happened.
            openMethod(ad);
        }
    }

    @Override
    public void onError(Object obj) {
        // Catching Throwable keeps errors in listener callbacks or missing fields from reaching
        // the HTTP layer that called back.
        try {
            TaskEntity entity = (TaskEntity) obj;
            if (entity.taskId == 259) {


                if (ph != null) {
                    ph.saveNcont(ph.getNcont() + 1);
                    ph.saveNtime(Utils.getDate("yyyy-M-d HH:mm:ss"));
                }

                if (adNativeListener != null) {
                    // An empty error message is replaced with a default text and written back into
                    // the entity before it is reported.
                    if (TextUtils.isEmpty(entity.errorMsg.errorMessage)) {
                        entity.errorMsg.errorMessage = "暂无广告数据";
                    }
                    adNativeListener.onAdFailed(entity.errorMsg.errorMessage);
                }
                adNativeState = Default_State;
            }

            // A failed pre-fetch still opens the ad, with its landing page unchanged.
            if (263 == entity.taskId) {
                SDKLog.e("clktype", "----- onError----:");
                openMethod(ad);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * @param index 广告位的下标
     */
    public void onDisplay(int index) {
        try {
            AdEntity item = adEntityList.get(index);
            if (item != null) {
                SDKLog.e("info", "------显示上报----");
                ArrayList<String> url = item.imp;
                Constants.imp_send = item.imp;
                for (String u : url) {
                    SDKLog.e("info", "显示上报url:" + u);
                    HttpUtil.AddTaskToQueueHead(u, 260, new ClickParser(), this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the index is out of range, the previously selected static ad is used instead.
     */
    @Deprecated
    public void setOnClickListener(int index) {

        if (adEntityList.size() > index) {
            ad = adEntityList.get(index);
        }
        SDKLog.e("clktype", "ad.clktype ----:" + ad.clktype);

        // clktype 1 first fetches lpg as task 263, and onResult or onError then calls openMethod.
        // Any other clktype opens the ad at once.
        if (ad.clktype == 1) {
            HttpUtil.AddTaskToQueueHead(ad.lpg, 263, new GdtParser(), this);
        } else {
            openMethod(ad);
        }
    }

    /**
     * Same selection and dispatch as setOnClickListener(int).
     */
    @Deprecated
    public void setOnClickListener(View view, int index) {

        if (adEntityList.size() > index) {
            ad = adEntityList.get(index);
        }

        SDKLog.e("clktype", "ad.clktype ----:" + ad.clktype);

        if (ad.clktype == 1) {
            HttpUtil.AddTaskToQueueHead(ad.lpg, 263, new GdtParser(), this);
        } else {
            openMethod(ad);
        }
    }

    /**
     * 放大关闭按钮
     */
    public void setCLoseBtnBig() {
        // Sets a global value in Constants that other classes read.
        Constants.CLOSE_BUTTON = 38;
    }

    /**
     * 广点通对接
     *
     * @param index
     * @param down_x
     * @param down_y
     * @param up_x
     * @param up_y
     */
    public void setOnClickListener(int index, float down_x, float down_y, float up_x, float up_y) {
        // Stored in fields so that openMethod and showTrack substitute the same touch points
        // later.
        SDKLog.e(this.getClass().getName(), ".x-y ----dx:" + down_x + "--dy:" + down_y + "--ux:" + up_x + "--uy:" + up_y);
        this.down_x = down_x;
        this.down_y = down_y;
        this.up_x = up_x;
        this.up_y = up_y;

        if (adEntityList.size() > index) {
            ad = adEntityList.get(index);
        }
        // Coordinates are substituted into lpg before the pre-fetch request, and openMethod
        // substitutes them again when it opens the ad.
        ad.lpg = Utils.replaceXY(ad.lpg, down_x, down_y, up_x, up_y,this.getClass().getName());
        SDKLog.e(this.getClass().getName(), "替换后lpg:" + ad.lpg);
        SDKLog.e("clktype", "ad.clktype ----:" + ad.clktype);

        if (ad.clktype == 1) {
            HttpUtil.AddTaskToQueueHead(ad.lpg, 263, new GdtParser(), this);
        } else {
            openMethod(ad);
        }

    }

    /**
     * Later ads start again at index 0. The static ad is not cleared.
     */
    public void clear() {
        if (adEntityList != null) {
            adEntityList.clear();
        }
    }


    /**
     * Order of choices: an empty lpg reports a failure; a deep link the device can resolve is
     * launched; an lpg that looks like an APK starts a download; anything else opens AdActivity.
     * Click tracking and trackShowAd run after every branch, including the failure branch.
     */
    private void openMethod(AdEntity ad) {

        if (ad != null && !TextUtils.isEmpty(ad.lpg)) {// 根据点击区域上报,进行参数替换

            ad.lpg = Utils.replaceXY(ad.lpg, down_x, down_y, up_x, up_y,this.getClass().getName());
            Intent intent1 = null;
            if (!TextUtils.isEmpty(ad.dplink)) {
                intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.dplink));
                if (intent1 != null && Utils.deviceCanHandleIntent(context, intent1)) {
                    intent1.setAction("android.intent.action.VIEW");
                    // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a
                    // context that is not an Activity.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                } else {
                    if (ad.lpg.endsWith("apk") || ad.lpg.contains(".apk") || Utils.isAPK(ad.lpg)) {
                        // The record is inserted first so its database id can be passed to
                        // DownloadService as "id".
                        long id = insertDownloadRecord(ad);
                        Intent intent = new Intent(context.getApplicationContext(), DownloadService.class);
                        intent.putExtra("action", "b");
                        intent.putExtra("id", id);
                        intent.putExtra("dtimes", ad.dtimes);
                        context.getApplicationContext().startService(intent);
                        // Started and bound through the application context, with mConnection
                        // receiving the binder.
                        context.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                        Utils.showToast(context, "正在下载中...请稍候!");
                    } else {
                        intent1 = new Intent(context, AdActivity.class);
                        intent1.putExtra("url", ad.lpg);
                        intent1.putExtra("st", ad.st);
                        intent1.putExtra("dtimes", ad.dtimes);
                        if (!TextUtils.isEmpty(ad.dplink)) {
                            intent1.putExtra("dplink", ad.dplink);
                        }

                        // kt, downsucc, installsucc and appactive must not be null here. Each is
                        // passed to AdActivity only when non-empty.
                        if (ad.kt.size() > 0) {
                            intent1.putExtra("kt", ad.kt);
                        }

                        //回调参数
                        if (!ad.downsucc.isEmpty()) {
                            intent1.putExtra("downsucc ", ad.downsucc);
                        }
                        if (!ad.installsucc.isEmpty()) {
                            intent1.putExtra("installsucc", ad.installsucc);
                        }
                        if (!ad.appactive.isEmpty()) {
                            intent1.putExtra("appactive", ad.appactive);
                        }
                        context.startActivity(intent1);
                    }
                }
            } else {
                if (ad.lpg.endsWith("apk") || ad.lpg.contains(".apk") || Utils.isAPK(ad.lpg)) {
                    long id = insertDownloadRecord(ad);
                    Intent intent = new Intent(context.getApplicationContext(), DownloadService.class);
                    intent.putExtra("action", "b");
                    intent.putExtra("id", id);
                    intent.putExtra("dtimes", ad.dtimes);
                    context.getApplicationContext().startService(intent);
                    context.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                    Utils.showToast(context, "正在下载中...请稍候!");
                } else {
                    intent1 = new Intent(context, AdActivity.class);
                    intent1.putExtra("url", ad.lpg);
                    intent1.putExtra("st", ad.st);
                    intent1.putExtra("dtimes", ad.dtimes);
                    if (!TextUtils.isEmpty(ad.dplink)) {
                        intent1.putExtra("dplink", ad.dplink);
                    }

                    if (ad.kt.size() > 0) {
                        intent1.putExtra("kt", ad.kt);
                    }

                    //回调参数
                    if (!ad.downsucc.isEmpty()) {
                        intent1.putExtra("downsucc ", ad.downsucc);
                    }
                    if (!ad.installsucc.isEmpty()) {
                        intent1.putExtra("installsucc", ad.installsucc);
                    }
                    if (!ad.appactive.isEmpty()) {
                        intent1.putExtra("appactive", ad.appactive);
                    }
                    context.startActivity(intent1);
                }
            }
        } else {
            if (adNativeListener != null) {
                adNativeListener.onAdFailed("暂无落地页数据.");
            }
        }
        showTrack(ad);
        AdManager.trackShowAd();
    }

    /**
     * Builds a download Record from the ad and returns the id from DatabaseUtils.insertRecord. The
     * installsucc and appactive lists are also saved in preferences under the landing-page URL. An
     * error in that step is swallowed, so the record is still inserted without those fields.
     */
    private long insertDownloadRecord(AdEntity mCurrentAd) {
        Record record = new Record();
        record.setUrl(mCurrentAd.lpg);
        record.setPkgName(mCurrentAd.pkg);
        record.setCname(Utils.list2String(mCurrentAd.cname));
        record.setIaction(mCurrentAd.iaction);

        // 广告信息回传
        record.setDownsucc(Utils.list2String(mCurrentAd.downsucc));
        try {
            if (!Utils.stringIsEmpty(Utils.list2String(mCurrentAd.installsucc))) {
                PreferencesHelper.getInstance(context).savaInstallsucc(record.getUrl(), Utils.list2String(mCurrentAd.installsucc));
                record.setInstallsucc(Utils.list2String(mCurrentAd.installsucc));
            }
            if (!Utils.stringIsEmpty(Utils.list2String(mCurrentAd.appactive))) {
                PreferencesHelper.getInstance(context).savaAppactive(record.getUrl(), Utils.list2String(mCurrentAd.appactive));
                record.setAppactive(Utils.list2String(mCurrentAd.appactive));
            }

        } catch (Throwable e) {
        }
        record.setApkmd5(mCurrentAd.md5);
        record.setSin(mCurrentAd.sin);
        record.setRpt(mCurrentAd.rpt);

        record.setAppname(mCurrentAd.appname);
        record.setAppicon(mCurrentAd.appicon);

        long id = DatabaseUtils.insertRecord(context, record);
        return id;
    }

    /**
     * 当前广告
     */
    private static AdEntity ad;

    /**
     * 广告尺寸
     */
    private int adSize = -1;


    @Deprecated
    public void onDisplay() {
        // Uses the latest accepted ad and does nothing if none has been received.
        if (ad != null) {
            SDKLog.e("info", "------显示上报----");
            ArrayList<String> url = ad.imp;

            try {
                Constants.imp_send = ad.imp;
                for (String u : url) {
                    SDKLog.e("info", "显示上报url:" + u);
                    HttpUtil.AddTaskToQueueHead(u, 260, new ClickParser(), this);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

        }

    }


    /**
     * Uses the static ad directly. When clktype is not 1, it opens through the String overload
     * with the ad's lpg.
     */
    @Deprecated
    public void setOnClickListener(Activity act) {
        SDKLog.e("clktype", "ad.clktype ----:" + ad.clktype);

        if (ad.clktype == 1) {
            HttpUtil.AddTaskToQueueHead(ad.lpg, 263, new GdtParser(), this);
        } else {
            openMethod(ad.lpg);
        }
    }


    /**
     * url is used only as the AdActivity page. The APK test uses ad.lpg, and there is no deep-link
     * branch or st and kt extras. Unlike the other overload, click tracking runs only when lpg is
     * non-empty.
     */
    private void openMethod(String url) {
        if (ad != null && !TextUtils.isEmpty(ad.lpg)) {

            if (ad.lpg.endsWith(".apk") || ad.lpg.contains(".apk") || Utils.isAPK(ad.lpg)) {
                long id = insertDownloadRecord(ad);
                Intent intent = new Intent(context.getApplicationContext(), DownloadService.class);
                intent.putExtra("action", "b");
                intent.putExtra("id", id);
                intent.putExtra("dtimes", ad.dtimes);
                context.getApplicationContext().startService(intent);
                context.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                Utils.showToast(context, "正在下载中...请稍候!");
            } else {
                Intent intent1 = new Intent(context, AdActivity.class);
                intent1.putExtra("url", url);

                intent1.putExtra("dtimes", ad.dtimes);
                if (!TextUtils.isEmpty(ad.dplink)) {
                    intent1.putExtra("dplink", ad.dplink);
                }
                //回调参数
                if (!ad.downsucc.isEmpty()) {
                    intent1.putExtra("downsucc ", ad.downsucc);
                }
                if (!ad.installsucc.isEmpty()) {
                    intent1.putExtra("installsucc", ad.installsucc);
                }
                if (!ad.appactive.isEmpty()) {
                    intent1.putExtra("appactive", ad.appactive);
                }
                context.startActivity(intent1);
            }
            showTrack();
            AdManager.trackShowAd();
        } else {
            if (adNativeListener != null) {
                adNativeListener.onAdFailed("暂无落地页数据.");
            }
        }
    }

    private DownloadService.DownloadBinder mDownloadBinder;
    /**
     * Holds the DownloadService binder while the bind made in openMethod is connected, and drops
     * it on disconnect.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mDownloadBinder = (DownloadService.DownloadBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mDownloadBinder = null;
        }
    };

    /**
     * 点击
     */
    private void showTrack(AdEntity adEntity) {
        SDKLog.e("info", "------点击上报----");
        try {
            Constants.click_send = adEntity.click;
            for (String u : adEntity.click) {
                SDKLog.e("info", "点击上报:" + u);
                HttpUtil.AddTaskToQueueHead(Utils.replaceXY(u, down_x, down_y, up_x, up_y,this.getClass().getName()), 257, new ClickParser(), this);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Same as showTrack(AdEntity), but it reads the static ad.
     */
    private void showTrack() {
        SDKLog.e("info", "------点击上报----");
        try {
            Constants.click_send = ad.click;
            for (String u : ad.click) {
                SDKLog.e("info", "点击上报:" + u);
                HttpUtil.AddTaskToQueueHead(Utils.replaceXY(u, down_x, down_y, up_x, up_y,this.getClass().getName()), 257, new ClickParser(), this);
            }
        } catch (Exception e) {


            e.printStackTrace();
        }
    }

}
