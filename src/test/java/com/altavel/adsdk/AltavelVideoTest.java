/*
 * Robolectric tests of the rewarded video slot, run through a Game harness that starts the helper
 * with two networks' ids and records callbacks in seen and broadcasts. The backend serves a video
 * ad whose file is saved locally once the ad is loaded. InterstitialAdActivity is then built from
 * the started intent, and playback events are fired by hand on its TrackingVideoView. The tests
 * check the trackers, the shown and closed callbacks, the end card or landing page shown after
 * completion, and the fall-through to the second network when no ad is served.
 */
package com.altavel.adsdk;

import static com.drateno.testing.Game.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import backend.AdBackend;

import com.altavel.adsdk.utils.MD5;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.Utils;
import com.altavel.adsdk.video.TrackingVideoView;
import com.drateno.testing.Game;
import com.drateno.testing.Sdk;
import com.drateno.testing.WebEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

/** The altavel rewarded video through AdvertHelper, served by AdBackend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN", shadows = WebEngine.class)
public class AltavelVideoTest {
    /**
     * Ad ids for each network under the Video placement; the last test relies on the second entry
     * to play after the first fails.
     */
    private static final String IDS = "{\"Video\":{\"altavel\":{\"ad_altavel_video_id\":\"app-1\"},\"unityads\":{\"ad_unityads_app_id\":\"u\"}}}";
    private AdBackend backend;
    private Game game;

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        backend = Sdk.backend();
        String server = System.getProperty("altavel.server");
        Sdk.write(new File(backend.data, "files/ad.mp4"), "video bytes");
        // The video URL points at the backend's file, and the ad carries tracker lists under vs,
        // vc, vi, pt key 1, lpgclick and lpgclose.
        Sdk.write(new File(backend.data, "ads/video.json"), "{\"res\":0,\"msg\":\"ok\",\"ad\":{\"act\":2,\"lpg\":\"http://lp.test/game\","
                + "\"imp\":[\"http://t.test/imp\"],\"videoext\":{\"vurl\":\"" + server + "/files/ad.mp4\","
                + "\"vhtml\":\"<p>end card</p>\",\"vs\":[\"http://t.test/vs\"],\"vc\":[\"http://t.test/vc\"],\"vi\":[\"http://t.test/vi\"],"
                + "\"pt\":{\"1\":[\"http://t.test/pt1\"]},\"lpgclick\":[\"http://t.test/lpgclick\"],\"lpgclose\":[\"http://t.test/lpgclose\"]}}}");
        game = new Game(backend);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Depth-first search of a view tree that returns the first view of the given type, or null if
     * there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theVideoPlaysTracksRewardsAndShowsItsEndCard() throws Exception {
        // The native slot's no-fill counters, past their limit, do not hold the video back.
        PreferencesHelper.getInstance(game.activity).saveNcont(5);
        PreferencesHelper.getInstance(game.activity).saveNtime(Utils.getDate("yyyy-M-d HH:mm:ss"));
        game.start("", item("altavel", "1", "-1"), "", "0", "30", IDS);
        // Once the ad is loaded, the video file is present under DL_PATH, named by the MD5 of its
        // URL.
        assertTrue(Sdk.await(() -> game.helper().videoAdIsLoaded(game.activity)));
        assertTrue(new File(DownloadService.DL_PATH + MD5.getMD5(System.getProperty("altavel.server") + "/files/ad.mp4")).isFile());
        game.showVideo();
        Intent started = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(InterstitialAdActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<InterstitialAdActivity> screen = Robolectric.buildActivity(InterstitialAdActivity.class, started).setup();
        TrackingVideoView video = find(screen.get().getWindow().getDecorView(), TrackingVideoView.class);
        // Robolectric plays no media, so the prepared callback, the seek and the completion are
        // fired by hand.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        // Reaching 1000 ms fires the tracker listed under pt key 1.
        video.seekTo(1000);
        assertTrue(Sdk.await(() -> backend.hits.contains("/pt1")));
        video.onCompletion(null);
        Sdk.pass(500);
        // Completion alone reports shown; closed appears only after the close view is clicked.
        assertEquals("[shown]", game.seen.toString());
        for (String tracker : new String[]{"/vs", "/pt1", "/vc", "/imp"}) {
            assertTrue(tracker + " " + backend.hits, backend.hits.contains(tracker));
        }
        WebView endCard = find(screen.get().getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(endCard).getLastLoadDataWithBaseURL().data.contains("end card"));
        // The landing page is opened twice from the end card, yet lpgclick is expected only once
        // at the end.
        shadowOf(endCard).getWebViewClient().shouldOverrideUrlLoading(endCard, "http://lp.test/game");
        shadowOf(endCard).getWebViewClient().shouldOverrideUrlLoading(endCard, "http://lp.test/game");

        View close = find(screen.get().getWindow().getDecorView(), com.altavel.adsdk.widget.CloseView.class);
        assertNotNull(close);
        close.performClick();
        assertTrue(screen.get().isFinishing());
        // Tearing the activity down and waiting 1 s leaves time for the closed callback, the
        // broadcasts and the lpgclose hit checked next.
        screen.pause().stop().destroy();
        Sdk.pass(1000);
        assertEquals("[shown, closed true] [DisPlay:Altavel, Finish:Altavel]", game.seen + " " + game.broadcasts);
        assertTrue(backend.hits.contains("/lpgclose"));
        assertEquals(1, backend.hits.stream().filter(h -> h.equals("/lpgclick")).count());
    }

    @Test
    public void aVideoWithOnlyALandingPageShowsItWhenItEnds() throws Exception {
        File ad = new File(backend.data, "ads/video.json");
        // Removing vhtml from the served JSON leaves the ad with only a landing page.
        Sdk.write(ad, new String(java.nio.file.Files.readAllBytes(ad.toPath()), "UTF-8").replace("\"vhtml\":\"<p>end card</p>\",", ""));
        game.start("", item("altavel", "1", "-1"), "", "0", "30", IDS);
        assertTrue(Sdk.await(() -> game.helper().videoAdIsLoaded(game.activity)));
        game.showVideo();
        Intent started = shadowOf(game.activity).getNextStartedActivity();
        ActivityController<InterstitialAdActivity> screen = Robolectric.buildActivity(InterstitialAdActivity.class, started).setup();
        TrackingVideoView video = find(screen.get().getWindow().getDecorView(), TrackingVideoView.class);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        video.onCompletion(null);
        Sdk.pass(500);
        // Without an end card the screen stays open, and the landing page URL is loaded into a
        // WebView.
        assertFalse(screen.get().isFinishing());
        WebView page = find(screen.get().getWindow().getDecorView(), WebView.class);
        assertEquals("http://lp.test/game", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aVideoThatCannotLoadLetsTheNextNetworkPlay() throws Exception {
        new File(backend.data, "ads/video.json").delete();
        // With no ad JSON served the first network cannot load, so it reports ShowFailed and the
        // second network plays and finishes instead.
        game.start("", item("altavel", "1", "-1") + "," + item("unityads", "1", "-1"), "", "0", "30", IDS);
        assertEquals("[shown, closed true] [ShowFailed:Altavel, DisPlay:Unityads, Finish:Unityads]", game.showVideo());
    }
}
