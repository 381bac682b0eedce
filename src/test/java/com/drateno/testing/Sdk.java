/*
 * Shared helpers for the tests. reset wipes the static singletons and flags the SDK and its ad
 * libraries keep, so each test starts like a new process; backend starts a local AdBackend and
 * points the SDK at it through system properties. storeConfig and config fake a fetched config,
 * and await and pass advance Robolectric's main looper and its clock while real threads run. Tests
 * call reset first, then backend, then start the helper.
 */
package com.drateno.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import backend.AdBackend;

import com.drateno.onlineconfig.OnlineConfigManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the tests share: a fresh SDK (its singletons live as long as the test JVM), an AdBackend
 * on a temporary data folder, and waiting for the SDK's threads.
 */
public class Sdk {

    /** Forgets the process-wide state a game's process would start without. */
    public static void reset() throws Exception {
        // The database helper is closed before its field is nulled below, so no open helper is
        // left behind when the next test opens a new one.
        Object db = getStatic(Class.forName("com.altavel.adsdk.utils.DatabaseUtils"), "helper");
        if (db != null) {
            ((android.database.sqlite.SQLiteOpenHelper) db).close();
        }
        // Each entry is a fully qualified class name plus a static field, split at the last dot,
        // and nulled so the next use finds none; Class.forName throws if a listed class is absent,
        // so each one has to be on the test classpath.
        for (String name : new String[]{"com.drateno.advert.helper.AdvertHelper.instance",
                "com.drateno.advert.factory.AdvertAdapterFactory.instance", "com.drateno.onlineconfig.OnlineConfigManager.instance",
                "com.drateno.analytics.cache.AnalyticsCache.instance", "com.drateno.analytics.cache.AnalyticsCache.cacheStore",
                "com.drateno.data.analytics.sdk.track.StatisticsAgent.appKey", "com.drateno.http.HttpManager.instance",
                "com.pritetor.a.vungle.VungleManager.instance", "com.pritetor.platform.admob.AdmobManager.instance",
                "com.google.android.gms.ads.MobileAds.rewardedVideoAd", "com.pritetor.supersonic.SupersonicAdapter.instance",
                "com.pritetor.tapjoy.TapjoyAdapter.instance", "com.pritetor.toutiao.ToutiaoAdapter.adManager",
                "com.bytedance.sdk.openadsdk.TTAdManagerFactory.manager", "com.pritetor.platform.ksyun.KsyunAdManager.instance",
                "com.melsatix.ad.sdk.plugin.KsyunPluginManager.instance", "mobi.oneway.sdk.OnewaySdk.publishId",
                "mobi.oneway.sdk.event.EventTracker.instance", "com.pritetor.oneway.OnewayAdapter.instance",
                "mobi.oneway.sdk.port.Unit.adShowActivity", "mobi.oneway.sdk.port.Player.videoPlayerView",
                "com.altavel.adsdk.utils.PreferencesHelper.instance", "com.altavel.adsdk.utils.DatabaseUtils.helper",
                "com.mintegral.msdk.base.b.i.instance", "com.altavel.adsdk.DeviceInfo.device"}) {
            int dot = name.lastIndexOf('.');
            setStatic(Class.forName(name.substring(0, dot)), name.substring(dot + 1), null);
        }
        // These flags are set to false, the value a new process starts them with.
        for (String name : new String[]{"com.google.android.gms.ads.MobileAds.initialized", "com.vungle.warren.Vungle.initialized",
                "com.unity3d.ads.UnityAds.ready", "com.pritetor.supersonic.SupersonicAdapter.sdkInitialized",
                "com.ironsource.mediationsdk.IronSource.initialized", "com.ironsource.mediationsdk.IronSource.interstitialReady",
                "com.ironsource.mediationsdk.IronSource.rewardedVideoAvailable", "com.tapjoy.Tapjoy.connected",
                "com.pritetor.toutiao.ToutiaoAdapter.initialized"}) {
            int dot = name.lastIndexOf('.');
            setStatic(Class.forName(name.substring(0, dot)), name.substring(dot + 1), false);
        }
        // lastUploadTime goes back to 0 so the analytics cache does not carry an earlier test's
        // upload time.
        setStatic(Class.forName("com.drateno.analytics.cache.AnalyticsCache"), "lastUploadTime", 0L);
        ((java.util.Set<?>) getStatic(Class.forName("com.vungle.warren.Vungle"), "loaded")).clear();
        for (String name : new String[]{"rewardedVideoListener", "interstitialListener"}) {
            setStatic(Class.forName("com.ironsource.mediationsdk.IronSource"), name, null);
        }
        for (String name : new String[]{"interstitial", "rewarded"}) {
            // The two placement objects are kept, not replaced; their listener, ready flag and
            // showing id go back to null, false and -1.
            Object placement = getStatic(Class.forName("mobi.oneway.sdk.AdPlacement"), name);
            for (String field : new String[]{"listener", "ready", "showingId"}) {
                Field f = placement.getClass().getDeclaredField(field);
                f.setAccessible(true);
                f.set(placement, field.equals("listener") ? null : field.equals("ready") ? (Object) false : (Object) (-1));
            }
        }
        for (String field : new String[]{"ready", "loading"}) {
            // The video ad singleton is kept as well; only its ready and loading flags are reset.
            Field f = com.altavel.adsdk.VideoAd.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(com.altavel.adsdk.VideoAd.getInstance(), false);
        }
        // The plugin SDK's cached ads and listeners are dropped through its own methods.
        com.melsatix.ad.sdk.KsyunAdSdk.getInstance().clearCache();
        com.melsatix.ad.sdk.KsyunAdSdk.getInstance().removeAllListener();
    }

