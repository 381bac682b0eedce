/*
 * Robolectric tests of what happens after an altavel ad is clicked, with tracker requests counted
 * in a local AdBackend. Each test builds an AdEntity by hand and drives it through the "wzad"
 * JavaScript bridge of a WZAdWebView, through AdWebClient's page callbacks or through AdActivity's
 * intent. The test then checks which activity or DownloadService was started and how often each
 * tracker path was hit.
 */
package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import backend.AdBackend;

import com.altavel.adsdk.utils.DatabaseUtils;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Clicks on altavel ads: the JavaScript bridge, navigation in the ad and the landing page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebEngine.class)
public class AltavelClicksTest {
    private AdBackend backend;
    private Activity activity;
    private Application app;
    private final List<String> seen = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        backend = Sdk.backend();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        app = activity.getApplication();
        // Constants holds shared static lists; each test starts with empty ones, so nothing left
        // over from an earlier test counts.
        Constants.click_send = new ArrayList<String>();
        Constants.imp_send = new ArrayList<String>();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * act picks how the click opens lpg: the tests use 2 for AdActivity or a download, and 4 for
     * the browser.
     */
    private AdEntity ad(int act, String lpg) {
        AdEntity ad = new AdEntity();
        ad.res = 0;
        ad.act = act;
        ad.lpg = lpg;
        // The single click tracker keeps the __CLICK_ID__ placeholder, so tests can see whether it
        // was replaced.
        ad.click = new ArrayList<String>(Collections.singletonList("http://t.test/click?id=__CLICK_ID__"));
        return ad;
    }

    /**
     * Every bridge gets its own WZAdWebView; the listener records each click the view reports into
     * seen.
     */
    private JavaScriptInterface bridge(AdEntity ad) {
        WZAdWebView view = new WZAdWebView(activity);
        view.setAd(ad);
        view.setInterstitialAdListener(new InterstitialAdListener() {
            public void onInterstitialAdReady() {
            }

            public void onInterstitialAdShow() {
            }

            public void onInterstitialAdClick() {
                seen.add("click");
            }

            public void onInterstitialAdFailed(String error) {
            }

            public void onInterstitialAdClose() {
            }
        });
        return (JavaScriptInterface) shadowOf(view).getJavascriptInterface("wzad");
    }

    /**
     * Counts exact matches, so a tracker sent twice shows as 2.
     */
    private long hits(String path) {
        return backend.hits.stream().filter(h -> h.equals(path)).count();
    }

    @Test
    public void theBridgeSendsEachTrackerOnceAndOpensTheAdByItsAction() throws Exception {
        JavaScriptInterface js = bridge(ad(2, "http://lp.test/page"));
        // Several tracker URLs can be joined with "@@". i1 appears in both calls but must be hit
        // only once.
        js.setShowUrl("http://t.test/i1@@http://t.test/i2");
        js.setShowUrl("http://t.test/i1");
        js.adWebClick("http://t.test/c1");
        js.adWebClick("http://t.test/c1");
        Sdk.pass(1500);
        assertEquals(1, hits("/i1"));
        assertEquals(1, hits("/i2"));
        assertEquals(1, hits("/c1"));
        // The repeated c1 is sent once, yet the listener hears both clicks.
        assertEquals("[click, click]", seen.toString());
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals("http://lp.test/page", landing.getStringExtra("url"));

        // act 4 hands lpg to the system browser as an ACTION_VIEW intent.
        bridge(ad(4, "http://browser.test/")).adWebClick("");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://browser.test/", browser.getDataString());

        // An lpg ending in .apk goes to DownloadService, whose "id" extra names the stored
        // download record.
        bridge(ad(2, "http://d.test/game.apk")).adWebClick("");
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://d.test/game.apk", DatabaseUtils.getRecord(app, download.getLongExtra("id", -1)).getUrl());
    }

