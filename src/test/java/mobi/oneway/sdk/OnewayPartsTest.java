/*
 * Tests parts of the Oneway SDK directly, with no adapter or game harness in between. setUp builds
 * a plain Activity as the game, configures OnewaySdk with publish id "ow", then clears the log.
 * SDK events are read back as the messages logged under the EventTracker tag. openScreen starts
 * AdShowActivity with an id, a single "webview" view and the key codes the ad asks for. The tests
 * cover the screen's life and keys, the store dialog, launching uris and apps, APK downloads, link
 * handling in the ad web view, and event answers.
 */
package mobi.oneway.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import backend.AdBackend;

import com.drateno.testing.Sdk;

import mobi.oneway.sdk.base.BaseAdShowActivity;
import mobi.oneway.sdk.event.AdWebView;
import mobi.oneway.sdk.event.AdWebViewClient;
import mobi.oneway.sdk.event.Event;
import mobi.oneway.sdk.event.EventBatch;
import mobi.oneway.sdk.port.Unit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnewayPartsTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        OnewaySdk.configure(game, "ow");
        // Clearing the log after configure means each test's first event is its own, for example
        // ON_CREATE at index 0.
        ShadowLog.clear();
    }

    /**
     * Keeps the logged order, since the tests compare events by index and by list text.
     */
    private static List<String> events() {
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("EventTracker")) {
                events.add(item.msg);
            }
        }
        return events;
    }

    private ActivityController<AdShowActivity> openScreen() {
        // The default screen has id 7 and asks only for Back, which is why the first test's events
        // end in 7 and its Back press is consumed.
        return openScreen(7, KeyEvent.KEYCODE_BACK);
    }

    private ActivityController<AdShowActivity> openScreen(int id, Integer... asked) {
        // The key codes the ad asks for. openScreen(8) and openScreen(9) pass none, so Back on
        // them is left to the activity.
        ArrayList<Integer> keys = new ArrayList<Integer>(java.util.Arrays.asList(asked));
        Intent intent = new Intent(game, AdShowActivity.class).putExtra(BaseAdShowActivity.EXTRA_ACTIVITY_ID, id)
                .putExtra(BaseAdShowActivity.EXTRA_VIEWS, new String[]{"webview"})
                .putIntegerArrayListExtra(BaseAdShowActivity.EXTRA_KEY_EVENT_LIST, keys);
        // setup() runs create, start and resume, which log the first three events.
        return Robolectric.buildActivity(AdShowActivity.class, intent).setup();
    }

    @Test
    public void theAdScreenReportsItsLifeAndKeysWithItsId() {
        ActivityController<AdShowActivity> screen = openScreen();
        assertSame(screen.get(), Unit.getActAdShow());
        // Back was asked for, so onKeyDown returns true; volume up was not, so it returns false.
        assertTrue(screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(screen.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        screen.pause().stop().destroy();
        assertNull(Unit.getActAdShow());
        List<String> events = events();
        assertEquals("UNIT ON_CREATE [7]", events.get(0));
        assertEquals("UNIT ON_START [7]", events.get(1));
        assertEquals("UNIT ON_RESUME [7]", events.get(2));
        // KEY_DOWN carries key code 4 (KEYCODE_BACK) first and the screen id last. Only the two
        // ends are checked because the middle is not pinned.
        assertTrue(events.get(3), events.get(3).startsWith("UNIT KEY_DOWN [4, ") && events.get(3).endsWith(", 7]"));
        // subList(4, 7) takes the three closing events: pause, stop and destroy, each carrying id
        // 7.
        assertEquals("[UNIT ON_PAUSE [false, 7], UNIT ON_STOP [7], UNIT ON_DESTROY [false, 7]]", events.subList(4, 7).toString());

        // An older screen destroyed after a newer one opened leaves the newer one registered;
        // Back that the ad did not ask for closes the screen.
        ActivityController<AdShowActivity> older = openScreen(8);
        ActivityController<AdShowActivity> newer = openScreen(9);
        // Destroying the older screen must not clear the registration that the newer one made when
        // it opened.
        older.pause().stop().destroy();
        assertSame(newer.get(), Unit.getActAdShow());
        // An Android Activity acts on Back at key up after a tracked key down, so both events are
        // sent. Since Back was not asked for, the screen finishes.
        newer.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        newer.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(newer.get().isFinishing());
    }

    private List<Button> buttons(Dialog dialog) {
        List<Button> buttons = new ArrayList<Button>();
        collect(dialog.getWindow().getDecorView(), buttons);
        return buttons;
    }

    /**
     * Depth first, so buttons come in view tree order. The store test relies on that order,
     * treating index 1 as open and index 0 as cancel.
     */
    private void collect(View view, List<Button> buttons) {
        if (view instanceof Button) {
            buttons.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), buttons);
            }
        }
    }

    @Test
    public void theStorePageOpensTheStoreOrItsWebPageAndCancelTellsTheAdScreen() throws Exception {
        ActivityController<AdShowActivity> screen = openScreen();
        assertTrue(mobi.oneway.sdk.port.Intent.launch(new JSONObject().put("uri", "https://store.test/app").put("appStoreId", "com.example.app")));
        // Lets the dialog that launch posts come up before it is looked for.
        Sdk.pass(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<Button> buttons = buttons(dialog);
        assertEquals(2, buttons.size());
        buttons.get(1).performClick();
        // The first open goes to the market link inside the store app's package.
        Intent market = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.app", market.getDataString());
        assertEquals("com.android.vending", market.getComponent().getPackageName());

        // Without the store app the web page of the store opens in the browser.
        shadowOf(screen.get().getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers a browser for http VIEW with the default category so that the fallback intent
        // resolves.
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(browser, web);
        buttons.get(1).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.example.app", shadowOf(screen.get()).getNextStartedActivity().getDataString());

        // Cleared so that only the event caused by cancel is seen.
        ShadowLog.clear();
        buttons.get(0).performClick();
        Sdk.pass(100);
        assertFalse(dialog.isShowing());
        assertEquals("", mobi.oneway.sdk.port.Intent.getAppStorePackageName());
        // Cancel tells screen 7 that the store closed, with false as the first value.
        assertEquals("[UNIT ON_STORE_CLOSE [false, 7]]", events().toString());

        assertTrue(mobi.oneway.sdk.port.Intent.launchWebView("https://store.test/page"));
        Sdk.pass(100);
        // A plain web page gets a dialog with a single button.
        assertEquals(1, buttons(ShadowDialog.getLatestDialog()).size());
    }

    @Test
    public void launchOpensUrisAndInstalledApps() {
        // A single uri in the list is started as an activity with that uri as its data.
        assertTrue(mobi.oneway.sdk.port.Intent.launchSchemes(new org.json.JSONArray().put("game://level/2")));
        assertEquals("game://level/2", shadowOf(game).getNextStartedActivity().getDataString());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game";
        // Installs a package with a MAIN activity so that launchApp can resolve and start it. A
        // package that was never installed makes launchApp return false.
        shadowOf(game.getPackageManager()).installPackage(installed);
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(main, new IntentFilter(Intent.ACTION_MAIN));
        mobi.oneway.sdk.port.Intent.setAppStorePackageName("");
        assertTrue(mobi.oneway.sdk.port.Intent.launchApp("com.example.game", null, null));
        assertEquals(main, shadowOf(game).getNextStartedActivity().getComponent());
        assertFalse(mobi.oneway.sdk.port.Intent.launchApp("com.example.absent", null, null));

        // With no screen to show it on, a store page is dropped.
        mobi.oneway.sdk.core.ActivityHolder.setActivity(null);
        // launchView still returns true; the work is posted to the main looper and only runs at
        // idle(), where it logs that there is no activity.
        assertTrue(mobi.oneway.sdk.port.Intent.launchView("https://store.test/app"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("no activity to show on")));
    }

    @Test
    public void aConfirmedDownloadFetchesTheApkAndSendsItsEvents() throws Exception {
        // This test owns its backend and stops it in the finally block, even when an assertion
        // fails.
        AdBackend backend = Sdk.backend();
        try {
            // The APK link is built from the drateno.server property; the hits check below shows
            // the request reached this backend.
            String apk = System.getProperty("drateno.server") + "/files/game.apk";
            JSONObject params = new JSONObject().put("sessionId", "s1").put("campaignId", "c1").put("apkUrl", apk)
                    .put("apkFileName", "game.apk").put("caseName", "Game");
            assertTrue(mobi.oneway.sdk.port.Intent.launchDownloader(params));
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            // With confirmation required, nothing downloads until the dialog's positive button is
            // clicked.
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Waits until exactly the start and finish events, each carrying the session and
            // campaign ids, have been logged.
            assertTrue(Sdk.await(() -> events().size() == 2));
            assertEquals("[BUFFER DOWNLOAD_APK_START [s1, c1], BUFFER DOWNLOAD_APK_FINISH [s1, c1]]", events().toString());
            assertTrue(backend.hits.contains("/files/game.apk"));

            ShadowLog.clear();
            // Deletes the file saved by the first run so the second run has to fetch it again.
            new File(game.getExternalFilesDir("Download"), "game.apk").delete();
            // With isNeedConfirm false the download starts with no dialog, and the file lands
            // under the Download folder with the apkFileName given.
            params.put("isNeedConfirm", false).put("dm", 1);
            assertTrue(mobi.oneway.sdk.port.Intent.launchDownloader(params));
            assertTrue(Sdk.await(() -> events().size() == 2));
            assertEquals("[BUFFER DOWNLOAD_APK_START [s1, c1], BUFFER DOWNLOAD_APK_FINISH [s1, c1]]", events().toString());
            assertTrue(new File(game.getExternalFilesDir("Download"), "game.apk").isFile());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void theAdPageLoadsWebLinksInPlaceAndHandsOtherSchemesOn() {
        AdWebView view = new AdWebView(game);
        AdWebViewClient client = new AdWebViewClient(1);
        // An https link returns true and loads into the same view.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://ads.test/next"));
        assertEquals("https://ads.test/next", shadowOf(view).getLastLoadedUrl());
        // A link with another scheme is started as an activity instead, and its flags must match
        // exactly.
        assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=x"));
        Intent external = shadowOf(game).getNextStartedActivity();
        assertEquals("market://details?id=x", external.getDataString());
        assertEquals(0x30000000, external.getFlags());
        // A client built with 0 leaves such a link alone and returns false.
        assertFalse(new AdWebViewClient(0).shouldOverrideUrlLoading(view, "market://details?id=x"));
    }

    @Test
    public void anEventAnswersOnceThroughItsBatch() {
        EventBatch batch = new EventBatch();
        Event event = new Event("call-1", batch.getId());
        event.sendOk("done");
        // The second answer on the same event is dropped, so call-1 shows only its OK.
        event.sendError(OnewaySdkError.SHOW_ERROR);
        new Event("call-2", batch.getId()).sendError(OnewaySdkError.SHOW_ERROR, "why");
        assertEquals("[OK null [call-1, done], ERROR SHOW_ERROR [call-2, why]]", batch.getResponses().toString());
        // An event tied to batch id 9999, not the batch made here, must answer without throwing.
        new Event("call-3", 9999).sendOk();
        assertNotNull(batch);
    }
}
