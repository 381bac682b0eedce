package com.pritetor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import backend.AdBackend;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.helper.AdvertHelper;
import com.drateno.advert.open.DratenoAdvert;
import com.drateno.analytics.cache.AnalyticsCache;
import com.drateno.core.util.FileCache;
import com.drateno.testing.Sdk;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** AdMob, Facebook, GDT, Unity Ads and Vungle through AdvertHelper, as a game runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class NetworksTest {
    private AdBackend backend;
    private Activity activity;
    private final List<String> seen = new ArrayList<String>();
    private final List<String> broadcasts = new ArrayList<String>();
    private final AdvertHelper helper() {
        return AdvertHelper.getInstance();
    }

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        DratenoAdvert.openLog = false;
        backend = Sdk.backend();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getStringExtra("event") + ":" + intent.getStringExtra("advertCode"));
            }
        }, new IntentFilter("com.drateno.advert.broadcast"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String item(String code, String ratio, String max) throws Exception {
        return new JSONObject().put(code, new JSONObject().put("ratio", ratio).put("maxShowTimes", max).toString()).toString();
    }

    /** Starts the game with a config of these control lists and network settings. */
    private void start(String interstitial, String video, String banner, String interval, String cycle, String configs) throws Exception {
        JSONObject config = new JSONObject()
                .put("Platform_InterstitialAdMasterSwitch", "on").put("Platform_VideoAdMasterSwitch", "on")
                .put("Platform_BannerAdMasterSwitch", "on")
                .put("Platform_InterstitialAdInterval", interval).put("Platform_BannerAdSwitchingCycle", cycle)
                .put("Platform_InterstitialAdControl", "[" + interstitial + "]")
                .put("Platform_VideoAdControl", "[" + video + "]").put("Platform_BannerAdControl", "[" + banner + "]");
        JSONObject all = new JSONObject(configs);
        for (String type : new String[]{"Interstitial", "Video", "Banner"}) {
            config.put("Platform_" + type + "AdConfig", all.optJSONObject(type).toString());
        }
        Sdk.write(new File(backend.data, "config/game.json"), config.toString());
        helper().onCreateApplication(activity.getApplication());
        helper().init(activity, "game");
        helper().onResume(activity);
        assertTrue(Sdk.await(() -> com.drateno.onlineconfig.OnlineConfigManager.getInstance().hasLocalConfig()));
        Sdk.pass(1000);
    }

    private static final String IDS = "{\"Interstitial\":{"
            + "\"gdt\":{\"ad_gdt_app_id\":\"g\"},"
            + "\"admob\":{\"ad_admob_interstitial_appId\":\"a\",\"ad_admob_interstitial_id1\":\"ai\"},"
            + "\"facebook\":{\"ad_facebook_sdk_key\":\"fi\"},"
            + "\"vungle\":{\"ad_vungle_app_id\":\"v\",\"ad_vungle_inter_placementid\":\"VI\"}},"
            + "\"Video\":{"
            + "\"unityads\":{\"ad_unityads_app_id\":\"u\"},"
            + "\"admob\":{\"ad_admob_video_appId\":\"a\",\"ad_admob_video_unitId\":\"av\"},"
            + "\"facebook\":{\"ad_facebook_video_key\":\"fv\"},"
            + "\"vungle\":{\"ad_vungle_app_id\":\"v\",\"ad_vungle_video_placementid\":\"VV\"}},"
            + "\"Banner\":{"
            + "\"admob\":{\"ad_admob_banner_appId\":\"a\",\"ad_admob_banner_unitId\":\"ab\"},"
            + "\"gdt\":{\"ad_gdt_app_id\":\"g\",\"ad_gdt_banner_id\":\"gb\"}}}";

    private InterstitialCallback interstitial() {
        return new InterstitialCallback() {
            public void onInterstitialShowFailed(AdErrorCode errorCode) {
                seen.add(errorCode.name());
            }

            public void onInterstitialShowSucceeded() {
                seen.add("shown");
            }

            public void onInterstitialClosed() {
                seen.add("closed");
            }

            public void onInterstitialClicked() {
                seen.add("clicked");
            }
        };
    }

    private VideoCallback video() {
        return new VideoCallback() {
            public void onVideoShowFailed(AdErrorCode errorCode) {
                seen.add(errorCode.name());
            }

            public void onVideoShow() {
                seen.add("shown");
            }

            public void onVideoClosed(boolean finished) {
                seen.add("closed " + finished);
            }

            public void onVideoClicked() {
                seen.add("clicked");
            }
        };
    }

    private BannerCallback banner() {
        return new BannerCallback() {
            public void onBannerShowFailed(AdErrorCode errorCode) {
                seen.add(errorCode.name());
            }

            public void onBannerShow() {
                seen.add("shown");
            }

            public void onBannerClosed() {
                seen.add("closed");
            }

            public void onBannerClicked() {
                seen.add("clicked");
            }
        };
    }

    @Test
    public void anInterstitialFailsOverToTheNextNetworkAndKeepsItsInterval() throws Exception {
        start(item("gdt", "1", "-1") + "," + item("admob", "1", "-1"), "", "", "60", "30", IDS);
        assertTrue(helper().interstitialAdIsLoaded(activity));
        helper().showInterstitialAd(activity, interstitial());
        Sdk.pass(500);
        assertEquals("[shown, closed]", seen.toString());
        assertEquals("[ShowFailed:gdt, DisPlay:AdMob, Close:AdMob]", broadcasts.toString());

        seen.clear();
        helper().showInterstitialAd(activity, interstitial());
        assertEquals("[ADVERT_ERROR_MISS_INTERVAL]", seen.toString());
    }

    @Test
    public void eachInterstitialNetworkShowsItsAd() throws Exception {
        start(item("facebook", "1", "-1") + "," + item("vungle", "1", "-1") + "," + item("gdt", "1", "-1"), "", "", "0", "30",
                IDS.replace("\"ad_gdt_app_id\":\"g\"}", "\"ad_gdt_app_id\":\"g\",\"ad_gdt_interstitial_id\":\"gi\"}"));
        for (String code : new String[]{"FaceBook", "Vungle", "gdt", "FaceBook"}) {
            seen.clear();
            broadcasts.clear();
            helper().showInterstitialAd(activity, interstitial());
            Sdk.pass(500);
            assertEquals("[shown, closed]", seen.toString());
            assertEquals("[DisPlay:" + code + ", Close:" + code + "]", broadcasts.toString());
        }
    }

    @Test
    public void eachVideoNetworkRewardsAndAllMissingFailsTheShow() throws Exception {
        start("", item("unityads", "0", "1") + "," + item("admob", "0", "1") + "," + item("facebook", "0", "1") + ","
                + item("vungle", "0", "1"), "", "0", "30", IDS);
        for (String code : new String[]{"Unityads", "AdMob", "FaceBook", "Vungle"}) {
            seen.clear();
            broadcasts.clear();
            helper().showVideoAd(activity, video());
            Sdk.pass(1000);
            assertEquals("[shown, closed true]", seen.toString());
            assertEquals("[DisPlay:" + code + ", Finish:" + code + "]", broadcasts.toString());
        }
        seen.clear();
        helper().showVideoAd(activity, video());
        assertEquals("[ADVERT_ERROR_NO_ADLIST]", seen.toString());

        // Facebook and Unity Ads report their loads as load results.
        JSONArray cached = new JSONArray(FileCache.getDefault(activity).getString((String) Sdk.getStatic(AnalyticsCache.class, "cacheKey")));
        List<String> loaded = new ArrayList<String>();
        for (int i = 0; i < cached.length(); i++) {
            JSONObject event = cached.getJSONObject(i).optJSONObject("event");
            if (event != null && event.getString("eventid").equals("VideoAdReloadResultChannel")
                    && event.getJSONObject("event_data").getString("result").equals("success")) {
                loaded.add(event.getJSONObject("event_data").getString("advertCode").toLowerCase());
            }
        }
        assertTrue(loaded.toString(), loaded.contains("unityads") && loaded.contains("facebook"));
    }

    @Test
    public void videoWithNoNetworkAbleToShowFails() throws Exception {
        start("", item("admob", "1", "-1") + "," + item("vungle", "1", "-1"), "", "0", "30", IDS.replace("\"av\"", "\"\"").replace("\"VV\"", "\"\""));
        helper().showVideoAd(activity, video());
        Sdk.pass(500);
        assertEquals("[ADVERT_ERROR_LOADED_FAILED]", seen.toString());
        assertEquals("[ShowFailed:AdMob, ShowFailed:Vungle]", broadcasts.toString());
    }


    @Test
    public void theBannerSitsWhereAlignedRotatesAndIsHiddenOrRemoved() throws Exception {
        start("", "", item("admob", "-1", "-1") + "," + item("gdt", "-1", "-1"), "0", "10", IDS);
        FrameLayout content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        helper().setBannerAlign(activity, 8 | 2);
        Sdk.pass(500);
        helper().showBannerAd(activity, banner());
        Sdk.pass(500);
        assertEquals("[shown]", seen.toString());
        assertEquals("[DisPlay:AdMob]", broadcasts.toString());
        View admob = content.getChildAt(before);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) admob.getLayoutParams()).gravity);

        broadcasts.clear();
        Sdk.pass(10500);
        assertEquals("[DisPlay:gdt]", broadcasts.toString());
        assertEquals(before + 1, content.getChildCount());
        assertEquals("com.qq.e.ads.banner.BannerView", content.getChildAt(before).getClass().getName());

        helper().hideBannerAd(activity);
        assertEquals(before, content.getChildCount());
        helper().showBannerAd(activity, banner());
        Sdk.pass(500);
        helper().removeBannerAdPermanently(activity);
        assertEquals(before, content.getChildCount());
        broadcasts.clear();
        Sdk.pass(11000);
        assertEquals("[]", broadcasts.toString());
    }

    @Test
    public void sharesAndShowLimitsReorderTheNetworks() throws Exception {
        start(item("admob", "3", "2") + "," + item("facebook", "1", "-1"), "", "", "0", "30", IDS);
        for (int i = 0; i < 5; i++) {
            helper().showInterstitialAd(activity, interstitial());
            Sdk.pass(500);
        }
        // A network goes first while its part of the shows is under its share (admob 3/4,
        // facebook 1/4) and leaves the list at its limit (admob two shows).
        assertEquals("[DisPlay:AdMob, Close:AdMob, DisPlay:FaceBook, Close:FaceBook, DisPlay:AdMob, Close:AdMob, "
                + "DisPlay:FaceBook, Close:FaceBook, DisPlay:FaceBook, Close:FaceBook]", broadcasts.toString());
    }

    @Test
    public void withOpenLogEveryAdapterChecksItsComponents() throws Exception {
        DratenoAdvert.openLog = true;
        ShadowLog.clear();
        start(item("vungle", "1", "-1"), item("unityads", "1", "-1"), item("gdt", "1", "-1"), "0", "30", IDS);
        assertTrue(Sdk.await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("com.qq.e.ads.ADActivity - MISSING"))));
        String logs = ShadowLog.getLogs().toString();
        assertTrue(logs.contains("com.vungle.warren.ui.VungleActivity - MISSING"));
        assertTrue(logs.contains("com.unity3d.ads.adunit.AdUnitActivity - MISSING"));
    }
}
