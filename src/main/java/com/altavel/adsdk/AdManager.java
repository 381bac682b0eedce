/*
 * Singleton that sets up the SDK. It deletes the external "Altavel" folder when it was last
 * modified more than 16 days ago, recreates its Data and Download subfolders, and initialises the
 * geo, app, device and configuration modules with the app id. The static track methods, like the
 * tracker init, call MiAdTracker only when the configuration value "c" equals "mi". Any failure in
 * these steps is swallowed.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.mi.adtracker.MiAdTracker;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 广告统一播放相关设置和接口
 * 通过无论是开屏还是插屏广告都需要调用到次方法
 */
public final class AdManager {

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static AdManager instance = new AdManager();
    public static long interstLastUpdate = 0l;
    public static long splashLastUpdate = 0l;


    /**
     * 得到AdManager的实体。
     */
    public static AdManager getInstance() {
        return instance;
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }


    private boolean isInited = false;

    /**
     * 请设置您的应用的appID，这个appID可以在广告网站中查看到。
     */
    public void initAdManager(Context context, String appID) {
        try {
            // Setup is skipped only when a previous call finished and DeviceInfo.device is
            // non-null; otherwise everything runs again.
            if (isInited) {
                if (DeviceInfo.device != null) {
                    return;
                }
            }
            try {
                File file = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "Altavel");
                if (file.exists()) {
                    long lastModified = file.lastModified();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String format_time = sdf.format(new Date(lastModified));
                    SDKLog.e("AdManager", "file create time:" + lastModified + "  format_time:" + format_time);

                    long nowTime = System.currentTimeMillis();

                    String format_nowTime = sdf.format(new Date(nowTime));
                    SDKLog.e("AdManager", "nowTime:" + lastModified + "  format_nowTime:" + format_nowTime);
                    // Whole days, rounded down: 17.5 days gives 17 and deletes the folder, while
                    // 16.9 gives 16 and keeps it.
                    long interval_day = (nowTime - lastModified) / (1000 * 60 * 60 * 24);
                    SDKLog.e("AdManager", "interval day:" + interval_day);
                    if (interval_day > 16) {
                        Utils.deleteDirWihtFile(file, true);
                    }
                }
            } catch (Throwable e) {
                Log.e("AdManager", "change filepath err ");
            }

            // Runs after the possible deletion, so both folders exist again afterwards.
            File file_Data = new File(Environment.getExternalStorageDirectory().toString()
                    + File.separator + "Altavel/Data/");
            if (!file_Data.exists()) {
                file_Data.mkdirs();
            }
            File file_Download = new File(Environment.getExternalStorageDirectory().toString()
                    + File.separator + "Altavel/Download/");
            if (!file_Download.exists()) {
                file_Download.mkdirs();
            }

            GeoInfo.initGeoInfo(context);
            AppInfo.initAppInfo(context);
            DeviceInfo.initDeviceInfo(context);
            ConfigureModule.initConfigModule(context, appID);
            PreferencesHelper.getInstance(context).saveAppid(appID);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // If the configuration value is null, toString throws, the catch ignores it, and the
            // tracker is not initialised.
            String string = ConfigureModule.getConfigureData("", "c").toString();
            if (string.equals("mi")) {
                MiAdTracker.trackInit(context, "YOUR_MI_AD_TRACKER_KEY");
            }
        } catch (Throwable e) {

        }

        // Set even when setup failed, so a later call repeats setup only if DeviceInfo.device is
        // still null.
        isInited = true;
    }

    /**
     * 统计广告请求
     */
    public static void trackRequestAd() {
        try {
            String string = ConfigureModule.getConfigureData("", "c").toString();
            if (string.equals("mi")) {
                MiAdTracker.trackRequestAd();
            }
        } catch (Throwable e) {

        }
    }

    /**
     * 统计广告准备就绪
     */
    /* package */
    static void trackFetchedAd() {
        try {
            String string = ConfigureModule.getConfigureData("", "c").toString();
            if (string.equals("mi")) {
                MiAdTracker.trackFetchedAd();
            }
        } catch (Throwable e) {

        }
    }

    /**
     * 展示广告( 开屏, 插屏)
     */
    /* package */
    static void trackShowAd() {
        try {
            String string = ConfigureModule.getConfigureData("", "c").toString();
            if (string.equals("mi")) {
                MiAdTracker.trackShowAd();
            }
        } catch (Throwable e) {

        }
    }
}
