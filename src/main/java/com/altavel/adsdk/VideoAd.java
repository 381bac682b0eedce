/*
 * Runs one rewarded video ad at a time. init stores the activity, app id and listener, then signs
 * the video slot in with the server. loadVideoAd posts a JSON request, and onResult checks the
 * answer and the package rules, downloads the video on a background thread, then marks the ad
 * ready on the main thread. playVideoAd passes the ad's fields to InterstitialAdActivity as intent
 * extras and clears the ready flag, so each load serves one play. The loading and ready flags
 * block a second request while one is running or an ad waits to be played.
 */
package com.altavel.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.altavel.adsdk.api.AltavelAdAPI;
import com.altavel.adsdk.api.ErrorCode;
import com.altavel.adsdk.basic.RuleManage;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.utils.MD5;
import com.altavel.adsdk.utils.NetworkUtil;
import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.Utils;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import java.io.File;

/**
 * The rewarded video ad: it asks the server for the "video" slot, caches the video in
 * DownloadService.DL_PATH and plays it in InterstitialAdActivity, which reports to the listeners.
 */
public class VideoAd implements TaskEntity.OnResultListener {
    public static final String SLOT = "video";
    /**
     * A single shared instance, so these fields are the whole video state of the SDK.
     */
    private static final VideoAd instance = new VideoAd();
    private Activity activity;
    private String appid;
    private VideoAdListener listener;
    private OnVideoAdStateListener stateListener;
    private OnVideoLPGListener lpgListener;
    private AdEntity ad;
    /**
     * Set only after the video file is cached, and cleared by playVideoAd.
     */
    private boolean ready;
    /**
     * True from queueing the request until its answer or its download has been handled, and it
     * blocks a second request.
     */
    private boolean loading;

    /** The video ad's events, with the app id of the ad (its uniplayappid). */
    public interface OnVideoAdStateListener {
        void onVideoAdStart(String appid);

        void onVideoAdProgress(int current, int duration, String appid);

        void onVideoAdFailed(String error, String appid);

        void onVideoAdComplete(String appid);

        void onVideoAdClose(String appid);
    }

    /** Told when the video's landing page is clicked. */
    public interface OnVideoLPGListener {
        void onVideoLPGClickListener();
    }

    public static VideoAd getInstance() {
        return instance;
    }

    /**
     * Must run before loadVideoAd, which does nothing while activity is null. It also calls the
     * downloaded-content cleanup in Utils and signs the video slot in.
     */
    public void init(Activity activity, String appid, VideoAdListener listener) {
        this.activity = activity;
        this.appid = appid;
        this.listener = listener;
        AdManager.getInstance().initAdManager(activity, appid);
        Utils.DeleteDownLoadContentFileByTimeInterval(activity);
        AltavelAdAPI.getInstance().signIn(activity, appid, SLOT);
    }

