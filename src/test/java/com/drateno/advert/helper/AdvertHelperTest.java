/*
 * Runs AdvertHelper end to end against a local AdBackend serving config files, with a test
 * interstitial adapter whose static counters and fail flag record and steer what happens. Each
 * test starts the helper with onCreateApplication, init and onResume in that order, then asks for
 * ads through a Game whose callbacks write into seen, and compares that list. The tests cover
 * fetching versus reusing the stored config, the refusal reasons, the waterfall over control-list
 * entries, the interval and show limit, and a rewarded video running to its end.
 */
package com.drateno.advert.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import backend.AdBackend;

import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.factory.AdvertAdapterFactory;
import com.drateno.onlineconfig.OnlineConfigManager;
import com.drateno.testing.Game;
import com.drateno.testing.Sdk;
import com.pritetor.adapter.interstitial.AdvertAdaptertestnet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/**
 * Every test here runs with a simplified Chinese locale as the device configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AdvertHelperTest {
    /**
     * A control list with one entry, the test adapter at ratio 1, its settings written as a JSON
     * string inside the array as the config expects.
     */
    private static final String ONE = "[{\"testnet\":\"{\\\"ratio\\\":\\\"1\\\"}\"}]";
    private AdBackend backend;
    private Activity activity;
    private Game game;
    private List<String> seen;

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        // The adapter's counters and fail flag are static, so they are zeroed before every test or
        // counts would carry over.
        AdvertAdaptertestnet.fail = false;
        AdvertAdaptertestnet.created = 0;
        AdvertAdaptertestnet.reloads = 0;
        // Sdk.backend starts the server and points the SDK at its URL through system properties,
        // so it has to run before the helper starts.
        backend = Sdk.backend();
        game = new Game(backend);
        activity = game.activity;
        seen = game.seen;
    }

    @After
    public void tearDown() {
        // Each test starts its own backend in setUp, so stopping it here leaves no server running
        // into the next test.
        backend.stop();
    }

    /**
     * Starts the helper as an app would: application creation, then init with the key, then
     * resume; the key matches the file name written by serve.
     */
    private void start(String key) throws Exception {
        AdvertHelper.getInstance().onCreateApplication(activity.getApplication());
        AdvertHelper.getInstance().init(activity, key);
        AdvertHelper.getInstance().onResume(activity);
    }

    private void serve(String key, String config) throws Exception {
        // Writes the file the backend is expected to answer with for this key.
        Sdk.write(new File(Sdk.data(backend), "config/" + key + ".json"), config);
    }

    private int adapters() {
        // Counts the interstitial adapters the factory built from the control list.
        return AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Interstitial).size();
    }

    @Test
    public void firstStartFetchesTheConfigAndASecondStartUsesTheStoredOne() throws Exception {
        serve("game", Sdk.config(ONE, 0));
        start("game");
        // A reload on the adapter is taken as the sign that the fetched config was applied.
        assertTrue(Sdk.await(() -> AdvertAdaptertestnet.reloads > 0));
        assertTrue(OnlineConfigManager.getInstance().hasLocalConfig());
        assertEquals(1, AdvertAdaptertestnet.created);
        assertEquals(1, adapters());

        // With the backend stopped and the singletons reset, the second start has no server to
        // fetch from, so the adapter it creates, still one in the factory, comes from the stored
        // config.
        backend.stop();
        Sdk.reset();
        start("game");
        assertTrue(Sdk.await(() -> AdvertAdaptertestnet.created == 2));
        assertEquals(1, adapters());
    }

    @Test
    public void anUnknownKeyGetsNoConfigAndAnEmptyKeyStartsNothing() throws Exception {
        start("unknown");
        // Gives the failed fetch 1.5 s of looper time to settle before checking that nothing was
        // stored.
        Sdk.pass(1500);
        assertFalse(OnlineConfigManager.getInstance().hasLocalConfig());
        assertEquals(0, adapters());

        // Even with a config file served under the empty key, starting with "" is expected to
        // store and create nothing.
        serve("", Sdk.config(ONE, 0));
        Sdk.reset();
        start("");
        Sdk.pass(1500);
        assertFalse(OnlineConfigManager.getInstance().hasLocalConfig());
        assertEquals(0, AdvertAdaptertestnet.created);
    }

    private InterstitialCallback interstitial() {
        return game.interstitial();
    }

    private void startWith(String config) throws Exception {
        serve("game", config);
        start("game");
        assertTrue(Sdk.await(() -> AdvertAdaptertestnet.reloads > 0));
    }

    @Test
    public void showsRefuseWithoutNetworkAdaptersOrSwitch() throws Exception {
        AdvertHelper helper = AdvertHelper.getInstance();
        // Before any start there are no adapters, so this first refusal is
        // ADVERT_ERROR_NO_SUPPORT.
        helper.showInterstitialAd(activity, interstitial());
        assertEquals("ADVERT_ERROR_NO_SUPPORT", seen.remove(0));

        startWith(Sdk.config(ONE, 0));
        // The same config with every "on" turned to "off" closes the interstitial switch while the
        // adapters stay built.
        Sdk.storeConfig(activity, Sdk.config(ONE, 0).replace("\"on\"", "\"off\""));
        helper.showInterstitialAd(activity, interstitial());
        assertEquals("ADVERT_ERROR_SWITCHCLOSE", seen.remove(0));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the refusal becomes ADVERT_ERROR_NETWORK although the switch is
        // still off, so the network check is expected to come before the switch check.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        helper.showInterstitialAd(activity, interstitial());
        assertEquals("ADVERT_ERROR_NETWORK", seen.remove(0));
    }

    @Test
    public void theWaterfallSkipsMissingAndFailingNetworks() throws Exception {
        // The first entry names a network with no adapter and an empty ratio, the second the test
        // adapter with no settings; the show is expected to pass over the first.
        String two = "[{\"nonet\":\"{\\\"ratio\\\":\\\"\\\"}\"},{\"testnet\":\"{}\"}]";
        startWith(Sdk.config(two, 0));
        AdvertHelper.getInstance().showInterstitialAd(activity, interstitial());
        Sdk.pass(200);
        assertEquals("[shown, closed]", seen.toString());

        seen.clear();
        // With the one working adapter set to fail, the waterfall runs out and reports
        // ADVERT_ERROR_LOADED_FAILED instead of showing.
        AdvertAdaptertestnet.fail = true;
        AdvertHelper.getInstance().showInterstitialAd(activity, interstitial());
        Sdk.pass(200);
        assertEquals("[ADVERT_ERROR_LOADED_FAILED]", seen.toString());
    }

    @Test
    public void anIntervalAndAShowLimitHoldTheNextShowBack() throws Exception {
        // A 60-second interval with a show limit of one: the second show inside the interval is
        // refused with ADVERT_ERROR_MISS_INTERVAL.
        startWith(Sdk.config("[{\"testnet\":\"{\\\"maxShowTimes\\\":\\\"1\\\"}\"}]", 60));
        AdvertHelper.getInstance().showInterstitialAd(activity, interstitial());
        Sdk.pass(200);
        AdvertHelper.getInstance().showInterstitialAd(activity, interstitial());
        assertEquals("[shown, closed, ADVERT_ERROR_MISS_INTERVAL]", seen.toString());

        // Setting the private last-show time to 0 takes the interval out of play, so the next
        // refusal, ADVERT_ERROR_NO_ADLIST, comes from the spent show limit.
        java.lang.reflect.Field last = AdvertHelper.class.getDeclaredField("lastInterstitialShowTime");
        last.setAccessible(true);
        last.set(AdvertHelper.getInstance(), 0L);
        seen.clear();
        AdvertHelper.getInstance().showInterstitialAd(activity, interstitial());
        assertEquals("[ADVERT_ERROR_NO_ADLIST]", seen.toString());
    }

    @Test
    public void aFinishedVideoClosesWithTheReward() throws Exception {
        startWith(Sdk.config(ONE, 0));
        AdvertHelper.getInstance().showVideoAd(activity, game.video());
        Sdk.pass(1000);
        // The expected "closed true" means the video ran to its end and the finished flag reached
        // onVideoClosed.
        assertEquals("[shown, closed true]", seen.toString());
    }
}
