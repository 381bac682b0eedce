/*
 * Runs four more networks' adapters through the simulated game. Interstitials show once per
 * network in list order. A video list with one blanked id checks the move to the next network and
 * that supersonic's late-loading video still plays. Two tests leave the game's own flow: one calls
 * the tapjoy adapter directly from a worker thread, and one follows the jinshanyun video into the
 * AdProxyActivity it starts, building that screen from the started intent.
 */
package com.pritetor.adapter;

import static com.drateno.testing.Game.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import backend.AdBackend;

import com.drateno.advert.factory.AdvertAdapterFactory;
import com.drateno.advert.video.VideoAdapter;
import com.drateno.advert.video.VideoCallback;
import com.drateno.testing.Game;
import com.drateno.testing.Sdk;
import com.melsatix.ad.sdk.ui.AdProxyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** IronSource, Tapjoy, Toutiao and Jinshanyun through AdvertHelper, as a game runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MoreNetworksTest {
    /**
     * Network ids keyed by ad type and network key; the keys differ from the codes in the
     * broadcasts, so "supersonic" is reported as Supersonic.
     */
    static final String IDS = "{\"Interstitial\":{"
            + "\"supersonic\":{\"ad_supersonic_app_id\":\"is\"},"
            + "\"tapjoy\":{\"ad_tapjoy_appkey\":\"tk\",\"ad_tapjoy_placement_interstitial\":\"ti\"},"
            + "\"toutiao\":{\"ad_toutiao_appid\":\"tt\",\"ad_toutiao_interstitial_id\":\"tti\"}},"
            + "\"Video\":{"
            + "\"supersonic\":{\"ad_supersonic_app_id\":\"is\"},"
            + "\"tapjoy\":{\"ad_tapjoy_appkey\":\"tk\",\"ad_tapjoy_placement_video\":\"tv\"},"
            + "\"toutiao\":{\"ad_toutiao_appid\":\"tt\",\"ad_toutiao_video_id\":\"ttv\"},"
            + "\"jinshanyun\":{\"ad_jinshanyun_app_id\":\"ks\"}}}";
    private AdBackend backend;
    private Game game;

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        backend = Sdk.backend();
        game = new Game(backend);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void eachInterstitialNetworkShowsItsAd() throws Exception {
        // Each item gets a last value of 1, which the expected sequences read as one show per
        // network before the next takes over.
        game.start(item("supersonic", "0", "1") + "," + item("tapjoy", "0", "1") + "," + item("toutiao", "0", "1"), "", "", "0", "30", IDS);
        assertTrue(game.helper().interstitialAdIsLoaded(game.activity));
        Sdk.pass(500);
        // The loop expects the three networks in list order, one show each.
        for (String code : new String[]{"Supersonic", "Tapjoy", "Toutiao"}) {
            assertEquals("[shown, closed] [DisPlay:" + code + ", Close:" + code + "]", game.showInterstitial());
        }
    }

    @Test
    public void aMissingIdFailsOverToTheNextVideoNetwork() throws Exception {
        game.start("", item("tapjoy", "0", "1") + "," + item("toutiao", "0", "1") + "," + item("supersonic", "0", "1"), "", "0", "30",
                IDS.replace("\"tv\"", "\"\""));
        assertEquals("[shown, closed true] [ShowFailed:Tapjoy, DisPlay:Toutiao, Finish:Toutiao]", game.showVideo());
        // IronSource's videos load once its listener is set after the SDK started.
        assertTrue(game.helper().videoAdIsLoaded(game.activity) || Sdk.await(() -> game.helper().videoAdIsLoaded(game.activity)));
        // The second show skips toutiao, whose single show is used up, and reaches supersonic
        // after tapjoy fails again.
        assertEquals("[shown, closed true] [ShowFailed:Tapjoy, DisPlay:Supersonic, Finish:Supersonic]", game.showVideo());
    }

    @Test
    public void aReadyTapjoyVideoShownOffTheUiThreadPlays() throws Exception {
        game.start("", item("tapjoy", "0", "1"), "", "0", "30", IDS);
        assertTrue(Sdk.await(() -> game.helper().videoAdIsLoaded(game.activity)));
        // The adapter is taken from the factory's video registry under its key, bypassing the
        // helper's ordering.
        VideoAdapter tapjoy = (VideoAdapter) AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Video).get("tapjoy");
        List<String> events = new ArrayList<String>();
        // The show call is made on a plain thread and joined; the 1000 ms pass then lets any work
        // the adapter posted to the UI thread run before the first event is read.
        Thread thread = new Thread(() -> tapjoy.showVideoAdvert(game.activity, new VideoCallback() {
            public void onEvent(int event, String advertCode) {
                events.add("event " + event);
            }

            public void onShowFailed(int errorCode, String errorMsg, String advertCode) {
                events.add("failed " + errorCode);
            }
        }));
        thread.start();
        thread.join();
        Sdk.pass(1000);
        assertEquals("event 4", events.get(0));
    }

    @Test
    public void theJinshanyunVideoPlaysInTheProxyScreen() throws Exception {
        game.start("", item("jinshanyun", "1", "-1"), "", "0", "30", IDS);
        assertTrue(Sdk.await(() -> game.helper().videoAdIsLoaded(game.activity)));
        game.showVideo();
        // Showing starts AdProxyActivity through an intent rather than adding a view to the game's
        // screen.
        Intent started = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(AdProxyActivity.class.getName(), started.getComponent().getClassName());
        // The screen is built from that intent so it gets the extras the adapter set.
        ActivityController<AdProxyActivity> screen = Robolectric.buildActivity(AdProxyActivity.class, started).setup();
        assertTrue(screen.get().isFinishing());
        // Pausing, stopping and destroying runs the proxy's teardown; after that the game is
        // expected to get the rewarded close and the finish broadcast.
        screen.pause().stop().destroy();
        Sdk.pass(1000);
        assertEquals("[shown, closed true] [DisPlay:Jinshanyun, Finish:Jinshanyun]", game.seen + " " + game.broadcasts);
    }
}
