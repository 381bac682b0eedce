/*
 * Singleton that drives the interstitial, video and banner ad adapters held by
 * AdvertAdapterFactory. It forwards Activity and Application lifecycle calls to every adapter,
 * builds a play list of advert codes per ad type from the online config, and shows an ad by
 * walking that list until one adapter succeeds. Setup runs at most once per instance from init. It
 * starts at once when a local online config exists, or later when the online-config broadcast
 * arrives, and always ends in initAdverts, which creates and preloads the adapters. Each counted
 * show raises per-code play counts and re-sorts that type's list, so the first code tried changes
 * over time.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.LifecycleListener;
import com.drateno.advert.banner.BannerAdapter;
import com.drateno.advert.banner.BannerShowCallback;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.config.AdConfigItem;
import com.drateno.advert.config.OnlineConfig;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.factory.AdvertAdapterFactory;
import com.drateno.advert.interstitial.InterstitialAdapter;
import com.drateno.advert.interstitial.InterstitialLoadCallback;
import com.drateno.advert.interstitial.InterstitialShowCallback;
import com.drateno.advert.open.DratenoAdvert;
import com.drateno.advert.utils.AdvertChecker;
import com.drateno.advert.utils.PermissionRequester;
import com.drateno.advert.video.VideoAdapter;
import com.drateno.advert.video.VideoLoadCallback;
import com.drateno.advert.video.VideoShowCallback;
import com.drateno.core.util.Logger;
import com.drateno.common.util.PropertiesReader;
import com.drateno.data.analytics.sdk.track.StatisticsAgent;
import com.drateno.data.analytics.sdk.util.FileUtils;
import com.drateno.http.HttpManager;
import com.drateno.onlineconfig.OnlineConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdvertHelper implements LifecycleListener {
    /**
     * Created lazily by getInstance; the constructor is private, so all callers share this one
     * object and its play lists.
     */
    private static AdvertHelper instance;
    /**
     * Set only by init. Both the broadcast receiver and initAdverts read it, so neither path can
     * run before init has stored an Activity.
     */
    private Activity activity;
    /**
     * Current interstitial play order. Index 0 is the first code tried by showInterstitialAd, and
     * later indexes are fallbacks. sortAdverts clears and refills this same list after each
     * counted show.
     */
    private ArrayList<String> interstitialCodes;
    /**
     * One entry per configured interstitial network. Each holds the share, the play limit and the
     * running play count that sortAdverts uses to rebuild interstitialCodes.
     */
    private ArrayList<AdvertItem> interstitialItems;
    /**
     * Interstitial shows counted by recordAdShow since the last initAdverts. It is the denominator
     * when sortAdverts works out each item's played share.
     */
    private int interstitialShowCount;
    /**
     * Wall-clock milliseconds of the last interstitial show event. It stays 0 until the first one,
     * so the first call clears the interval check for any interval smaller than the current time.
     */
    private long lastInterstitialShowTime;
    /**
     * The video and banner lists and counters below follow the same rules as the interstitial
     * ones, each kept apart per ad type.
     */
    private ArrayList<String> videoCodes;
    private ArrayList<AdvertItem> videoItems;
    private ArrayList<String> bannerCodes;
    private ArrayList<AdvertItem> bannerItems;
    private int videoShowCount;
    private int bannerShowCount;
    /**
     * Guard for loadAdvertPlayLists. Once set, later calls return at once, so the per-type lists
     * are filled only once and are never appended to twice.
     */
    private boolean playlistsLoaded;
    /**
     * Empty until init stores the caller's key. initAdverts refuses to run while it is empty.
     */
    private String gameAppKey;
    /**
     * True only while onlineConfigReceiver is registered on the Activity, so onDestroy unregisters
     * it only when init really registered it.
     */
    private boolean receiverRegistered;
    /**
     * Listens for the online-config broadcast when init found no local config. onDestroy sets it
     * to null after unregistering it.
     */
    private BroadcastReceiver onlineConfigReceiver;

    private AdvertHelper() {
        this.interstitialCodes = new ArrayList<String>();
        this.interstitialItems = new ArrayList<AdvertItem>();
        this.interstitialShowCount = 0;
        this.lastInterstitialShowTime = 0L;
        this.videoCodes = new ArrayList<String>();
        this.videoItems = new ArrayList<AdvertItem>();
        this.bannerCodes = new ArrayList<String>();
        this.bannerItems = new ArrayList<AdvertItem>();
        this.videoShowCount = 0;
        this.bannerShowCount = 0;
        this.playlistsLoaded = false;
        this.gameAppKey = "";
        this.receiverRegistered = false;
        // Runs the same language and permission checks as the local-config branch of init, then
        // starts ad setup once the online config has arrived.
        this.onlineConfigReceiver = new BroadcastReceiver() {
            public void onReceive(final Context context, final Intent intent) {
                Logger.debug("Yodo1OnlineConfig  接收到广播，初始化广告");
                Logger.debug("Yodo1AdvertHelper  在线参数已经获取，初始化广告");
                // In a restricted language setting the receiver returns without setting up ads,
                // and it stays registered until onDestroy.
                if (AdvertChecker.isLanguageRestricted(AdvertHelper.this.activity)) {
                    Logger.warn("Yodo1Advert   中文环境下广告打开 非中文不初始化");
                    return;
                }
                if (AdvertChecker.needRequestPermissions()) {
                    PermissionRequester.requestPermissions(AdvertHelper.this.activity);
                }
                // postInitAdverts defers initAdverts to the UI thread, so the resume below may run
                // before or after the adapters are created.
                AdvertHelper.this.postInitAdverts();
                // onResume resumes adapters only when a local config exists, which was not so when
                // this receiver was registered. This path therefore resumes them itself, half a
                // second later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdvertHelper.this.resumeAdverts(AdvertHelper.this.activity);
                    }
                }, 500L);
            }
        };
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still get a single instance.
     */
    public static synchronized AdvertHelper getInstance() {
        if (AdvertHelper.instance == null) {
            AdvertHelper.instance = new AdvertHelper();
        }
        return AdvertHelper.instance;
    }

    @Override
    public void onCreateApplication(final Application application) {
        StatisticsAgent.onCreateApplication(application);
        OnlineConfigManager.getInstance().init(application, "");
        // The factory is set up here only when a local config already exists. Otherwise it is
        // first set up in initAdverts, and the loop below forwards to whatever adapters the
        // factory holds at this point.
        if (OnlineConfigManager.getInstance().hasLocalConfig())
            AdvertAdapterFactory.getInstance().init(application);
        for (final AdvertAdapterFactory.AdvertType advertType : AdvertAdapterFactory.AdvertType.values()) {
            final Map<String, AdvertAdapter> adapters = AdvertAdapterFactory.getInstance().getAdapters(advertType);
            for (Map.Entry<String, AdvertAdapter> entry : adapters.entrySet())
                if (entry.getValue() != null)
                    entry.getValue().onCreateApplication(application);
        }
    }

    /**
     * One-shot flag for init. It is set before any check that can return early, so a failed
     * language check still blocks later init calls.
     */
    private boolean initialized = false;

    /**
     * Entry point from the host Activity. It stores the key and Activity, sets up logging, HTTP,
     * statistics and the online config, and then either starts ad setup or waits for the config
     * broadcast.
     */
    public void init(final Activity activity, final String appKey) {
        if (initialized) {
            Logger.warn("Yodo1Advert 已初始化完成 ");
            return;
        }
        initialized = true;
        this.gameAppKey = appKey;
        this.activity = activity;
        // Logging is switched on only when the ".drateno" file contains the marker text.
        final String logSwitch = FileUtils.readFile(".drateno");
        if (!TextUtils.isEmpty(logSwitch) && logSwitch.contains("openYodo1Log")) {
            Logger.setDebugEnabled(true);
            Logger.setLogEnabled(true);
            Logger.debug("开启Yodo1Log，打开测试模式");
        }
        // The version name is read only for the log line below.
        final String versionName = PropertiesReader.getInstance().getValue(activity, "version.properties", "versionname");
        Logger.info("Yodo1Advert 当前SDK版本号为 ： " + versionName);
        HttpManager.getInstance().init(activity);
        // Statistics setup is posted to the UI thread. initAdverts calls StatisticsAgent.init
        // again with the same key once the adapters are being created.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StatisticsAgent.init(activity, appKey);
            }
        });
        OnlineConfigManager.getInstance().init(activity, appKey);
        // Without a local config, ads cannot be set up yet. The receiver below starts setup when
        // the online-config broadcast arrives.
        if (!OnlineConfigManager.getInstance().hasLocalConfig()) {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.drateno.broadcastreceiverregister.OnlineConfig");
            // Highest priority, so this receiver runs first when the broadcast is delivered in
            // order.
            intentFilter.setPriority(Integer.MAX_VALUE);
            activity.registerReceiver(this.onlineConfigReceiver, intentFilter);
            this.receiverRegistered = true;
        } else {
            Logger.debug("Yodo1OnlineConfig 本地有相关数据，初始化广告");
            // Same language rule as the receiver. Returning here leaves ads unset, and because
            // initialized is already true, a repeat init will not retry.
            if (AdvertChecker.isLanguageRestricted(activity)) {
                Logger.warn("Yodo1Advert   中文环境下广告打开 非中文不初始化");
                return;
            }
            // Permissions are only requested here, and setup goes on without waiting for the
            // user's answer.
            if (AdvertChecker.needRequestPermissions()) {
                Logger.warn("Yodo1Advert   申请所需权限");
                PermissionRequester.requestPermissions(activity);
            }
            this.postInitAdverts();
        }
    }

    /**
     * Starts a thread whose only work is to post initAdverts back to the UI thread. The effect is
     * that initAdverts runs on the UI thread, after this call returns.
     */
    private void postInitAdverts() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertHelper.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdvertHelper.this.initAdverts();
                    }
                });
            }
        }).start();
    }

    /**
     * Creates and preloads the adapters. The order matters: the factory is set up and the play
     * lists are built before the loop, so the reloads below have lists to work from.
     */
    private void initAdverts() {
        // An empty key means init never stored one. Nothing is set up and no adapter gets
        // onCreate.
        if (TextUtils.isEmpty(this.gameAppKey)) {
            Logger.error("gameAppkey is null...");
            return;
        }
        StatisticsAgent.init(this.activity, this.gameAppKey);
        AdvertAdapterFactory.getInstance().init(this.activity);
        StatisticsAgent.onEvent("InterstitialAdInit", "", "");
        StatisticsAgent.onEvent("VideoAdInit", "", "");
        StatisticsAgent.onEvent("BannerAdInit", "", "");
        // Show counters restart at zero while per-item play counts are kept, because
        // loadAdvertPlayLists builds the items only once.
        this.interstitialShowCount = 0;
        this.videoShowCount = 0;
        this.bannerShowCount = 0;
        // Builds the play lists at most once. Later runs of initAdverts keep the existing order
        // and counts.
        this.loadAdvertPlayLists(this.activity);
        for (final AdvertAdapterFactory.AdvertType advertType : AdvertAdapterFactory.AdvertType.values()) {
            final Map<String, AdvertAdapter> adapters = AdvertAdapterFactory.getInstance().getAdapters(advertType);
            for (Map.Entry<String, AdvertAdapter> entry : adapters.entrySet()) {
                if (entry.getValue() != null) {
                    // Each adapter gets onCreate before any reload, and interstitial and video
                    // adapters are preloaded right away. Banner adapters only get the statistics
                    // event; they are not preloaded here.
                    entry.getValue().onCreate(this.activity);
                    Logger.debug("Yodo1AdvertHelper  初始化广告  : " + advertType.name() + "  " + entry.getValue().getAdvertCode());
                    if (entry.getValue() instanceof InterstitialAdapter) {
                        StatisticsAgent.onEvent("InterstitialAdInitChannel", entry.getKey(), "");
                        this.reloadInterstitialAdvert((InterstitialAdapter) entry.getValue(), this.activity, entry.getKey());
                    } else if (entry.getValue() instanceof VideoAdapter) {
                        StatisticsAgent.onEvent("VideoAdInitChannel", entry.getKey(), "");
                        this.reloadVideoAdvert((VideoAdapter) entry.getValue(), this.activity, entry.getKey());
                    } else {
                        // An adapter of any other type gets onCreate but neither an event nor a
                        // preload.
                        if (!(entry.getValue() instanceof BannerAdapter)) {
                            continue;
                        }
                        StatisticsAgent.onEvent("BannerAdInitChannel", entry.getKey(), "");
                    }
                }
            }
        }
        // Adapter validation runs on a background thread, and only when DratenoAdvert.openLog is
        // set.
        if (DratenoAdvert.openLog) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AdvertHelper.this.validateAdapters(AdvertHelper.this.activity);
                }
            }).start();
        }
    }

    /**
     * Asks every adapter of every type to check its own integration. A null Activity skips all of
     * them.
     */
    public void validateAdapters(final Activity activity) {
        for (final AdvertAdapterFactory.AdvertType advertType : AdvertAdapterFactory.AdvertType.values()) {
            final Map<String, AdvertAdapter> adapters = AdvertAdapterFactory.getInstance().getAdapters(advertType);
            for (Map.Entry<String, AdvertAdapter> entry : adapters.entrySet()) {
                if (entry.getValue() == null || activity == null) {
                    continue;
                }
                entry.getValue().validateAdsAdapter(activity);
            }
        }
    }

    /**
     * Does nothing. Adapters get onCreate from initAdverts, after the config is known.
     */
    @Override
    public void onCreate(final Activity activity) {
    }

    @Override
    public void onStart(final Activity activity) {
        for (final AdvertAdapterFactory.AdvertType advertType : AdvertAdapterFactory.AdvertType.values()) {
            final Map<String, AdvertAdapter> adapters = AdvertAdapterFactory.getInstance().getAdapters(advertType);
            for (Map.Entry<String, AdvertAdapter> entry : adapters.entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().onStart(activity);
                }
            }
        }
    }

    @Override
    public void onResume(final Activity activity) {
        if (OnlineConfigManager.getInstance().hasLocalConfig()) {
            this.resumeAdverts(activity);
        }
        StatisticsAgent.onResume(activity);
        OnlineConfigManager.getInstance().onResume(activity);
    }

    /**
     * Posts to the UI thread a loop that calls onResume on every non-null adapter. It returns
     * before the adapters are resumed.
     */
    public void resumeAdverts(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (final AdvertAdapterFactory.AdvertType advertType : AdvertAdapterFactory.AdvertType.values()) {
                    final Map<String, AdvertAdapter> adapters = AdvertAdapterFactory.getInstance().getAdapters(advertType);
                    for (Map.Entry<String, AdvertAdapter> entry : adapters.entrySet()) {
                        if (entry.getValue() != null) {
                            entry.getValue().onResume(activity);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onPause(final Activity activity) {
        for (final AdvertAdapterFactory.AdvertType advertType : AdvertAdapterFactory.AdvertType.values()) {
            final Map<String, AdvertAdapter> adapters = AdvertAdapterFactory.getInstance().getAdapters(advertType);
            for (Map.Entry<String, AdvertAdapter> entry : adapters.entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().onPause(activity);
                }
            }
        }
        StatisticsAgent.onPause(activity);
    }

    @Override
    public void onStop(final Activity activity) {
        for (final AdvertAdapterFactory.AdvertType advertType : AdvertAdapterFactory.AdvertType.values()) {
            final Map<String, AdvertAdapter> adapters = AdvertAdapterFactory.getInstance().getAdapters(advertType);
            for (Map.Entry<String, AdvertAdapter> entry : adapters.entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().onStop(activity);
                }
            }
        }
    }

    @Override
    public void onDestroy(final Activity activity) {
        for (final AdvertAdapterFactory.AdvertType advertType : AdvertAdapterFactory.AdvertType.values()) {
            final Map<String, AdvertAdapter> adapters = AdvertAdapterFactory.getInstance().getAdapters(advertType);
            for (Map.Entry<String, AdvertAdapter> entry : adapters.entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().onDestroy(activity);
                }
            }
        }
        // Both checks are needed: the receiver is set to null after unregistering, and it is
        // registered only on the no-local-config path.
        if (this.onlineConfigReceiver != null && this.receiverRegistered) {
            activity.unregisterReceiver(this.onlineConfigReceiver);
            this.onlineConfigReceiver = null;
            this.receiverRegistered = false;
        }
        HttpManager.getInstance().cancelAll();
    }

    /**
     * Fills the interstitial, video and banner lists in that order. Any type whose switch is
     * closed keeps an empty list.
     */
    public void loadAdvertPlayLists(final Context context) {
        Logger.debug("Yodo1AdvertHelper, loadAdvertPlayList call ...");
        if (this.playlistsLoaded) {
            Logger.debug("Yodo1AdvertHelper, loadAdvertPlayList 确保广告列表只初始化一次");
            return;
        }
        this.playlistsLoaded = true;
        this.initAdvertList(OnlineConfig.ConfigAdType.Platform_InterstitialAd);
        this.initAdvertList(OnlineConfig.ConfigAdType.Platform_VideoAd);
        this.initAdvertList(OnlineConfig.ConfigAdType.Platform_BannerAd);
    }

    /**
     * Returns true once a show attempt has started; success or failure arrives later through
     * callback. Checks run in this order: network, configured adapters, the online switch, the
     * minimum interval, and a non-empty play list. Each one reports its own error code and returns
     * false.
     */
    public boolean showInterstitialAd(final Activity activity, final InterstitialCallback callback) {
        Logger.debug("Yodo1AdvertHelper, showInterstitialAd call ...");
        StatisticsAgent.onEvent("InterstitialAdShow", "", "");
        if (!this.isNetworkAvailable(activity)) {
            Logger.info("Yodo1AdvertHelper, 当前网络不可用");
            StatisticsAgent.onEvent("InterstitialAdShow", "", "fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return false;
        }
        if (AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Interstitial) == null || AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Interstitial).size() == 0) {
            Logger.info("Yodo1AdvertHelper, 播放中断， 在线参数未配置");
            StatisticsAgent.onEvent("InterstitialAdShow", "", "fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
            return false;
        }
        if (!AdvertChecker.isInterstitialOpen()) {
            Logger.info("Yodo1AdvertHelper, 播放中断， 在线参数开关关闭");
            StatisticsAgent.onEvent("InterstitialAdShow", "", "fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
            return false;
        }
        final long interval = AdvertChecker.getInterstitialInterval();
        // Example: with an interval of 30000 ms and a last show 10000 ms ago, 10000 < 30000, so
        // the call fails with ADVERT_ERROR_MISS_INTERVAL and the timestamp is left as it is.
        if (System.currentTimeMillis() - this.lastInterstitialShowTime < interval) {
            Logger.info("Yodo1AdvertHelper, 播放中断, 未达到指定的时间间隔");
            StatisticsAgent.onEvent("InterstitialAdShow", "", "fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
            return false;
        }
        if (this.interstitialCodes == null || this.interstitialCodes.size() <= 0) {
            Logger.debug("Yodo1AdvertHelper, 播放失败, 播放列表为空");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }
        // Always starts from the current head of the list, which sortAdverts may have changed
        // since the last show.
        final String advertCode = this.interstitialCodes.get(0);
        StatisticsAgent.onEvent("InterstitialAdShowChannel", advertCode, "");
        Logger.debug("Yodo1AdvertHelper, playlist_intersital  " + this.interstitialCodes.toString() + "   " + advertCode);
        this.showInterstitialAdByChannel(activity, advertCode, new InterstitialShowCallback() {
            // failIndex is the list position of the code being tried. The same callback object is
            // passed to each fallback, so the position carries across attempts.
            private int failIndex = 0;
            private boolean flag = false;

            @Override
            public void onEvent(final int event, final String advertCode) {
                Logger.debug("Yodo1AdvertHelper, showInterstitialAd callback, event = " + event + ", advertCode = " + advertCode);
                switch (event) {
                    case 4: {
                        StatisticsAgent.onEvent("InterstitialAdShow", advertCode, "success");
                        // The interval clock restarts only on the show event, not when the caller
                        // asks. Failed attempts therefore never delay the next one.
                        AdvertHelper.this.lastInterstitialShowTime = System.currentTimeMillis();
                        callback.onInterstitialShowSucceeded();
                        Logger.info("Yodo1AdvertHelper, showInterstitialAd " + advertCode + "   插屏广告展示成功");
                        AdvertHelper.this.sendAdvertBroadcast(activity, "DisPlay", advertCode);
                        break;
                    }
                    case 0: {
                        AdvertHelper.this.sendAdvertBroadcast(activity, "Close", advertCode);
                        callback.onInterstitialClosed();
                        StatisticsAgent.onEvent("InterstitialAdShowResultChannel", advertCode, "close");
                        break;
                    }
                    case 2: {
                        AdvertHelper.this.sendAdvertBroadcast(activity, "Click", advertCode);
                        callback.onInterstitialClicked();
                        StatisticsAgent.onEvent("InterstitialAdShowResultChannel", advertCode, "click");
                        break;
                    }
                }
            }

            @Override
            public void onShowFailed(final int errorCode, final String errorMessage, final String advertCode) {
                AdvertHelper.this.sendAdvertBroadcast(activity, "ShowFailed", advertCode);
                StatisticsAgent.onEvent("InterstitialAdShowResultChannel", advertCode, "fail");
                if (this.failIndex < AdvertHelper.this.interstitialCodes.size() - 1) {
                    ++this.failIndex;
                    final String nextCode = AdvertHelper.this.interstitialCodes.get(this.failIndex);
                    Logger.debug("Yodo1AdvertHelper, nextCode == " + nextCode);
                    StatisticsAgent.onEvent("InterstitialAdShowChannel", nextCode, "");
                    AdvertHelper.this.showInterstitialAdByChannel(activity, nextCode, this);
                } else {
                    Logger.debug("Yodo1AdvertHelper, 插屏广告展示失败 ...");
                    if (callback != null) {
                        callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            }
        });
        return true;
    }

    /**
     * Looks up the adapter for one code and shows it on the UI thread. Its events pass through to
     * interstitialCallback, which decides whether to fall back.
     */
    private void showInterstitialAdByChannel(final Activity activity, final String advertCode, final InterstitialShowCallback interstitialCallback) {
        Logger.debug("Yodo1AdvertHelper, showInterstitialAdByChannel call ...");
        final InterstitialAdapter advertAdapter = (InterstitialAdapter) AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Interstitial).get(advertCode);
        if (advertAdapter != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    advertAdapter.showIntersititalAdvert(activity, new InterstitialShowCallback() {
                        @Override
                        public void onEvent(final int event, final String advertCode) {
                            Logger.debug("Yodo1AdvertHelper, showInterstitialAdByChannel callback, event = " + event + ", advertCode = " + advertCode);
                            interstitialCallback.onEvent(event, advertCode);
                            // The close event counts the show, which re-sorts interstitialCodes,
                            // and preloads the same adapter for next time. The show event alone
                            // does neither.
                            if (event == 0) {
                                Logger.debug("Yodo1AdvertHelper,   播放完成，预加载下一次  当前展示广告为： " + advertCode);
                                AdvertHelper.this.recordAdShow(AdvertAdapterFactory.AdvertType.Interstitial, advertCode);
                                AdvertHelper.this.reloadInterstitialAdvert(advertAdapter, activity, advertCode);
                            }
                        }

                        @Override
                        public void onShowFailed(final int errorCode, final String errorMessage, final String advertCode) {
                            Logger.info("Yodo1AdvertHelper, " + advertCode + "的插屏广告展示失败, 错误原因可能为: " + errorMessage + ", errorCode = " + errorCode);
                            // The caller's fallback runs first, then the failed adapter is
                            // reloaded so it may be ready for a later call.
                            interstitialCallback.onShowFailed(errorCode, errorMessage, advertCode);
                            AdvertHelper.this.reloadInterstitialAdvert(advertAdapter, activity, advertCode);
                        }
                    });
                }
            });
        } else {
            Logger.info("Yodo1AdvertHelper, error, advertCode为" + advertCode + "的广告没有引入");
            // A code with no adapter fails at once on the calling thread with error 11, so the
            // outer fallback moves on to the next code without going through the UI thread.
            interstitialCallback.onShowFailed(11, "advertPlugin is null", advertCode);
        }
    }

    /**
     * Asks one adapter to preload. With no network it returns after the statistics event, without
     * asking the adapter. Results are only logged and counted.
     */
    public void reloadInterstitialAdvert(final InterstitialAdapter advertAdapter, final Activity activity, final String advertCode) {
        StatisticsAgent.onEvent("InterstitialAdReloadChannel", advertCode, "");
        Logger.debug("Yodo1AdvertHelper, reloadInterstitialAdvert ： " + advertCode);
        if (!this.isNetworkAvailable(activity)) {
            Logger.info("Yodo1AdvertHelper, 当前网络不可用");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                advertAdapter.reloadInterstitialAdvert(activity, new InterstitialLoadCallback() {
                    @Override
                    public void onLoadResult(final int result, final String advertCode) {
                        // Only results 1 and 0 produce a statistics event. Any other value is
                        // ignored.
                        switch (result) {
                            case 1: {
                                StatisticsAgent.onEvent("InterstitialAdReloadResultChannel", advertCode, "success");
                                Logger.debug("Yodo1AdvertHelper, reloadInterstitialAdvert 预加载完毕, callback, resultCode = " + result + ", advertCode = " + advertCode);
                                break;
                            }
                            case 0: {
                                StatisticsAgent.onEvent("InterstitialAdReloadResultChannel", advertCode, "fail");
                                Logger.warn("Yodo1AdvertHelper, reloadInterstitialAdvert 预加载失败, callback, resultCo " + result + ", advertCode = " + advertCode);
                                break;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns true if any adapter on the interstitial list reports a loaded ad. As a side effect,
     * every listed adapter that is not loaded is asked to reload. Codes with no adapter are
     * skipped.
     */
    public boolean interstitialAdIsLoaded(final Activity activity) {
        if (!AdvertChecker.isInterstitialOpen()) {
            return false;
        }
        if (this.interstitialCodes == null || this.interstitialCodes.size() <= 0) {
            Logger.info("Yodo1AdvertHelper,插屏广告列表为空");
            return false;
        }
        boolean loaded = false;
        // The loop does not stop at the first loaded adapter, so every unloaded adapter gets its
        // reload on each call.
        for (int i = 0; i < this.interstitialCodes.size(); ++i) {
            final String advertCode = this.interstitialCodes.get(i);
            Logger.debug("Yodo1AdvertHelper, adverts_interstitial advertCode  ： " + advertCode);
            final InterstitialAdapter advertAdapter = (InterstitialAdapter) AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Interstitial).get(advertCode);
            if (advertAdapter != null) {
                if (advertAdapter.interstitialAdvertIsLoaded(activity)) {
                    Logger.debug("Yodo1AdvertHelper,interstitial 预加载完成 " + advertCode);
                    loaded = true;
                } else {
                    Logger.debug("Yodo1AdvertHelper,interstitial 预加载失败 " + advertCode);
                    this.reloadInterstitialAdvert(advertAdapter, activity, advertCode);
                }
            }
        }
        return loaded;
    }

    /**
     * Same flow as showInterstitialAd but with no network check and no interval. The checks are
     * configured adapters, the video switch and a non-empty play list, and true again means only
     * that an attempt has started.
     */
    public boolean showVideoAd(final Activity activity, final VideoCallback callback) {
        StatisticsAgent.onEvent("VideoAdShow", "", "");
        Logger.debug("Yodo1AdvertHelper, showVideoAd call ...");
        if (AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Video) == null || AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Video).size() == 0) {
            Logger.info("Yodo1AdvertHelper, 播放中断， 在线参数未配置");
            StatisticsAgent.onEvent("VideoAdShow", "", "fail");
            callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
            return false;
        }
        if (!AdvertChecker.isVideoOpen()) {
            Logger.info("Yodo1AdvertHelper, 播放中断， 在线参数开关关闭");
            StatisticsAgent.onEvent("VideoAdShow", "", "fail");
            callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
            return false;
        }
        if (this.videoCodes == null || this.videoCodes.size() <= 0) {
            Logger.info("Yodo1AdvertHelper, 播放失败, 播放列表为空");
            callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }
        final String advertCode = this.videoCodes.get(0);
        StatisticsAgent.onEvent("VideoAdShowChannel", advertCode, "");
        Logger.debug("Yodo1AdvertHelper, playlist_video  " + this.videoCodes.toString() + "   " + advertCode);
        this.showVideoAdByChannel(activity, advertCode, new VideoShowCallback() {
            // failIndex walks videoCodes on failure. finished records whether the adapter sent
            // event 5 before the close.
            private int failIndex = 0;
            private boolean finished = false;

            @Override
            public void onEvent(final int event, final String advertCode) {
                Logger.debug("Yodo1AdvertHelper, showVideoAd callback, event = " + event + ", advertCode = " + advertCode);
                switch (event) {
                    case 4: {
                        StatisticsAgent.onEvent("VideoAdShow", advertCode, "success");
                        AdvertHelper.this.sendAdvertBroadcast(activity, "DisPlay", advertCode);
                        callback.onVideoShow();
                        Logger.info("Yodo1AdvertHelper, showVideoAd " + advertCode + "   视频广告展示成功");
                        break;
                    }
                    case 5: {
                        // Only sets the flag. The caller learns the outcome when the close event
                        // arrives.
                        this.finished = true;
                        Logger.debug("Video  ad  finish ");
                        break;
                    }
                    case 0: {
                        Logger.debug("Video  ad  close ");
                        // Give a late "finish" event time to arrive before reporting the close
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // After the 500 ms wait, a finish seen earlier gives
                                // onVideoClosed(true) and a Finish broadcast; otherwise the caller
                                // gets onVideoClosed(false) and a Close broadcast.
                                if (finished) {
                                    callback.onVideoClosed(true);
                                    AdvertHelper.this.sendAdvertBroadcast(activity, "Finish", advertCode);
                                    Logger.debug("Yodo1AdvertHelper video  统计  finish ");
                                    Logger.info("Yodo1AdvertHelper, " + advertCode + "   广告播放完成");
                                    StatisticsAgent.onEvent("VideoAdShowResultChannel", advertCode, "finish");
                                } else {
                                    callback.onVideoClosed(false);
                                    AdvertHelper.this.sendAdvertBroadcast(activity, "Close", advertCode);
                                    Logger.debug("Yodo1AdvertHelper video  统计  close ");
                                    Logger.info("Yodo1AdvertHelper, " + advertCode + "   广告关闭  播放未完成");
                                    StatisticsAgent.onEvent("VideoAdShowResultChannel", advertCode, "close");
                                }
                            }
                        }, 500L);
                        break;
                    }
                    case 2: {
                        AdvertHelper.this.sendAdvertBroadcast(activity, "Click", advertCode);
                        StatisticsAgent.onEvent("VideoAdShowResultChannel", advertCode, "click");
                        callback.onVideoClicked();
                        break;
                    }
                }
            }

            @Override
            public void onShowFailed(final int errorCode, final String errorMessage, final String advertCode) {
                AdvertHelper.this.sendAdvertBroadcast(activity, "ShowFailed", advertCode);
                StatisticsAgent.onEvent("VideoAdShowResultChannel", advertCode, "fail");
                if (this.failIndex < AdvertHelper.this.videoCodes.size() - 1) {
                    ++this.failIndex;
                    final String nextCode = AdvertHelper.this.videoCodes.get(this.failIndex);
                    Logger.debug("Yodo1AdvertHelper, nextCode : " + nextCode);
                    AdvertHelper.this.showVideoAdByChannel(activity, nextCode, this);
                } else {
                    Logger.info("Yodo1AdvertHelper, 视频广告展示失败 ...");
                    if (callback != null) {
                        callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            }
        });
        return true;
    }

    /**
     * Shows one video adapter on the UI thread. Its events are forwarded first, then the show is
     * counted or the adapter reloaded.
     */
    private void showVideoAdByChannel(final Activity activity, final String advertCode, final VideoShowCallback callback) {
        Logger.debug("Yodo1AdvertHelper, showVideoAdByChannel call ...");
        final VideoAdapter videoAdapter = (VideoAdapter) AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Video).get(advertCode);
        if (videoAdapter != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("Yodo1AdvertHelper, showVideoAdByChannel showVideoAdvert ： " + advertCode);
                    videoAdapter.showVideoAdvert(activity, new VideoShowCallback() {
                        @Override
                        public void onEvent(final int event, final String advertCode) {
                            Logger.debug("Yodo1AdvertHelper, showVideoAdByChannel callback, event = " + event + ", advertCode = " + advertCode);
                            callback.onEvent(event, advertCode);
                            // For video, event 5 counts the show and re-sorts the list, while the
                            // close event only preloads the adapter again.
                            if (event == 5) {
                                AdvertHelper.this.recordAdShow(AdvertAdapterFactory.AdvertType.Video, advertCode);
                            } else if (event == 0) {
                                AdvertHelper.this.reloadVideoAdvert(videoAdapter, activity, advertCode);
                            }
                        }

                        @Override
                        public void onShowFailed(final int errorCode, final String errorMessage, final String advertCode) {
                            Logger.info("Yodo1AdvertHelper, " + advertCode + "的视频广告展示失败, 错误原因可能为: " + errorMessage + ", errorCode = " + errorCode);
                            callback.onShowFailed(errorCode, errorMessage, advertCode);
                            AdvertHelper.this.reloadVideoAdvert(videoAdapter, activity, advertCode);
                        }
                    });
                }
            });
        } else {
            Logger.info("Yodo1AdvertHelper, error, advertCode为" + advertCode + "的广告没有引入");
            callback.onShowFailed(11, "advertPlugin is null", advertCode);
        }
    }

    /**
     * Unlike reloadInterstitialAdvert, this starts the adapter's preload without a network check.
     * Load events are only logged.
     */
    public void reloadVideoAdvert(final VideoAdapter videoAdapter, final Activity activity, final String advertCode) {
        StatisticsAgent.onEvent("VideoAdReloadChannel", advertCode, "");
        Logger.debug("Yodo1AdvertHelper, reloadVideoAdvert ： " + advertCode);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoAdapter.reloadVideoAdvert(activity, new VideoLoadCallback() {
                    @Override
                    public void onLoadEvent(final int event, final String advertCode) {
                        Logger.debug("Yodo1AdvertHelper, reloadVideoAdvert 开始预加载, callback, eventCode = " + event + ", advertCode = " + advertCode);
                    }

                    @Override
                    public void onLoadResult(final int result, final String advertCode) {
                        // Here result 2 counts as a failure and 1 as a success. Other values
                        // produce no statistics event.
                        switch (result) {
                            case 2: {
                                StatisticsAgent.onEvent("VideoAdReloadResultChannel", advertCode, "fail");
                                Logger.debug("Yodo1AdvertHelper, reloadVideoAdvert 预加载失败, callback, resultCode = " + result + ", advertCode = " + advertCode);
                                break;
                            }
                            case 1: {
                                StatisticsAgent.onEvent("VideoAdReloadResultChannel", advertCode, "success");
                                Logger.debug("Yodo1AdvertHelper, reloadVideoAdvert 预加载完毕, callback, resultCode = " + result + ", advertCode = " + advertCode);
                                break;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns false without network, with the switch closed or with an empty list. Otherwise it
     * returns true if any listed adapter has a video cached and asks every uncached one to reload,
     * so a call can start several preloads.
     */
    public boolean videoAdIsLoaded(final Activity activity) {
        Logger.debug("Yodo1AdvertHelper, videoAdIsLoaded call ...");
        if (!this.isNetworkAvailable(activity)) {
            Logger.info("Yodo1AdvertHelper, 当前网络不可用");
            return false;
        }
        if (!AdvertChecker.isVideoOpen()) {
            return false;
        }
        if (this.videoCodes == null || this.videoCodes.size() <= 0) {
            Logger.info("Yodo1AdvertHelper,广告列表为空");
            return false;
        }
        boolean loaded = false;
        for (int i = 0; i < this.videoCodes.size(); ++i) {
            final String advertCode = this.videoCodes.get(i);
            Logger.debug("Yodo1AdvertHelper, adverts_video advertCode :  " + advertCode);
            final VideoAdapter videoAdapter = (VideoAdapter) AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Video).get(advertCode);
            if (videoAdapter != null) {
                if (videoAdapter.videoAdvertIsLoaded(activity)) {
                    Logger.debug("Yodo1AdvertHelper, Video 预加载完成 " + advertCode);
                    Logger.info("Yodo1AdvertHelper, " + advertCode + "   广告已缓存");
                    loaded = true;
                } else {
                    Logger.info("Yodo1AdvertHelper, " + advertCode + "   尚未缓存完成");
                    Logger.debug("Yodo1AdvertHelper, Video 预加载失败 " + advertCode);
                    this.reloadVideoAdvert(videoAdapter, activity, advertCode);
                }
            }
        }
        return loaded;
    }

    /**
     * Applies the alignment to every adapter on the banner list, each posted to the UI thread.
     * Codes with no adapter are logged and skipped.
     */
    public void setBannerAlign(final Activity activity, final int align) {
        if (AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner) == null || AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner).size() == 0) {
            Logger.info("Yodo1AdvertHelper,  播放中断， 在线参数未配置");
            return;
        }
        Logger.debug("Yodo1AdvertHelper, SetBannerAlign call ...");
        for (int i = 0; i < this.bannerCodes.size(); ++i) {
            final String advertCode = this.bannerCodes.get(i);
            final BannerAdapter bannerAdapter = (BannerAdapter) AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner).get(advertCode);
            if (bannerAdapter != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bannerAdapter.setBannerAlign(activity, align);
                    }
                });
            } else {
                Logger.debug("Yodo1AdvertHelper, error, advertCode为" + advertCode + "的广告没有引入");
            }
        }
    }

    /**
     * Starts a banner rotation. All banners are hidden first and bannerHidden is cleared, so a
     * chain stopped by one of the permanent calls can be restarted. The switch time read here
     * stays the rotation delay for the whole chain.
     */
    public void showBannerAd(final Activity activity, final BannerCallback callback) {
        Logger.debug("Yodo1AdvertHelper, showBannerAd call ...");
        this.hideBannerAd(activity);
        StatisticsAgent.onEvent("BannerAdShow", "", "");
        // Cleared before the checks, so a failed call still undoes an earlier permanent hide.
        this.bannerHidden = false;
        if (AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner) == null || AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner).size() == 0) {
            Logger.info("Yodo1AdvertHelper, 播放中断， 在线参数未配置");
            callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
            return;
        }
        if (!AdvertChecker.isBannerOpen()) {
            Logger.debug("Yodo1AdvertHelper, 播放中断， 在线参数开关关闭");
            callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
            return;
        }
        final long switchTime = AdvertChecker.getBannerSwitchTime();
        // A later showBannerAd starts a new chain and ends this one.
        final int chain = ++this.bannerChain;
        // The chain number is already raised when the list is empty, so even a failed call ends
        // any earlier rotation.
        if (this.bannerCodes == null || this.bannerCodes.size() <= 0) {
            callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return;
        }
        Logger.debug("Yodo1AdvertHelper, playlist_banner = " + this.bannerCodes.toString());
        this.showBannerAdByChannel(activity, this.bannerCodes.get(0), switchTime, new BannerShowCallback() {
            // playIndex is the banner code now showing. lastShowTime is used only for logging.
            // retry becomes true once a timed rotation has happened, which allows one restart from
            // the top after every code has failed.
            private int playIndex = 0;
            private long lastShowTime = 0L;
            private boolean retry = false;

            @Override
            public void onEvent(final int event, final String advertCode) {
                Logger.debug("Yodo1AdvertHelper, ShowBanner , eventCode = " + event + ", advertCode = " + advertCode);
                switch (event) {
                    case 4: {
                        // The switch time has passed: rotate to the next banner in the play list
                        if (AdvertHelper.this.bannerHidden || chain != AdvertHelper.this.bannerChain) {
                            Logger.debug("Yodo1AdvertHelper,Banner 广告隐藏或者关闭  中止循环");
                            return;
                        }
                        this.retry = true;
                        Logger.debug("Yodo1AdvertHelper，Time2 == " + System.currentTimeMillis() + "   " + advertCode);
                        Logger.debug("Yodo1AdvertHelper，Time3 == " + (System.currentTimeMillis() - this.lastShowTime) + "   " + advertCode);
                        String nextCode = "";
                        Logger.debug("Yodo1AdvertHelper，正常播放  advertCode == " + advertCode);
                        // Advances cyclically. Example with [A, B, C]: index 0 goes to 1 (B) and 1
                        // to 2 (C), and at 2 the index wraps to 0, so A shows again.
                        if (this.playIndex < AdvertHelper.this.bannerCodes.size() - 1) {
                            ++this.playIndex;
                            nextCode = AdvertHelper.this.bannerCodes.get(this.playIndex);
                            Logger.debug("Yodo1AdvertHelper,正常播放,播放下一顺位的广告  nextCode == " + nextCode);
                        } else {
                            this.playIndex = 0;
                            nextCode = AdvertHelper.this.bannerCodes.get(this.playIndex);
                            Logger.debug("Yodo1AdvertHelper,正常播放, 全部播放完毕, 重新开始播 nextCode == " + nextCode);
                        }
                        // All banners are hidden before the next one is shown, so only one is
                        // visible.
                        AdvertHelper.this.hideBannerAd(activity);
                        AdvertHelper.this.showBannerAdByChannel(activity, nextCode, switchTime, this);
                        break;
                    }
                    case 5: {
                        // Event 5 here is the one the inner callback sends on a successful show.
                        StatisticsAgent.onEvent("BannerAdShow", advertCode, "success");
                        StatisticsAgent.onEvent("BannerAdShowChannel", advertCode, "success");
                        this.lastShowTime = System.currentTimeMillis();
                        Logger.debug("Yodo1AdvertHelper，Time1 == " + this.lastShowTime + "   " + advertCode);
                        callback.onBannerShow();
                        Logger.info("Yodo1AdvertHelper, showBannerAd " + advertCode + "   Banner广告展示成功");
                        AdvertHelper.this.sendAdvertBroadcast(activity, "DisPlay", advertCode);
                        break;
                    }
                    case 0: {
                        // The close hides all banners but leaves bannerHidden and bannerChain
                        // unchanged, so a rotation timer that was already posted still runs its
                        // case 4.
                        callback.onBannerClosed();
                        AdvertHelper.this.hideBannerAd(activity);
                        AdvertHelper.this.sendAdvertBroadcast(activity, "Close", advertCode);
                        break;
                    }
                    case 2: {
                        StatisticsAgent.onEvent("BannerAdClickChannel", advertCode, "");
                        callback.onBannerClicked();
                        AdvertHelper.this.sendAdvertBroadcast(activity, "Click", advertCode);
                        break;
                    }
                }
            }

            @Override
            public void onShowFailed(final int errorCode, final String errorMessage, final String advertCode) {
                AdvertHelper.this.sendAdvertBroadcast(activity, "ShowFailed", advertCode);
                StatisticsAgent.onEvent("BannerAdShowChannel", advertCode, "fail");
                if (this.playIndex < AdvertHelper.this.bannerCodes.size() - 1) {
                    ++this.playIndex;
                    final String nextCode = AdvertHelper.this.bannerCodes.get(this.playIndex);
                    Logger.debug("Yodo1AdvertHelper, 播放异常  nextCode == " + nextCode);
                    AdvertHelper.this.showBannerAdByChannel(activity, nextCode, switchTime, this);
                } else {
                    Logger.info("Yodo1AdvertHelper, 播放异常  banner展示失败 ...");
                    if (this.retry) {
                        this.retry = false;
                        this.playIndex = 0;
                        final String nextCode = AdvertHelper.this.bannerCodes.get(this.playIndex);
                        AdvertHelper.this.hideBannerAd(activity);
                        Logger.debug("Yodo1AdvertHelper, 播放异常  重头开始播 ");
                        AdvertHelper.this.showBannerAdByChannel(activity, nextCode, switchTime, this);
                    } else {
                        callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            }
        });
    }

    /**
     * Shows one banner after checking that the code is not empty and that the adapter already
     * holds a loaded banner. It maps the adapter's events onto the chain callback and schedules
     * the next rotation after delay milliseconds.
     */
    private void showBannerAdByChannel(final Activity activity, final String advertCode, final long delay, final BannerShowCallback callback) {
        Logger.debug("Yodo1AdvertHelper, showBannerAdByChannel call ..." + advertCode);
        // An empty code fails with an empty code string, so the outer callback moves on as with
        // any failure.
        if (TextUtils.isEmpty(advertCode)) {
            Logger.info("Yodo1AdvertHelper, show error, 传入的advertCode为空");
            callback.onShowFailed(0, "advertCode为空", "");
            return;
        }
        StatisticsAgent.onEvent("BannerAdShowChannel", advertCode, "");
        // A banner that has not loaded fails here without the adapter being asked to show. The
        // outer fallback then tries the next code.
        if (!this.bannerAdIsLoaded(advertCode)) {
            Logger.info("Yodo1AdvertHelper, " + advertCode + "的Banner广告展示失败, 错误原因为预加载失败 ");
            callback.onShowFailed(0, "预加载失败", advertCode);
            return;
        }
        final BannerAdapter bannerAdapter = (BannerAdapter) AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner).get(advertCode);
        if (bannerAdapter != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bannerAdapter.showBanner(activity, new BannerShowCallback() {
                        @Override
                        public void onEvent(final int event, final String advertCode) {
                            Logger.debug("Yodo1AdvertHelper, showBannerAdByChannel callback, eventCode = " + event + ", advertCode = " + advertCode);
                            switch (event) {
                                case 4: {
                                    // Report the show now and ask for the next banner once the delay has passed
                                    AdvertHelper.this.recordAdShow(AdvertAdapterFactory.AdvertType.Banner, advertCode);
                                    // The adapter's show event reaches the chain as event 5, which
                                    // is reported to the caller, while event 4 is kept for the
                                    // delayed rotation posted below.
                                    callback.onEvent(5, advertCode);
                                    Logger.debug("Yodo1AdvertHelper, showBannerAdByChannel 切换时间 = " + delay);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Fires once per successful show, after the switch
                                            // time read in showBannerAd. The rotation chain stops
                                            // when bannerHidden is set or a newer showBannerAd
                                            // began, in the outer callback's case 4.
                                            callback.onEvent(4, advertCode);
                                        }
                                    }, delay);
                                    break;
                                }
                                // Close and click events are passed through with the same numbers.
                                case 0: {
                                    callback.onEvent(0, advertCode);
                                    break;
                                }
                                case 2: {
                                    callback.onEvent(2, advertCode);
                                    break;
                                }
                            }
                        }

                        @Override
                        public void onShowFailed(final int errorCode, final String errorMessage, final String advertCode) {
                            Logger.info("Yodo1AdvertHelper, " + advertCode + "的Banner广告展示失败, 错误原因可能为: " + errorMessage + ", errorCode = " + errorCode);
                            // The adapter's error code is replaced by 0. Only the message and code
                            // reach the chain.
                            callback.onShowFailed(0, errorMessage, advertCode);
                        }
                    });
                }
            });
        } else {
            Logger.info("Yodo1AdvertHelper, error, advertCode为" + advertCode + "的广告没有引入");
            callback.onShowFailed(0, "广告没有引入", advertCode);
        }
    }

    /**
     * True only when the factory holds a banner adapter for this code and that adapter reports a
     * loaded banner.
     */
    public boolean bannerAdIsLoaded(final String advertCode) {
        final BannerAdapter bannerAdapter = (BannerAdapter) AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner).get(advertCode);
        return bannerAdapter != null && bannerAdapter.hasLoadBanner();
    }

    /**
     * Set by the two permanent methods and cleared by showBannerAd. A rotation timer that fires
     * while it is set stops the chain.
     */
    private boolean bannerHidden = false;
    /**
     * Raised by each showBannerAd. A chain whose captured number no longer matches stops at its
     * next rotation.
     */
    private int bannerChain = 0;

    /**
     * Stops the rotation at its next timer, then removes every listed banner.
     */
    public void removeBannerAdPermanently(Activity activity) {
        bannerHidden = true;
        removeBannerAd(activity);
    }

    /**
     * Like removeBannerAdPermanently, but only hides the banners, so a later showBannerAd can show
     * them again.
     */
    public void hideBannerPermanently(Activity activity) {
        bannerHidden = true;
        this.hideBannerAd(activity);
    }

    /**
     * Calls removeBanner on the calling thread for each adapter on the banner list. Codes with no
     * adapter are skipped, and nothing happens when the factory has no banner adapters.
     */
    public void removeBannerAd(Activity activity) {
        Logger.debug("Yodo1AdvertHelper, removeBannerAd call ...");
        if (AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner) == null || AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner).size() == 0) {
            Logger.info("Yodo1AdvertHelper, 播放异常, banner广告插件引入列表为空, 请检查项目引用");
            return;
        }
        for (int i = 0; i < this.bannerCodes.size(); ++i) {
            final String advertCode = this.bannerCodes.get(i);
            final BannerAdapter bannerAdapter = (BannerAdapter) AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner).get(advertCode);
            if (bannerAdapter != null) {
                bannerAdapter.removeBanner(activity);
            }
        }
    }

    /**
     * Calls hideBanner on the calling thread for every listed adapter. It does not stop a
     * rotation; the permanent variants set bannerHidden for that.
     */
    public void hideBannerAd(final Activity activity) {
        Logger.debug("Yodo1AdvertHelper, HideBanner call ...");
        if (AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner) == null || AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner).size() == 0) {
            Logger.info("Yodo1AdvertHelper, 播放异常, banner广告插件引入列表为空, 请检查项目引用");
            return;
        }
        for (int i = 0; i < this.bannerCodes.size(); ++i) {
            final String advertCode = this.bannerCodes.get(i);
            final BannerAdapter bannerAdapter = (BannerAdapter) AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner).get(advertCode);
            if (bannerAdapter != null) {
                bannerAdapter.hideBanner(activity);
            }
        }
    }

    /**
     * Counts one show for the ad type and for the matching item, then re-sorts that type's list.
     * Items are compared with the lowercased code, so an item counts only if its stored code
     * equals that lowercased form.
     */
    private void recordAdShow(final AdvertAdapterFactory.AdvertType advertType, final String advertCode) {
        Logger.debug("Yodo1AdvertHelper, showEnd call ...");
        final String lowerCase = advertCode.toLowerCase();
        if (advertType == AdvertAdapterFactory.AdvertType.Interstitial) {
            // The type total rises even when no item matches, which lowers every item's played
            // share in sortAdverts.
            ++this.interstitialShowCount;
            Logger.debug("Yodo1AdvertHelper, Interstitial总共播放了" + this.interstitialShowCount + "次");
            for (int i = 0; i < this.interstitialItems.size(); ++i) {
                if (!TextUtils.isEmpty(this.interstitialItems.get(i).code) && this.interstitialItems.get(i).code.equals(lowerCase)) {
                    AdvertItem advertItem = this.interstitialItems.get(i);
                    ++advertItem.playCount;
                    Logger.debug("Yodo1AdvertHelper, 当前" + lowerCase + "播放了" + this.interstitialItems.get(i).playCount + "次");
                }
            }
            // The field list is passed in, so sortAdverts reorders interstitialCodes in place, and
            // the next show starts from its new head.
            this.sortAdverts(this.interstitialItems, this.interstitialCodes, this.interstitialShowCount);
        } else if (advertType == AdvertAdapterFactory.AdvertType.Video) {
            ++this.videoShowCount;
            Logger.debug("Yodo1AdvertHelper, Video总共播放了" + this.videoShowCount + "次");
            for (int i = 0; i < this.videoItems.size(); ++i) {
                if (!TextUtils.isEmpty(this.videoItems.get(i).code) && this.videoItems.get(i).code.equals(lowerCase)) {
                    AdvertItem advertItem = this.videoItems.get(i);
                    ++advertItem.playCount;
                    Logger.debug("Yodo1AdvertHelper, 当前" + lowerCase + "播放了" + this.videoItems.get(i).playCount + "次");
                }
            }
            this.sortAdverts(this.videoItems, this.videoCodes, this.videoShowCount);
        } else if (advertType == AdvertAdapterFactory.AdvertType.Banner) {
            ++this.bannerShowCount;
            Logger.debug("Yodo1AdvertHelper, Banner总共播放了" + this.bannerShowCount + "次");
            for (int i = 0; i < this.bannerItems.size(); ++i) {
                if (this.bannerItems.get(i).code.equals(lowerCase)) {
                    AdvertItem advertItem = this.bannerItems.get(i);
                    ++advertItem.playCount;
                    Logger.debug("Yodo1AdvertHelper, 当前" + lowerCase + "播放了" + this.bannerItems.get(i).playCount + "次");
                }
            }
            this.sortAdverts(this.bannerItems, this.bannerCodes, this.bannerShowCount);
        }
    }

    // Rebuilds the play order: zero-share items first, then items played below their share,
    // then the rest; items that reached their play limit are left out.
    private void sortAdverts(final ArrayList<AdvertItem> items, ArrayList<String> codes, final int showCount) {
        Logger.debug("Yodo1AdvertHelper, sortAdvert call ...");
        // Clearing the field list in place is what makes the new order visible to the show
        // methods.
        if (codes != null) {
            codes.clear();
        } else {
            codes = new ArrayList<String>();
        }
        final ArrayList<String> aboveShareCodes = new ArrayList<String>();
        final ArrayList<String> maxedCodes = new ArrayList<String>();
        final ArrayList<AdvertItem> sharedItems = new ArrayList<AdvertItem>();
        for (int i = 0; i < items.size(); ++i) {
            final AdvertItem advertItem = items.get(i);
            Logger.debug("Yodo1AdvertHelper, " + advertItem.code + "   播放次数为 : " + advertItem.playCount);
            Logger.debug("Yodo1AdvertHelper, " + advertItem.code + "   最大播放次数为 : " + advertItem.maxPlayCount);
            // A limit of -1 means unlimited. Example: a limit of 3 with 3 plays leaves the item
            // off the list until initAdverts runs again, and the play counts are never reset.
            if (advertItem.maxPlayCount != -1 && advertItem.playCount >= advertItem.maxPlayCount) {
                maxedCodes.add(advertItem.code);
                Logger.debug("Yodo1AdvertHelper, " + advertItem.code + " 已播放至最大播放次数  播放次数为 : " + advertItem.maxPlayCount);
            } else if (advertItem.percentage == 0.0f) {
                codes.add(advertItem.code);
                Logger.debug("Yodo1AdvertHelper, " + advertItem.code + " 放入对首 ");
            } else {
                Logger.debug("Yodo1AdvertHelper, " + advertItem.code + " 需进入排序队列 ");
                // Items with no ratio (percentage -1) also land here. Their played share is never
                // below -1, so they always end up in the last group.
                sharedItems.add(advertItem);
            }
        }
        for (int j = 0; j < sharedItems.size(); ++j) {
            final AdvertItem sharedItem = sharedItems.get(j);
            // Float division by the type's total counted shows, which recordAdShow has already
            // incremented, so showCount is at least 1. Example: 2 plays out of 5 shows gives 0.4.
            final float playedShare = (float) sharedItem.playCount / showCount;
            Logger.debug("Yodo1AdvertHelper, " + sharedItem.code + " percentage_played : " + playedShare);
            Logger.debug("Yodo1AdvertHelper, " + sharedItem.code + " bean.percentage : " + sharedItem.percentage);
            // Example: a share of 0.5 with 2 plays out of 5 gives 0.4 < 0.5, so the item joins the
            // front group; with 3 plays, 0.6 puts it in the back group.
            if (playedShare < sharedItem.percentage) {
                codes.add(sharedItem.code);
            } else {
                aboveShareCodes.add(sharedItem.code);
            }
        }
        if (aboveShareCodes.size() > 0) {
            codes.addAll(aboveShareCodes);
        }
        if (maxedCodes.size() > 0) {
            Logger.debug("Yodo1AdvertHelper,  超过最大播放次数的广告列表 : " + maxedCodes.toString());
        }
        Logger.debug("Yodo1AdvertHelper,  排序后 playList : " + codes.toString());
    }

    /**
     * Builds the item list and the initial code order for one ad type from the online config, in
     * config order. It does nothing when that type's switch is closed.
     */
    private void initAdvertList(final OnlineConfig.ConfigAdType configAdType) {
        Logger.debug("Yodo1AdvertHelper, initAdvertList call ...");
        if (configAdType == OnlineConfig.ConfigAdType.Platform_InterstitialAd && !AdvertChecker.isInterstitialOpen()) {
            Logger.debug("Yodo1AdvertHelper 插屏广告开关关闭  不再初始化");
            return;
        }
        if (configAdType == OnlineConfig.ConfigAdType.Platform_VideoAd && !AdvertChecker.isVideoOpen()) {
            Logger.debug("Yodo1AdvertHelper 视屏广告开关关闭  不再初始化");
            return;
        }
        if (configAdType == OnlineConfig.ConfigAdType.Platform_BannerAd && !AdvertChecker.isBannerOpen()) {
            Logger.debug("Yodo1AdvertHelper Banner开关关闭  不再初始化");
            return;
        }
        // The config order becomes the starting play order. It changes only when recordAdShow
        // calls sortAdverts.
        final List<AdConfigItem> adControlList = OnlineConfig.getAdControlList(configAdType);
        ArrayList<AdvertItem> items = null;
        ArrayList<String> codes = null;
        switch (configAdType) {
            case Platform_InterstitialAd: {
                items = this.interstitialItems;
                codes = this.interstitialCodes;
                break;
            }
            case Platform_VideoAd: {
                items = this.videoItems;
                codes = this.videoCodes;
                break;
            }
            case Platform_BannerAd: {
                items = this.bannerItems;
                codes = this.bannerCodes;
                break;
            }
            default: {
                Logger.info("Yodo1AdvertHelper, 初始化播放列表异常， 传入的AdvertType不正确, advertType=" + configAdType);
                return;
            }
        }
        // The total counts only ratios that are present and not "-1". Example: ratios 3, 1 and -1
        // give a total of 4.
        float ratioTotal = 0.0f;
        for (int i = 0; i < adControlList.size(); ++i) {
            final String ratio = adControlList.get(i).getRatio();
            if (!TextUtils.isEmpty(ratio) && !ratio.equals("-1")) {
                ratioTotal += Float.valueOf(ratio);
            }
        }
        for (int j = 0; j < adControlList.size(); ++j) {
            final AdvertItem advertItem = new AdvertItem();
            advertItem.code = adControlList.get(j).getAdvertCode();
            advertItem.index = j + 1;
            // maxShowTimes must parse as an integer. -1 means no limit in sortAdverts.
            advertItem.maxPlayCount = Integer.valueOf(adControlList.get(j).getMaxShowTimes());
            // -1 or an empty ratio marks an item with no share. Any other ratio becomes its
            // fraction of the total.
            final String ratio = adControlList.get(j).getRatio();
            final float floatValue = TextUtils.isEmpty(ratio) ? -1.0f : Float.valueOf(ratio);
            if (floatValue != -1.0f) {
                // Continuing the example, 3/4 gives 0.75 and 1/4 gives 0.25, while the "-1" entry
                // gets percentage -1.
                advertItem.percentage = floatValue / ratioTotal;
                Logger.debug("Yodo1AdvertHelper,  ratio : " + floatValue + "   total :" + ratioTotal);
            } else {
                advertItem.percentage = -1.0f;
            }
            Logger.debug("Yodo1AdvertHelper,  bean : " + advertItem.code + "   " + advertItem.percentage);
            // Items and codes are appended, not replaced, which is why loadAdvertPlayLists allows
            // only one run.
            items.add(advertItem);
            codes.add(items.get(j).code);
            Logger.debug("Yodo1AdvertHelper, 初始化" + configAdType + "的播放列表, 序列" + (j + 1) + ":" + codes.get(j));
        }
        Logger.warn("Yodo1AdvertHelper, 初始化" + configAdType + "播放列表：" + codes.toString());
    }

    /**
     * Returns false for a null context or when there is no active network. Otherwise it returns
     * what the active network reports.
     */
    public boolean isNetworkAvailable(final Context context) {
        if (context != null) {
            final NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Sends an app-wide broadcast with the event name and advert code as extras. The event names
     * used here are DisPlay, Close, Click, ShowFailed and Finish.
     */
    private void sendAdvertBroadcast(final Context context, final String event, final String advertCode) {
        final Intent intent = new Intent();
        intent.setAction("com.drateno.advert.broadcast");
        intent.putExtra("event", event);
        intent.putExtra("advertCode", advertCode);
        context.sendBroadcast(intent);
    }

    /**
     * Config and counters for one ad network code. Its fields are public so that recordAdShow,
     * sortAdverts and initAdverts can change them directly.
     */
    public class AdvertItem {
        public String code;
        /**
         * One-based position in the config list, set by initAdvertList.
         */
        public int index;
        /**
         * This code's fraction of the type's ratio total, in 0 to 1, or -1 when the config gives
         * no ratio.
         */
        public float percentage;
        public int playCount;
        /**
         * Maximum counted shows before sortAdverts drops the code from the list. -1 means no
         * limit.
         */
        public int maxPlayCount;

        public AdvertItem() {
            this.playCount = 0;
        }
    }
}