    /**
     * Reads a static field declared on exactly this class, private or not; a field inherited from
     * a superclass is not found and NoSuchFieldException is thrown.
     */
    public static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Same lookup as getStatic, writing the value instead of reading it.
     */
    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** An AdBackend on a new data folder, the SDK pointed at it. */
    public static AdBackend backend() throws IOException {
        // Each backend gets a new temporary folder with config and ads subfolders, so tests never
        // share served files.
        File data = Files.createTempDirectory("adbackend").toFile();
        new File(data, "config").mkdirs();
        new File(data, "ads").mkdirs();
        AdBackend backend = new AdBackend(data);
        String url = backend.start();
        // Both server properties point at this backend's URL and must be set before the helper
        // starts.
        System.setProperty("drateno.server", url);
        System.setProperty("altavel.server", url);
        return backend;
    }

    public static File data(AdBackend backend) throws Exception {
        return backend.data;
    }

    public static void write(File file, String text) throws IOException {
        // Missing parent folders are made first, so a path like config/game.json works on a fresh
        // data folder.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    /** Stores a config as a fetched one is stored. */
    public static void storeConfig(Context context, String json) {
        // commit writes at once, so the init right after reads the new config; init with an empty
        // key is expected to load the stored config without fetching.
        context.getSharedPreferences("drateno_online_config", Context.MODE_PRIVATE).edit().putString("config", json).commit();
        OnlineConfigManager.getInstance().init(context, "");
    }

    /**
     * A config with every type switched on; control lists as given (an array of {code: item}),
     * interval in seconds.
     */
    public static String config(String control, int interval) {
        // quote turns the control array into a JSON string literal, since the config keeps each
        // control list as a string; the same list serves all three ad types, and the banner cycle
        // is left unset.
        String item = org.json.JSONObject.quote(control);
        return "{\"Platform_InterstitialAdMasterSwitch\":\"on\",\"Platform_VideoAdMasterSwitch\":\"on\","
                + "\"Platform_BannerAdMasterSwitch\":\"on\",\"Platform_InterstitialAdInterval\":\"" + interval + "\","
                + "\"Platform_InterstitialAdControl\":" + item + ",\"Platform_VideoAdControl\":" + item
                + ",\"Platform_BannerAdControl\":" + item + "}";
    }

    /** Runs the main looper (and its clock) until the condition holds, at most ten seconds. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        // 500 rounds of 50 ms looper time give ten seconds of clock; the 20 ms real sleep lets
        // background threads progress between rounds.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Runs the main looper (and its clock) for this long. */
    public static void pass(long millis) throws Exception {
        // Steps of 50 ms, so a length that is not a multiple of 50 is rounded up: pass(120) runs
        // 150 ms of looper time.
        for (long done = 0; done < millis; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
