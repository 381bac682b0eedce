/*
 * Robolectric tests of the altavel banner, splash, interstitial and native ads against a local
 * AdBackend. The backend answers each slot from a JSON file under its data folder. Each test
 * writes or deletes those files to choose success or failure. It then checks listener events, the
 * pages loaded into WebViews, tracker paths recorded in backend.hits, and the activities, services
 * and broadcasts that Robolectric captures. The static request timestamps on AdManager are reset
 * wherever a test needs a second request to go out at once.
 */
package com.altavel.adsdk;

import static com.drateno.testing.Game.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import backend.AdBackend;

import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.Utils;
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
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The altavel banner, splash, interstitial and native ads, served by AdBackend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN", shadows = WebEngine.class)
public class AltavelAdsTest {
    static String ad(String slot, int adt) {
        return "{\"res\":0,\"msg\":\"ok\",\"ad\":{\"adt\":" + adt + ",\"act\":2,\"title\":\"T\",\"img\":\"http://img.test/a.png\","
                + "\"html\":\"<p>" + slot + "</p>\",\"lpg\":\"http://lp.test/" + slot + "\","
                + "\"imp\":[\"http://t.test/" + slot + "/imp\"],\"click\":[\"http://t.test/" + slot + "/click\"]}}";
    }

    private AdBackend backend;
    private Activity activity;
    private final List<String> seen = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        backend = Sdk.backend();
        // banner, interst and feed get adt 1, while the splash gets adt 4.
        for (String slot : new String[]{"banner", "interst", "feed"}) {
            Sdk.write(new File(backend.data, "ads/" + slot + ".json"), ad(slot, 1));
        }
        Sdk.write(new File(backend.data, "ads/splash.json"), ad("splash", 4));
        // The banner's intervaltime of 5 is what the 5500 ms passes in the banner test are
        // measured against.
        Sdk.write(new File(backend.data, "ads/config.json"), "{\"banner\":{\"intervaltime\":5}}");
        // The SDK's 6-second interstitial request limit reads the real clock, across tests.
        AdManager.interstLastUpdate = 0;
        // The window is given focus before the SDK is set up with app id "app-1".
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        AdManager.getInstance().initAdManager(activity, "app-1");
        Sdk.pass(500);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theBannerShowsItsAdReportsItselfSendsImpressionsAndRefreshes() throws Exception {
        AdView banner = new AdView(activity, "app-1");
        banner.setAdListener(new AdBannerListener() {
            public void onAdClick() {
                seen.add("click");
            }

            public void onAdError(String error) {
                seen.add("error " + error);
            }

            public void onAdShow(View view) {
                assertSame(banner, view);
                seen.add("show");
            }
        });
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(banner);
        // The listener reports the AdView itself as the shown view, as asserted inside onAdShow.
        assertTrue(Sdk.await(() -> seen.contains("show")));
        WebView page = (WebView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        // The WebView sits one level down inside the banner's first child and holds the served
        // HTML.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<p>banner</p>"));
        assertTrue(Sdk.await(() -> backend.hits.contains("/banner/imp")));
        Sdk.pass(5500);
        // After one 5-second interval at least one more event has arrived, so the banner has asked
        // again.
        assertTrue(seen.toString(), seen.size() >= 2);

        // Another banner leaving the screen leaves this one refreshing.
        FrameLayout content = activity.findViewById(android.R.id.content);
        // A second banner on the same screen is added and removed at once; the first one must
        // still show a new ad in the next interval.
        AdView other = new AdView(activity, "app-1");
        content.addView(other);
        content.removeView(other);
        seen.clear();
        Sdk.pass(5500);
        assertTrue(seen.toString(), seen.contains("show"));
        // Taken off the screen and put back, it asks for an ad again.
        content.removeView(banner);
        seen.clear();
        content.addView(banner);
        assertTrue(Sdk.await(() -> seen.contains("show")));

        // With the file gone, the next refresh gets no ad; the test expects error "no ad" and
        // getBcont reading 1.
        new File(backend.data, "ads/banner.json").delete();
        Sdk.pass(5500);
        assertTrue(seen.toString(), seen.contains("error no ad"));
        assertEquals(1, PreferencesHelper.getInstance(activity).getBcont());
    }

    @Test
    public void aBannerMadeWithoutASizeTakesItsAdsShapeWithinItsMargins() throws Exception {
        // The replace puts "adw":640,"adh":100 just before "adt", giving the ad its own size.
        Sdk.write(new File(backend.data, "ads/banner.json"), ad("banner", 1).replace("\"adt\"", "\"adw\":640,\"adh\":100,\"adt\""));
        AdView banner = new AdView(activity, "app-1");
        banner.sideMargin(10);
        banner.setAdListener(new AdBannerListener() {
            public void onAdClick() {
            }

            public void onAdError(String error) {
            }

            public void onAdShow(View view) {
                seen.add("show");
            }
        });
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(banner);
        assertTrue(Sdk.await(() -> seen.contains("show")));
        // The 10 from sideMargin ends up as the left margin of the banner's child.
        assertEquals(10, ((ViewGroup.MarginLayoutParams) banner.getChildAt(0).getLayoutParams()).leftMargin);
    }

    @Test
    public void theSplashShowsInItsContainerAndDismissesOrFails() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(container);
        SplashAdListener listener = new SplashAdListener() {
            public void onSplashAdFailed(String error) {
                seen.add("failed " + error);
            }

            public void onSplashAdShow() {
                seen.add("show");
            }

            public void onSplashAdClick() {
                seen.add("click");
            }

            public void onSplashAdDismiss() {
                seen.add("dismiss");
            }
        };
        // The splash is placed into the given container, which holds exactly one child once it
        // shows.
        new SplashAdView(activity, container, "app-1", listener);
        assertTrue(Sdk.await(() -> seen.contains("show")));
        assertEquals(1, container.getChildCount());
        Sdk.pass(5500);
        // Within 5500 ms the splash shows and dismisses itself, with no click or failure in
        // between.
        assertEquals("[show, dismiss]", seen.toString());

        seen.clear();
        new File(backend.data, "ads/splash.json").delete();
        // Reset like interstLastUpdate, so the second splash request is made rather than refused.
        AdManager.splashLastUpdate = 0;
        SplashAdView failed = new SplashAdView(activity, container, "app-1", listener);
        assertTrue(Sdk.await(() -> !seen.isEmpty()));
        // With no splash file, the failure arrives with code and text "1005 no ad".
        assertEquals("[failed 1005 no ad]", seen.toString());
        failed.setVisible(View.GONE);
    }

