/*
 * Runs the mintegral adapters through a simulated game. Each test starts the game with network
 * items for interstitial, video and banner, two further settings and the IDS configuration. It
 * then shows ads and compares what the game saw with the broadcasts sent, as one string. The
 * second test blanks the reward unit id to check that the video falls over to unityads.
 */
package com.pritetor.adapter;

import static com.drateno.testing.Game.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.AdBackend;

import com.drateno.testing.Game;
import com.drateno.testing.Sdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Mintegral through AdvertHelper, as a game runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MintegralTest {
    /**
     * Network ids keyed by ad type and network; the video section carries unityads as well, so a
     * failing mintegral has a network to fall back to.
     */
    private static final String IDS = "{\"Interstitial\":{\"mintegral\":{\"ad_mintegral_interstitialUnitId\":\"mi\"}},"
            + "\"Video\":{\"mintegral\":{\"ad_mintegral_appid\":\"m\",\"ad_mintegral_appkey\":\"mk\","
            + "\"ad_mintegral_rewardUnitId\":\"mv\",\"ad_mintegral_rewardId\":\"coins\"},"
            + "\"unityads\":{\"ad_unityads_app_id\":\"u\"}}}";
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
    public void mintegralShowsItsInterstitialAndRewardsItsVideo() throws Exception {
        game.start(item("mintegral", "1", "-1"), item("mintegral", "1", "-1"), "", "0", "30", IDS);
        // Loading is asynchronous, so the test waits until both ad types report loaded.
        assertTrue(Sdk.await(() -> game.helper().interstitialAdIsLoaded(game.activity) && game.helper().videoAdIsLoaded(game.activity)));
        assertEquals("[shown, closed] [DisPlay:mintegral, Close:mintegral]", game.showInterstitial());
        assertEquals("[shown, closed true] [DisPlay:mintegral, Finish:mintegral]", game.showVideo());
    }

    @Test
    public void aMissingUnitIdFailsOverToTheNextNetwork() throws Exception {
        // Replacing "mv" blanks only the reward unit id, so mintegral fails at show time and the
        // next item in the video list plays.
        game.start("", item("mintegral", "1", "-1") + "," + item("unityads", "1", "-1"), "", "0", "30", IDS.replace("\"mv\"", "\"\""));
        assertEquals("[shown, closed true] [ShowFailed:mintegral, DisPlay:Unityads, Finish:Unityads]", game.showVideo());
    }
}
