/*
 * Runs five networks through the simulated game across interstitial, video and banner. Each test
 * starts the game with its item lists, an interval, a banner setting and IDS, sometimes with an id
 * blanked or added. It then compares what the game saw with the broadcasts it got. Together the
 * tests cover failover, the show interval, per-network limits and shares, banner placement and
 * rotation timing, and the component logging that openLog turns on.
 */
package com.pritetor.adapter;

import static com.drateno.testing.Game.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import backend.AdBackend;

import com.drateno.advert.open.DratenoAdvert;
import com.drateno.testing.Game;
import com.drateno.testing.Sdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** AdMob, Facebook, GDT, Unity Ads and Vungle through AdvertHelper, as a game runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class NetworksTest {
    /**
     * The gdt interstitial entry has only an app id; one test adds an interstitial id to it and
     * another relies on its absence.
     */
    static final String IDS = "{\"Interstitial\":{"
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
    private AdBackend backend;
    private Game game;

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        // openLog starts off for each test; only the last test turns it on.
        DratenoAdvert.openLog = false;
        backend = Sdk.backend();
        game = new Game(backend);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void anInterstitialFailsOverToTheNextNetworkAndKeepsItsInterval() throws Exception {
        // gdt fails for its missing interstitial id and admob shows; the 60 passed as the fourth
        // start value then blocks the next show with ADVERT_ERROR_MISS_INTERVAL and no broadcast.
        game.start(item("gdt", "1", "-1") + "," + item("admob", "1", "-1"), "", "", "60", "30", IDS);
        assertTrue(game.helper().interstitialAdIsLoaded(game.activity));
        assertEquals("[shown, closed] [ShowFailed:gdt, DisPlay:AdMob, Close:AdMob]", game.showInterstitial());
        assertEquals("[ADVERT_ERROR_MISS_INTERVAL] []", game.showInterstitial());
    }

    @Test
    public void eachInterstitialNetworkShowsItsAd() throws Exception {
        // Adding an interstitial id lets gdt show; with a last value of -1 no network drops out,
        // so the fourth show wraps back to facebook.
        game.start(item("facebook", "1", "-1") + "," + item("vungle", "1", "-1") + "," + item("gdt", "1", "-1"), "", "", "0", "30",
                IDS.replace("\"ad_gdt_app_id\":\"g\"}", "\"ad_gdt_app_id\":\"g\",\"ad_gdt_interstitial_id\":\"gi\"}"));
        for (String code : new String[]{"FaceBook", "Vungle", "gdt", "FaceBook"}) {
            assertEquals("[shown, closed] [DisPlay:" + code + ", Close:" + code + "]", game.showInterstitial());
        }
    }

    @Test
    public void eachVideoNetworkRewardsInTurn() throws Exception {
        // With a last value of 1 each network shows once and leaves the list, so the fifth show
        // finds none and reports ADVERT_ERROR_NO_ADLIST.
        game.start("", item("unityads", "0", "1") + "," + item("admob", "0", "1") + "," + item("facebook", "0", "1") + ","
                + item("vungle", "0", "1"), "", "0", "30", IDS);
        for (String code : new String[]{"Unityads", "AdMob", "FaceBook", "Vungle"}) {
            assertEquals("[shown, closed true] [DisPlay:" + code + ", Finish:" + code + "]", game.showVideo());
        }
        assertEquals("[ADVERT_ERROR_NO_ADLIST] []", game.showVideo());

        // Facebook and Unity Ads report their loads as load results.
        List<String> loaded = game.loadResults("VideoAdReloadResultChannel");
        assertTrue(loaded.toString(), loaded.contains("unityads:success") && loaded.contains("facebook:success"));
    }

    @Test
    public void videoWithNoNetworkAbleToShowFails() throws Exception {
        // Blanking "av" and "VV" leaves neither video network able to show, so both fail and the
        // helper reports ADVERT_ERROR_LOADED_FAILED.
        game.start("", item("admob", "1", "-1") + "," + item("vungle", "1", "-1"), "", "0", "30",
                IDS.replace("\"av\"", "\"\"").replace("\"VV\"", "\"\""));
        assertEquals("[ADVERT_ERROR_LOADED_FAILED] [ShowFailed:AdMob, ShowFailed:Vungle]", game.showVideo());
    }

    @Test
    public void theBannerSitsWhereAlignedRotatesAndIsHiddenOrRemoved() throws Exception {
        game.start("", "", item("admob", "-1", "-1") + "," + item("gdt", "-1", "-1"), "0", "10", IDS);
        FrameLayout content = game.activity.findViewById(android.R.id.content);
        // The child count before the banner marks the index where the banner is added.
        int before = content.getChildCount();
        // The helper's align value 8 | 2, which is 10, is expected to come out as Gravity.TOP |
        // Gravity.CENTER_HORIZONTAL on the banner's layout params.
        game.helper().setBannerAlign(game.activity, 8 | 2);
        Sdk.pass(500);
        game.showBanner();
        Sdk.pass(500);
        assertEquals("[shown] [DisPlay:AdMob]", game.seen + " " + game.broadcasts);
        View admob = content.getChildAt(before);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) admob.getLayoutParams()).gravity);

        game.clear();
        // With 10 as the fifth start value, 10.5 s later gdt has replaced admob in the same slot,
        // so the content still holds a single banner child.
        Sdk.pass(10500);
        assertEquals("[DisPlay:gdt]", game.broadcasts.toString());
        assertEquals(before + 1, content.getChildCount());
        assertEquals("com.qq.e.ads.banner.BannerView", content.getChildAt(before).getClass().getName());

        // Hiding takes the banner view out of the content at once.
        game.helper().hideBannerAd(game.activity);
        assertEquals(before, content.getChildCount());
        game.showBanner();
        Sdk.pass(5000);
        // A second show replaces the first one's rotation rather than running beside it.
        game.showBanner();
        Sdk.pass(500);
        game.clear();
        Sdk.pass(6000);
        // The rotation timer restarted at the second show: 500 + 6000 ms after it nothing has
        // rotated, and at 11000 ms gdt has.
        assertEquals("[]", game.broadcasts.toString());
        Sdk.pass(4500);
        assertEquals("[DisPlay:gdt]", game.broadcasts.toString());
        // After a permanent removal no banner view remains, and 11 s bring no further rotation.
        game.helper().removeBannerAdPermanently(game.activity);
        assertEquals(before, content.getChildCount());
        game.clear();
        Sdk.pass(11000);
        assertEquals("[]", game.broadcasts.toString());
    }

    @Test
    public void sharesAndShowLimitsReorderTheNetworks() throws Exception {
        // Tracing the shares: show 1 has no history and goes to admob; show 2 finds admob at 1/1,
        // above its 3/4, so facebook shows; show 3 finds admob at 1/2, under 3/4, so admob shows
        // and reaches its limit of 2; shows 4 and 5 go to facebook alone.
        game.start(item("admob", "3", "2") + "," + item("facebook", "1", "-1"), "", "", "0", "30", IDS);
        List<String> shownBy = new ArrayList<String>();
        for (int i = 0; i < 5; i++) {
            game.showInterstitial();
            // Only the first broadcast of each show is kept.
            shownBy.add(game.broadcasts.get(0));
        }
        // A network goes first while its part of the shows is under its share (admob 3/4,
        // facebook 1/4) and leaves the list at its limit (admob two shows).
        assertEquals("[DisPlay:AdMob, DisPlay:FaceBook, DisPlay:AdMob, DisPlay:FaceBook, DisPlay:FaceBook]", shownBy.toString());
    }

    @Test
    public void withOpenLogEveryAdapterChecksItsComponents() throws Exception {
        // With openLog on, adapters log each component they cannot find as MISSING.
        DratenoAdvert.openLog = true;
        ShadowLog.clear();
        game.start(item("vungle", "1", "-1"), item("unityads", "1", "-1"), item("gdt", "1", "-1"), "0", "30", IDS);
        // The gdt line is awaited first, then the whole log is searched once for the vungle and
        // unityads lines.
        assertTrue(Sdk.await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("com.qq.e.ads.ADActivity - MISSING"))));
        String logs = ShadowLog.getLogs().toString();
        assertTrue(logs.contains("com.vungle.warren.ui.VungleActivity - MISSING"));
        assertTrue(logs.contains("com.unity3d.ads.adunit.AdUnitActivity - MISSING"));
    }
}