    @Test
    public void theInterstitialShowsThroughTheHelperAndReportsItsClose() throws Exception {
        Game game = new Game(backend);
        // The config JSON maps the altavel interstitial id to "app-1", the same id the SDK was set
        // up with.
        game.start(item("altavel", "1", "-1"), "", "", "0", "30", "{\"Interstitial\":{\"altavel\":{\"ad_altavel_interstitial_id\":\"app-1\"}}}");
        assertTrue(Sdk.await(() -> game.helper().interstitialAdIsLoaded(game.activity)));
        game.showInterstitial();
        // Showing starts InterstitialAdActivity. The test builds that activity from the captured
        // intent, because Robolectric does not launch it.
        Intent started = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(InterstitialAdActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<InterstitialAdActivity> screen = Robolectric.buildActivity(InterstitialAdActivity.class, started).setup();
        // Views are found by simple class name, because the close button's class is only known by
        // that name.
        View close = find(screen.get().getWindow().getDecorView(), "CloseView");
        assertNotNull(close);
        close.performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        Sdk.pass(500);
        // The game's own record and its broadcasts both list exactly one display and one close, in
        // that order.
        assertEquals("[shown, closed] [DisPlay:Altavel, Close:Altavel]", game.seen + " " + game.broadcasts);
        assertTrue(backend.hits.contains("/interst/imp"));
    }

    @Test
    public void aFailedInterstitialLoadIsAskedAgainAndAClickClosesTheAdForTheGame() throws Exception {
        // Without an interstitial file the first load fails. The failure count reaches 1 and the
        // helper reports a fail on the reload channel.
        new File(backend.data, "ads/interst.json").delete();
        AdManager.interstLastUpdate = 0;
        Game game = new Game(backend);
        game.start(item("altavel", "1", "-1"), "", "", "0", "30", "{\"Interstitial\":{\"altavel\":{\"ad_altavel_interstitial_id\":\"app-1\"}}}");
        assertTrue(Sdk.await(() -> PreferencesHelper.getInstance(activity).getIcont() == 1));
        assertTrue(Sdk.await(() -> game.loadResults("InterstitialAdReloadResultChannel").contains("altavel:fail")));
        Sdk.write(new File(backend.data, "ads/interst.json"), ad("interst", 1));
        // Restoring the file does not load the ad by itself; only the reload after the wait does.
        assertFalse(game.helper().interstitialAdIsLoaded(game.activity));
        // The reload waits a minute; the SDK's own request limit reads the real clock.
        AdManager.interstLastUpdate = 0;
        // Idling the main looper for 61 s runs the reload that was scheduled for a minute later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(Sdk.await(() -> game.helper().interstitialAdIsLoaded(game.activity)));

        game.showInterstitial();
        Intent started = shadowOf(game.activity).getNextStartedActivity();
        ActivityController<InterstitialAdActivity> screen = Robolectric.buildActivity(InterstitialAdActivity.class, started).setup();
        // The touch goes to the ad's WebView, as a down and an up 50 ms apart at (10, 10).
        View ad = find(screen.get().getWindow().getDecorView(), "WZAdWebView");
        long now = SystemClock.uptimeMillis();
        ad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The page's own click follows the touch, with two click URLs.
        ((JavaScriptInterface) shadowOf((WebView) ad).getJavascriptInterface("wzad"))
                .adWebClick("http://t.test/interst/click/J1@@http://t.test/interst/click/J2");
        Sdk.pass(500);
        assertTrue(screen.get().isFinishing());
        // Exactly one close broadcast is sent under this action name, even though both the touch
        // and the page's click happened.
        assertEquals(1, shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.altavel.adsdk.clocseInterstitialAdActivity".equals(i.getAction())).count());
        // The page's click is told to the game once; the ad closes once.
        assertEquals("[shown, clicked, closed] [DisPlay:Altavel, Click:Altavel, Close:Altavel]", game.seen + " " + game.broadcasts);
    }

    @Test
    public void anInterstitialMadeWithAListenerLoadsForTheStoredAppIdAndAgainAfterAPushAd() throws Exception {
        InterstitialAd interstitial = new InterstitialAd(activity, new InterstitialAdListener() {
            public void onInterstitialAdReady() {
                seen.add("ready");
            }

            public void onInterstitialAdShow() {
            }

            public void onInterstitialAdClick() {
            }

            public void onInterstitialAdFailed(String error) {
                seen.add("failed " + error);
            }

            public void onInterstitialAdClose() {
            }
        });
        // A loaded ad clears the failure count, which only a set-up instance keeps.
        PreferencesHelper.getInstance(activity).saveIcont(2);
        // Loading with a stored failure count of 2 ends ready and sets the count back to 0.
        interstitial.loadInterstitialAd();
        assertTrue(Sdk.await(() -> seen.contains("ready")));
        assertEquals(0, PreferencesHelper.getInstance(activity).getIcont());
        AdEntity push = new AdEntity();
        push.html = "<p>push</p>";
        // A push ad with only HTML is shown through the same instance; the next load must still
        // reach ready.
        interstitial.showPushInterstitialAd(activity, push);
        Sdk.pass(500);
        seen.clear();
        AdManager.interstLastUpdate = 0;
        interstitial.loadInterstitialAd();
        assertTrue(seen.toString(), Sdk.await(() -> seen.contains("ready")));

        AdManager.interstLastUpdate = 0;
        PreferencesHelper.getInstance(activity).saveIcont(2);
        // This constructor takes the app id directly and a null state listener; readiness is then
        // read through isInterstitialAdReady.
        InterstitialAd withState = new InterstitialAd(activity, "app-1", (InterstitialAdStateListener) null);
        withState.loadInterstitialAd();
        assertTrue(Sdk.await(withState::isInterstitialAdReady));
        assertEquals(0, PreferencesHelper.getInstance(activity).getIcont());
    }

    @Test
    public void anInterstitialLoadRefusedInsideItsWaitIsAskedAgainOnceTheWaitIsOver() throws Exception {
        PreferencesHelper ph = PreferencesHelper.getInstance(activity);
        // A count of 5 with a wait that started just now makes the first load be refused.
        ph.saveIcont(5);
        ph.saveItime(Utils.getDate("yyyy-M-d HH:mm:ss"));
        Game game = new Game(backend);
        game.start(item("altavel", "1", "-1"), "", "", "0", "30", "{\"Interstitial\":{\"altavel\":{\"ad_altavel_interstitial_id\":\"app-1\"}}}");
        // The first load is refused at once: no request, so the counters stay as they were.
        assertEquals(5, ph.getIcont());
        // Moves the wait's start back 3,700,000 ms, a little over an hour, in the same "yyyy-M-d
        // HH:mm:ss" pattern given to Utils.getDate.
        ph.saveItime(new SimpleDateFormat("yyyy-M-d HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - 3700000)));
        assertFalse(game.helper().interstitialAdIsLoaded(game.activity));
        // After 61 s the reload runs with the wait now over, and the ad loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(Sdk.await(() -> game.helper().interstitialAdIsLoaded(game.activity)));
        assertEquals("[shown] [DisPlay:Altavel]", game.showInterstitial());
        assertEquals(InterstitialAdActivity.class.getName(), shadowOf(game.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anInterstitialMadeOfflineLoadsAndShowsOnceTheNetworkIsBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // No active network while the game starts, so the first load cannot go out; the network is
        // restored right after.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Game game = new Game(backend);
        game.start(item("altavel", "1", "-1"), "", "", "0", "30", "{\"Interstitial\":{\"altavel\":{\"ad_altavel_interstitial_id\":\"app-1\"}}}");
        shadowOf(connectivity).setActiveNetworkInfo(network);
        assertFalse(game.helper().interstitialAdIsLoaded(game.activity));
        // The minute-later reload runs once the network is back and loads the ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(Sdk.await(() -> game.helper().interstitialAdIsLoaded(game.activity)));
        assertEquals("[shown] [DisPlay:Altavel]", game.showInterstitial());
    }

    /**
     * Depth-first search that returns the first view, the root included, whose simple class name
     * matches, or null.
     */
    private static View find(View view, String simpleName) {
        if (view.getClass().getSimpleName().equals(simpleName)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), simpleName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void nativeAdsArriveAreShownAndClicked() throws Exception {
        // A load made with no listener takes its ad and lets the next load ask.
        AdNative.getInstance().setAdNativeListener(null);
        // A load with a null listener still finishes: the state returns to Default_State, so the
        // next load can ask.
        AdNative.getInstance().init(activity, "app-1");
        AdNative.getInstance().loadAdNativeData();
        assertTrue(Sdk.await(() -> AdNative.getInstance().adNativeState == AdNative.Default_State));
        List<NativeAdInfo> infos = new ArrayList<NativeAdInfo>();
        AdNative.getInstance().init(activity, "app-1", new AdNativeListener() {
            public void onAdFailed(String error) {
                seen.add("failed " + error);
            }

            public void onAdRecieved(String msg, NativeAdInfo info) {
                infos.add(info);
            }
        });
        // The second load goes through a listener and delivers the feed ad's info with title "T".
        AdNative.getInstance().loadAdNativeData();
        assertTrue(Sdk.await(() -> !infos.isEmpty()));
        assertEquals("T", infos.get(0).getTitle());
        // Display and click are addressed by the index taken from the info; the click's four
        // numbers are arbitrary coordinates.
        AdNative.getInstance().onDisplay(infos.get(0).getIndex());
        assertTrue(Sdk.await(() -> backend.hits.contains("/feed/imp")));
        AdNative.getInstance().setOnClickListener(infos.get(0).getIndex(), 1, 2, 3, 4);
        assertTrue(Sdk.await(() -> backend.hits.contains("/feed/click")));
        Intent landing = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), landing.getComponent().getClassName());
        // The click opens AdActivity with the ad's lpg as its url extra.
        assertEquals("http://lp.test/feed", landing.getStringExtra("url"));
    }
}