    public void setOnVideoAdStateListener(OnVideoAdStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setOnVideoLPGListener(OnVideoLPGListener lpgListener) {
        this.lpgListener = lpgListener;
    }

    public VideoAdListener getVideoAdListener() {
        return listener;
    }

    public OnVideoAdStateListener getOnVideoAdStateListener() {
        return stateListener;
    }

    public OnVideoLPGListener getOnVideoLPGListener() {
        return lpgListener;
    }

    public boolean isVideoReady() {
        return ready;
    }

    public void loadVideoAd() {
        // These cases return without telling the listener: init has not run, a request is running,
        // or an ad is waiting to be played.
        if (activity == null || loading || ready) {
            return;
        }
        // An offline device fails at once, before the loading flag is set.
        if (!NetworkUtil.getInstance(activity).isConnected()) {
            failed("Network Error");
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("appid", appid);
            json.put("slotid", SLOT);
            json.put("vsdk", 50802);
            json.put("adt", 5);
            json.put("chn", ConfigureModule.getConfigureData("", "c").toString());
            // 1 for landscape, 2 for any other orientation.
            json.put("dso", activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 2);
            json.put("device", DeviceInfo.device);
            json.put("app", AppInfo.app);
            json.put("geo", GeoInfo.loc);
            // Set only after the JSON is filled, so a failure while filling it leaves the flag
            // clear.
            loading = true;
            HttpUtil.AddTaskToQueueHead("https://api.adserver.example/phone/get.php", new StringEntity(json.toString(), "utf-8"),
                    259, new AdParser(), this);
        } catch (Exception e) {
            // Any exception while building the request is reported as PARAMETER_ERR_LIMIT.
            failed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
        }
    }

    @Override
    public void onResult(Object result) {
        // HttpUtil passes the TaskEntity itself; AdParser stored the AdEntity in its outObject.
        final AdEntity entity = (AdEntity) ((TaskEntity) result).outObject;
        // A non-zero res or an empty video URL fails the load. The error is FOUND_AD_ERR when msg
        // is empty and AD_NOT_FOUND when the server sent a message.
        if (entity.res != 0 || entity.vurl.isEmpty()) {
            loading = false;
            failed(entity.msg.isEmpty() ? ErrorCode.FOUND_AD_ERR.getCode() : ErrorCode.AD_NOT_FOUND.getCode());
            return;
        }
        // Fails when a denied package is installed, or when required packages are listed and none
        // of them is installed.
        if (!RuleManage.getInstance().isValid(activity, entity.denypkg, entity.havepkg, entity.ruleurl)) {
            loading = false;
            failed(ErrorCode.PKG_RULE_LIMIT.getCode());
            return;
        }
        // The download does network I/O, so it runs on its own thread. The flags and the listener
        // are touched only in the Runnable posted back to the main looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean cached = cache(entity.vurl);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared in both outcomes, so a failed download allows a new load.
                        loading = false;
                        if (!cached) {
                            failed("video download failed");
                            return;
                        }
                        ad = entity;
                        ready = true;
                        if (listener != null) {
                            listener.onVideoAdReady();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onError(Object error) {
        loading = false;
        // HttpUtil's message, for example "HTTP 404" or "Network Error: " followed by the
        // exception text.
        failed(((TaskEntity) error).errorMsg.errorMessage);
    }

    private void failed(String error) {
        SDKLog.e("VideoAd", "failed: " + error);
        if (listener != null) {
            listener.onVideoAdFailed(error);
        }
    }

    /** Downloads the video into DownloadService.DL_PATH, named by the MD5 of its URL. */
    static boolean cache(String vurl) {
        // The file is named by the MD5 of the URL, so one video URL always maps to the same file.
        File file = new File(DownloadService.DL_PATH + MD5.getMD5(vurl));
        // Because of short-circuiting, fetch is called only when no non-empty file exists. An
        // existing non-empty file counts as cached without any further check.
        return file.isFile() && file.length() > 0 || DownloadService.fetch(vurl, file);
    }

    /** Plays the cached video in InterstitialAdActivity. */
    public void playVideoAd() {
        // Without a ready ad the listener gets AD_NOT_FOUND instead of a play.
        if (!ready || ad == null) {
            failed(ErrorCode.AD_NOT_FOUND.getCode());
            return;
        }
        // Cleared before the activity starts, so a second call fails rather than replaying. The
        // cached file stays for a later load of the same URL.
        ready = false;
        activity.startActivity(intent(activity, ad));
        AdManager.trackShowAd();
    }

    /**
     * Copies the ad's fields into extras, a few of them under ParserTags keys. The started
     * activity must read these same keys, so renaming one here changes what it receives.
     */
    static Intent intent(Context context, AdEntity ad) {
        Intent intent = new Intent(context, InterstitialAdActivity.class);
        intent.putExtra("vurl", ad.vurl);
        intent.putExtra("vhtml", ad.vhtml);
        intent.putExtra("lpg", ad.lpg);
        intent.putExtra("lurl", ad.lurl);
        intent.putExtra("lpic", ad.lpic);
        intent.putExtra("lpgclick", ad.lpgclick);
        intent.putExtra("lpgclose", ad.lpgclose);
        intent.putExtra("vs", ad.vs);
        intent.putExtra("vc", ad.vc);
        intent.putExtra("vi", ad.vi);
        intent.putExtra("imp", ad.imp);
        intent.putExtra("cname", ad.cname);
        intent.putExtra(ParserTags.downsucc, ad.downsucc);
        intent.putExtra("installsucc", ad.installsucc);
        intent.putExtra("appactive", ad.appactive);
        intent.putExtra("keep", ad.keep);
        intent.putExtra("btnid", ad.btnid);
        intent.putExtra("btnsz", ad.btnsz);
        intent.putExtra("isbtn", ad.isbtn);
        intent.putExtra("dtimes", ad.dtimes);
        intent.putExtra("noxy", ad.noxy);
        intent.putExtra("hidedtip", ad.hidedtip);
        intent.putExtra("sin", ad.sin);
        intent.putExtra("rpt", ad.rpt);
        intent.putExtra("istouch", ad.istouch);
        intent.putExtra("hidelogo", ad.hidelogo);
        intent.putExtra("logoid", ad.logoid);
        intent.putExtra("ismute", ad.ismute);
        intent.putExtra("issuona", ad.issuona);
        intent.putExtra("adLogo", ad.adlogo);
        intent.putExtra("md5", ad.md5);
        intent.putExtra("appname", ad.appname);
        intent.putExtra("appicon", ad.appicon);
        intent.putExtra("pkg", ad.pkg);
        intent.putExtra(ParserTags.ad_deeplink, ad.ad_deeplink);
        intent.putExtra(ParserTags.clktype, ad.clktype);
        intent.putExtra(ParserTags.words, ad.words);
        intent.putExtra("pt", ad.pt);
        // Added only when non-empty, so a reader finds no extra at all rather than an empty
        // string.
        if (!ad.uniplayappid.isEmpty()) {
            intent.putExtra("uniplayappid", ad.uniplayappid);
        }
        return intent;
    }
}
