/*
 * Robolectric tests for the SDK's supporting pieces, each run against a fresh AdBackend that
 * serves an interstitial ad and a config file. They cover start-up through AdManager and the API
 * sign-in, and the HttpUtil request queue with AdParser and ClickParser reporting to a listener.
 * They also cover the per-slot no-fill wait and package rules in RuleManage, download records in
 * the database, the notification channel, and the Utils helpers for trackers and URL macros.
 */
package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import backend.AdBackend;

import com.altavel.adsdk.api.AltavelAdAPI;
import com.altavel.adsdk.basic.RuleManage;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.NotificationUtils;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.Record;
import com.altavel.adsdk.utils.Utils;
import com.drateno.testing.Sdk;

import org.apache.http.entity.StringEntity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AltavelSupportTest {
    /**
     * An ad reply with each section the parser reads: trackers, download extras, package rules,
     * video extras with a pt map keyed 5 and caption words, and the ctrl wait values checked in
     * the request test.
     */
    private static final String AD = "{\"res\":0,\"msg\":\"ok\",\"ad\":{\"adt\":1,\"html\":\"<p>ad</p>\",\"act\":2,"
            + "\"lpg\":\"http://lp.test/a\",\"imp\":[\"http://t.test/imp\"],\"click\":[\"http://t.test/click\"],"
            + "\"adext\":{\"pkg\":\"com.example.app\",\"downsucc\":[\"http://t.test/down\"],\"st\":3},"
            + "\"adrule\":{\"denypkg\":[\"com.example.rival\"],\"havepkg\":[]},"
            + "\"videoext\":{\"vurl\":\"http://v.test/a.mp4\",\"pt\":{\"5\":[\"http://t.test/5s\"]},\"words\":[{\"c\":\"#ff0000\",\"w\":\"hi\"}]},"
            + "\"ctrl\":{\"waitsec\":2,\"noadnum\":3,\"noadwait\":60}}}";
    private AdBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        app = RuntimeEnvironment.getApplication();
        backend = Sdk.backend();
        Sdk.write(new File(backend.data, "ads/interst.json"), AD);
        // The config has a c value and a banner section but no splash section, and the start-up
        // test reads splash back as a default.
        Sdk.write(new File(backend.data, "ads/config.json"),
                "{\"c\":\"mi\",\"banner\":{\"adswitch\":false,\"intervaltime\":45},\"interst\":{\"adswitch\":true}}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void startMakesTheFoldersFillsTheInfoAndFetchesTheConfig() throws Exception {
        // Logs are cleared so the tracker check below sees only this test's entries.
        ShadowLog.clear();
        AdManager.getInstance().initAdManager(app, "app-1");
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Altavel/Download").isDirectory());
        assertNotNull(DeviceInfo.device.get("mdl"));
        assertEquals(app.getPackageName(), AppInfo.app.getString("pkg"));
        assertEquals("0", GeoInfo.loc.getString("ltd"));
        assertEquals("app-1", PreferencesHelper.getInstance(app).getAppid());
        // The config fetch runs in the background, so the test waits for c to arrive. Splash is
        // absent from the served config, yet its adswitch reads as TRUE.
        assertTrue(Sdk.await(() -> "mi".equals(ConfigureModule.getConfigureData("", "c"))));
        assertEquals(Boolean.FALSE, ConfigureModule.getConfigureData("banner", "adswitch"));
        assertEquals(45, ConfigureModule.getConfigureData("banner", "intervaltime"));
        assertEquals(Boolean.TRUE, ConfigureModule.getConfigureData("splash", "adswitch"));

        AdManager.trackRequestAd();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.tag.equals("MiAdTracker") && l.msg.equals("request")));
        // Sign-in goes out as a GET request with the slot id and the SDK version in its query.
        AltavelAdAPI.getInstance().signIn(app, "app-1", "interst");
        assertTrue(Sdk.await(() -> backend.hits.stream().anyMatch(h -> h.startsWith("/phone/signin.php?slotid=interst&vsdk=50802"))));
    }

    /**
     * A listener that keeps the parsed outObject on success or the error text on failure, so tests
     * can poll either field.
     */
    private static class Result implements TaskEntity.OnResultListener {
        Object result;
        String error;

        @Override
        public void onResult(Object obj) {
            result = ((TaskEntity) obj).outObject;
        }

        @Override
        public void onError(Object obj) {
            error = ((TaskEntity) obj).errorMsg.errorMessage;
        }
    }

    @Test
    public void anAdRequestReachesTheListenerParsedOrFailed() throws Exception {
        Result got = new Result();
        // A body naming app-1 and the interst slot gets the served ad. The checks below confirm
        // that nested lists and maps are parsed, including the pt map with integer keys.
        HttpUtil.AddTaskToQueueHead("http://api.adserver.example/phone/get.php",
                new StringEntity("{\"appid\":\"app-1\",\"slotid\":\"interst\"}", "utf-8"), 259, new AdParser(), got);
        assertTrue(Sdk.await(() -> got.result != null));
        AdEntity ad = (AdEntity) got.result;
        assertEquals(0, ad.res);
        assertEquals("<p>ad</p>", ad.html);
        assertEquals(Arrays.asList("http://t.test/imp"), ad.imp);
        assertEquals(Arrays.asList("http://t.test/down"), ad.downsucc);
        assertEquals(Arrays.asList("com.example.rival"), ad.denypkg);
        assertEquals(Arrays.asList("http://t.test/5s"), ad.pt.get(5));
        assertEquals("hi", ad.words.get(0).getW());
        assertEquals(2, ad.waitsec);
        assertEquals(60, ad.noadwait);
        // lpgclick is absent from the ad, and the parser leaves an empty list rather than null.
        assertTrue(ad.lpgclick.isEmpty());

        Result none = new Result();
        // Only an interst ad file is written in setUp. The banner request still comes back through
        // onResult, parsed with res 1.
        HttpUtil.AddTaskToQueueHead("http://api.adserver.example/phone/get.php",
                new StringEntity("{\"slotid\":\"banner\"}", "utf-8"), 259, new AdParser(), none);
        assertTrue(Sdk.await(() -> none.result != null));
        assertEquals(1, ((AdEntity) none.result).res);

        // replaceXY truncates 12.7 to 12 for __DOWN_X__. The listener is null, yet the task still
        // runs, and the hit shows the filled URL.
        HttpUtil.AddTaskToQueueHead(Utils.replaceXY("http://t.test/click?x=__DOWN_X__", 12.7f, 3, 14, 5, "test"), 257, new ClickParser(), null);
        assertTrue(Sdk.await(() -> backend.hits.contains("/click?x=12")));

        Result refused = new Result();
        // With the backend stopped the connection fails, and the queue reports through onError
        // with a message starting "Network Error".
        backend.stop();
        HttpUtil.AddTaskToQueueHead("http://t.test/imp", 260, new ClickParser(), refused);
        assertTrue(Sdk.await(() -> refused.error != null));
        assertTrue(refused.error.startsWith("Network Error"));
    }

    @Test
    public void aSlotWaitsAfterItsFailuresAndAdsFollowThePackageRules() throws Exception {
        PreferencesHelper ph = PreferencesHelper.getInstance(app);
        ph.savaNoadnum("interst", 3);
        ph.savaNoadwait("interst", 60);
        ph.saveIcont(2);
        ph.saveItime(Utils.getDate("yyyy-M-d HH:mm:ss"));
        // Worked case with a limit of 3 and a wait of 60 s: two failures just now still allow a
        // request, a third blocks it, and moving the last failure 61 s back allows it again.
        assertTrue(RuleManage.getInstance().isSend(app, "interst"));
        ph.saveIcont(3);
        assertFalse(RuleManage.getInstance().isSend(app, "interst"));
        ph.saveItime(new java.text.SimpleDateFormat("yyyy-M-d HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - 61000)));
        assertTrue(RuleManage.getInstance().isSend(app, "interst"));

        PackageInfo rival = new PackageInfo();
        rival.packageName = "com.example.rival";
        shadowOf(app.getPackageManager()).installPackage(rival);
        ArrayList<String> none = new ArrayList<String>();
        ArrayList<String> rivalOnly = new ArrayList<String>(Collections.singletonList("com.example.rival"));
        ArrayList<String> other = new ArrayList<String>(Collections.singletonList("com.example.other"));
        // The first list holds packages that must be absent and the second holds packages that
        // must be present. With the rival installed, denying it fails and denying another package
        // passes; requiring it passes and requiring an uninstalled package fails.
        assertFalse(RuleManage.getInstance().isValid(app, rivalOnly, none, ""));
        assertTrue(RuleManage.getInstance().isValid(app, other, none, ""));
        assertTrue(RuleManage.getInstance().isValid(app, none, rivalOnly, ""));
        assertFalse(RuleManage.getInstance().isValid(app, none, other, ""));
    }

    @Test
    public void aDownloadRecordIsStoredAndReadBack() {
        Record record = new Record();
        record.setUrl("http://d.test/app.apk");
        record.setPkgName("com.example.app");
        // Tracker lists are stored as one string through list2String and read back in the same
        // order with string2List.
        record.setInstallsucc(Utils.list2String(new ArrayList<String>(Arrays.asList("http://t.test/i1", "http://t.test/i2"))));
        long id = DatabaseUtils.insertRecord(app, record);
        Record stored = DatabaseUtils.getRecord(app, id);
        assertEquals("http://d.test/app.apk", stored.getUrl());
        assertEquals(Arrays.asList("http://t.test/i1", "http://t.test/i2"), Utils.string2List(stored.getInstallsucc()));
        assertEquals(id, DatabaseUtils.getRecordsByPkg(app, "com.example.app").get(0).getId());
    }

    @Test
    public void theNotificationIsPostedOnItsChannel() {
        new NotificationUtils(app).sendNotification("Download", "app.apk 42%");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationUtils posts under id 1 on the channel named by NotificationUtils.id, and it
        // also creates that channel.
        assertEquals("Download", shadowOf(manager).getNotification(1).extras.getString("android.title"));
        assertEquals(NotificationUtils.id, shadowOf(manager).getNotification(1).getChannelId());
        assertNotNull(manager.getNotificationChannel(NotificationUtils.id));
    }

    @Test
    public void trackersAreSentOnceAndMacrosFilled() {
        ArrayList<String> sent = new ArrayList<String>();
        ArrayList<String> clicks = new ArrayList<String>(Arrays.asList("a", "b", "a"));
        // Duplicates are dropped and the results count as sent, so passing the same sent list
        // again yields nothing.
        assertEquals(Arrays.asList("a", "b"), Utils.filterClickData(clicks, sent));
        assertEquals(Collections.emptyList(), Utils.filterClickData(clicks, sent));
        assertEquals(Arrays.asList("u?c=42"), Utils.replaceClickId(new ArrayList<String>(Collections.singletonList("u?c=__CLICK_ID__")), "42"));
        // Down X gets 1.9 truncated to 1, and up Y gets the fourth number, 4.
        assertEquals("u?dx=1&uy=4", Utils.replaceXY("u?dx=__DOWN_X__&uy=__UP_Y__", 1.9f, 2, 3, 4, "t"));
        // The .apk check ignores case and the query string; getUrlFromDepLink returns the url
        // parameter decoded.
        assertTrue(Utils.isAPK("http://d.test/app.APK?x=1"));
        assertEquals("http://lp.test/a", Utils.getUrlFromDepLink("game://open?url=http%3A%2F%2Flp.test%2Fa"));
    }
}