    @Test
    public void aGdtClickLooksUpItsClickIdAndGoesToTheReturnedLink() throws Exception {
        Sdk.write(new File(backend.data, "files/gdt.json"), "{\"ret\":0,\"data\":{\"clickid\":\"C9\",\"dstlink\":\"http://lp.test/dst\"}}");
        // lpg points at the backend's gdt.json, through the server address in the altavel.server
        // system property.
        AdEntity ad = ad(2, System.getProperty("altavel.server") + "/files/gdt.json");
        // clktype 1 makes the click fetch lpg first and use the returned clickid and dstlink.
        ad.clktype = 1;
        bridge(ad).adWebClick("http://t.test/gdt?c=__CLICK_ID__");
        // __CLICK_ID__ in the click URL is replaced by C9, taken from the returned JSON.
        assertTrue(Sdk.await(() -> backend.hits.contains("/gdt?c=C9")));
        assertEquals("http://lp.test/dst", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void navigationInTheAdSendsItsClicksAndOpensTheLandingPage() throws Exception {
        AdEntity ad = ad(2, "http://lp.test/page");
        AdWebClient client = new AdWebClient(activity);
        client.setAdEntity(ad);
        WebView view = new WebView(activity);
        // A page starting inside the ad sends the ad's click tracker, with the placeholder as is,
        // and opens that page in AdActivity.
        client.onPageStarted(view, "http://lp.test/next", null);
        assertTrue(Sdk.await(() -> backend.hits.contains("/click?id=__CLICK_ID__")));
        assertEquals("http://lp.test/next", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        client.onPageStarted(view, "http://d.test/other.apk", null);
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Sdk.pass(1000);
        // The second navigation starts a download but sends no second click.
        assertEquals(1, hits("/click?id=__CLICK_ID__"));

        // A landing page that hands a download on sends its click once and opens no page.
        Intent handOn = new Intent(activity, AdActivity.class).putExtra("action", "b").putExtra("id", 1L)
                .putStringArrayListExtra("track", new ArrayList<String>(Collections.singletonList("http://t.test/handed")));
        // Action "b" with an id and a track list makes AdActivity send the tracker and finish
        // inside create.
        ActivityController<AdActivity> landing = Robolectric.buildActivity(AdActivity.class, handOn).create();
        assertTrue(landing.get().isFinishing());
        Sdk.pass(1000);
        assertEquals(1, hits("/handed"));
        assertNull(findWebView(landing.get().getWindow().getDecorView()));
    }

    /**
     * Collects every ImageButton in the tree, depth first, into found.
     */
    private static List<ImageButton> buttons(View view, List<ImageButton> found) {
        if (view instanceof ImageButton) {
            found.add((ImageButton) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            buttons(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /**
     * A full back press, down then up.
     */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theLandingPageWaitsItsStayTimeAndHandsOtherLinksOn() throws Exception {
        // st of 2 is the landing page's stay time; until it ends, only one button shows and back
        // is ignored.
        Intent intent = new Intent(activity, AdActivity.class).putExtra("url", "http://lp.test/page").putExtra("st", 2);
        ActivityController<AdActivity> landing = Robolectric.buildActivity(AdActivity.class, intent).setup();
        View root = landing.get().getWindow().getDecorView();
        WebView page = null;
        for (ImageButton b : buttons(root, new ArrayList<ImageButton>())) {
            assertTrue(b.hasOnClickListeners());
        }
        assertEquals(1, buttons(root, new ArrayList<ImageButton>()).size());
        back(landing.get());
        assertFalse(landing.get().isFinishing());
        Sdk.pass(2100);
        // After 2100 ms a second button has appeared, and back now closes the page.
        assertEquals(2, buttons(root, new ArrayList<ImageButton>()).size());

        page = findWebView(root);
        assertEquals("http://lp.test/page", shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A tel: link is taken over and opened as its own activity.
        assertTrue(client.shouldOverrideUrlLoading(page, "tel:10086"));
        assertEquals("tel:10086", shadowOf(landing.get()).getNextStartedActivity().getDataString());
        // An .apk link inside the landing page goes to DownloadService.
        client.shouldOverrideUrlLoading(page, "http://d.test/app.apk");
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        back(landing.get());
        assertTrue(landing.get().isFinishing());
    }

    /**
     * Returns the first WebView found depth-first, or null when the tree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
