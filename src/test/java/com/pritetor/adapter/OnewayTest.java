/*
 * Drives the Oneway network end to end through a game harness under a Chinese locale. Each test
 * resets Sdk, takes a fresh backend and wraps it in a Game, then starts the game with ad item
 * lists and the network id JSON. The test waits until the helper reports an ad loaded, shows it,
 * and, where the SDK opens its own screen, runScreen plays and closes that screen. The outcome is
 * checked as the text of game.seen followed by game.broadcasts.
 */
package com.pritetor.adapter;

import static com.drateno.testing.Game.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;

import backend.AdBackend;

import com.drateno.testing.Game;
import com.drateno.testing.Sdk;

import mobi.oneway.sdk.AdShowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Oneway through AdvertHelper, as a game runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class OnewayTest {
    /**
     * Id config keyed by ad kind, then network. The failover test blanks the Oneway publish id by
     * replacing the quoted "ow" with an empty string.
     */
    private static final String IDS = "{\"Video\":{\"oneway\":{\"ad_oneway_publish_id\":\"ow\"},\"unityads\":{\"ad_unityads_app_id\":\"u\"}}}";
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
        // Each setUp takes a new backend from Sdk.backend(), so each must be stopped here.
        backend.stop();
    }

    /** Opens the ad screen the SDK asked for, then closes it with Back, a video unfinished if skip. */
    private ActivityController<AdShowActivity> runScreen(int views, boolean skip) throws Exception {
        // Takes the intent the SDK started from the game activity; it has to target AdShowActivity
        // before the screen is built from it.
        Intent started = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(AdShowActivity.class.getName(), started.getComponent().getClassName());
        // The screen is built from that same intent, so the SDK's extras reach it.
        ActivityController<AdShowActivity> screen = Robolectric.buildActivity(AdShowActivity.class, started).setup();
        ViewGroup root = (ViewGroup) screen.get().findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) root.getChildAt(0);
        // The callers expect one view for an interstitial and two for a video.
        assertEquals(views, layout.getChildCount());
        assertEquals(Color.BLACK, ((ColorDrawable) layout.getBackground()).getColor());
        Sdk.pass(200);
        if (skip) {
            // Marking the video unfinished makes the close count as a skip, so the game sees
            // "closed false" and a Close broadcast instead of Finish.
            screen.get().setVideoPlayFinished(false);
        }
        screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // Gives the close callbacks time to reach the game before the caller reads seen and
        // broadcasts.
        Sdk.pass(1000);
        return screen;
    }

    @Test
    public void theAdScreenShowsTheInterstitialAndTheVideoAndClosingReportsIt() throws Exception {
        // Oneway is the only item in both the interstitial and the video lists.
        game.start(item("oneway", "1", "-1"), item("oneway", "1", "-1"), "", "0", "30", IDS);
        assertTrue(Sdk.await(() -> game.helper().interstitialAdIsLoaded(game.activity)));
        game.showInterstitial();
        runScreen(1, false);
        assertEquals("[shown, closed] [DisPlay:Oneway, Close:Oneway]", game.seen + " " + game.broadcasts);

        assertTrue(Sdk.await(() -> game.helper().videoAdIsLoaded(game.activity)));
        game.showVideo();
        runScreen(2, false);
        assertEquals("[shown, closed true] [DisPlay:Oneway, Finish:Oneway]", game.seen + " " + game.broadcasts);

        // A skipped video closes without the reward.
        assertTrue(Sdk.await(() -> game.helper().videoAdIsLoaded(game.activity)));
        game.showVideo();
        runScreen(2, true);
        assertEquals("[shown, closed false] [DisPlay:Oneway, Close:Oneway]", game.seen + " " + game.broadcasts);
    }

    @Test
    public void aMissingPublishIdFailsOver() throws Exception {
        // The video list puts Oneway ahead of Unityads. With the Oneway id blank, Oneway reports
        // ShowFailed and the show moves on to Unityads. Here showVideo's returned text is compared
        // directly, with no screen driven.
        game.start("", item("oneway", "1", "-1") + "," + item("unityads", "1", "-1"), "", "0", "30", IDS.replace("\"ow\"", "\"\""));
        assertEquals("[shown, closed true] [ShowFailed:Oneway, DisPlay:Unityads, Finish:Unityads]", game.showVideo());
    }
}
