/*
 * Robolectric tests for the download path. A Record is inserted into the database, DownloadService
 * is started for its id, and the tests watch the local AdBackend's hit list, the started
 * activities and notification 1 to see the APK fetched, checked against its MD5, tracked and
 * offered for install. Other tests cover the mobile-data confirmation in NetworkChangeActivity,
 * the install and activation trackers sent when a PACKAGE_ADDED broadcast arrives, and the
 * age-based removal of downloaded files and of the SDK folder on external storage. Each test
 * starts from Sdk.reset() and a fresh backend, and tearDown stops that backend.
 */
package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import backend.AdBackend;

import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.MD5;
import com.altavel.adsdk.utils.Record;
import com.altavel.adsdk.utils.Utils;
import com.drateno.testing.Sdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** APK downloads, install tracking and the clean-up of downloaded files. */
@RunWith(RobolectricTestRunner.class)
public class AltavelDownloadTest {
    /**
     * Body served as files/game.apk; the first test compares the downloaded file with it and
     * passes its MD5 as the expected checksum.
     */
    private static final String APK = "APK bytes";
    private AdBackend backend;
    private Application app;

    /**
     * Clears SDK state, starts a fresh backend and writes the APK under its data folder, so the
     * server URL built in record() resolves to it.
     */
    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        app = RuntimeEnvironment.getApplication();
        backend = Sdk.backend();
        Sdk.write(new File(backend.data, "files/game.apk"), APK);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Reports a connected Wi-Fi network. The confirmation test leaves this out, and its download
     * is referred to NetworkChangeActivity instead of starting.
     */
    private void wifi() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Inserts a record for the served APK with three tracker URLs and returns its row id; the md5
     * argument is the checksum the download is held to.
     */
    private long record(String md5) {
        Record record = new Record();
        record.setUrl(System.getProperty("altavel.server") + "/files/game.apk");
        record.setPkgName("com.example.game");
        record.setApkmd5(md5);
        record.setDownsucc("http://t.test/downsucc");
        record.setInstallsucc("http://t.test/installsucc");
        record.setAppactive("http://t.test/appactive");
        return DatabaseUtils.insertRecord(app, record);
    }

    /**
     * Drives DownloadService through create and one onStartCommand on the test thread, passing the
     * record id and the isdown flag in the intent.
     */
    private void download(long id, boolean isdown) {
        Intent intent = new Intent(app, DownloadService.class).putExtra("action", "b").putExtra("id", id).putExtra("isdown", isdown);
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void anApkIsDownloadedCheckedTrackedAndOfferedForInstall() throws Exception {
        wifi();
        long id = record(MD5.getMD5(APK));
        download(id, false);
        // Waits for both the success tracker and the install activity, because waiting on only one
        // could let the checks below run before the other appears.
        assertTrue(Sdk.await(() -> backend.hits.contains("/downsucc") && shadowOf(app).peekNextStartedActivity() != null));
        File apk = new File(DatabaseUtils.getRecord(app, id).getFilePath());
        assertEquals(APK, new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8"));
        // The file path kept in the record points inside DL_PATH.
        assertTrue(apk.getPath().startsWith(DownloadService.DL_PATH));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The progress notification uses id 1, and its last text is the download-complete message.
        assertEquals("下载完成, 点击安装", shadowOf(notifications).getNotification(1).extras.getString("android.text"));

        // A second record for the same URL, with a checksum that differs from the APK's. The
        // earlier file is deleted first, so the exists check below shows that the failed download
        // leaves no file at that path.
        long bad = record("0123456789abcdef0123456789abcdef");
        apk.delete();
        download(bad, false);
        assertTrue(Sdk.await(() -> "下载失败, 文件校验错误".equals(shadowOf(notifications).getNotification(1).extras.getString("android.text"))));
        assertFalse(apk.exists());
        // There is still only one downsucc hit, so a failed checksum sends no success tracker.
        assertEquals(1, backend.hits.stream().filter(h -> h.equals("/downsucc")).count());
    }

    @Test
    public void onMobileDataTheUserIsAskedFirst() throws Exception {
        // wifi() is not called here, so the download waits for the user's answer in
        // NetworkChangeActivity, which receives the record ids as a long array.
        long id = record("");
        download(id, false);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(NetworkChangeActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(id, ask.getLongArrayExtra("ids")[0]);

        Robolectric.buildActivity(NetworkChangeActivity.class, ask).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // pass(100) gives posted work time to run before the started-service queue is read;
        // refusing starts no service.
        Sdk.pass(100);
        assertNull(shadowOf(app).getNextStartedService());

        // A fresh activity built from the same intent shows the dialog again. Accepting restarts
        // DownloadService with isdown true and finishes the activity.
        NetworkChangeActivity again = Robolectric.buildActivity(NetworkChangeActivity.class, ask).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Sdk.pass(100);
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("isdown", false));
        assertTrue(again.isFinishing());
    }

    @Test
    public void anInstalledDownloadSendsItsInstallThenActivationTrackers() throws Exception {
        // The package from record() is installed with a launcher activity, so the SDK can find and
        // start it after the install.
        record("");
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(game);
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        // The SDK's request queue is still busy with an earlier tracker when the app is installed.
        CountDownLatch busy = new CountDownLatch(1);
        // The task's parser waits on the latch for up to 5 s, which holds the head of the request
        // queue.
        HttpUtil.AddTaskToQueueHead("http://t.test/busy", 260, body -> {
            try {
                return busy.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return null;
            }
        }, null);
        // Waiting for the /busy hit makes sure the blocking task is running before the broadcast
        // arrives.
        assertTrue(Sdk.await(() -> backend.hits.contains("/busy")));
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        // Every receiver the manifest declares for PACKAGE_ADDED gets the broadcast directly, in
        // the way the system would deliver it.
        for (ResolveInfo receiver : receivers) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, added);
        }
        // Releasing the latch lets the queued trackers go out, and the install tracker must still
        // come before the activation tracker.
        busy.countDown();
        assertTrue(Sdk.await(() -> backend.hits.contains("/appactive")));
        assertTrue(backend.hits.indexOf("/installsucc") < backend.hits.indexOf("/appactive"));
        // Activation launches the game's launcher activity.
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void oldDownloadsAndAnOldSdkFolderAreRemoved() throws Exception {
        // Two files are written to the download folder, and one is dated 8 days back (86400000 ms
        // per day); only the old one is removed.
        File old = new File(DownloadService.DL_PATH, "old.apk");
        File fresh = new File(DownloadService.DL_PATH, "fresh.apk");
        Sdk.write(old, "old");
        Sdk.write(fresh, "fresh");
        old.setLastModified(System.currentTimeMillis() - 8 * 86400000L);
        Utils.DeleteDownLoadContentFileByTimeInterval(app);
        assertFalse(old.exists());
        assertTrue(fresh.exists());

        // The marker's text states the limit. At 15 days the folder survives a start; at 17 days
        // it is removed and the Download directory is made again.
        File sdk = new File(Environment.getExternalStorageDirectory(), "Altavel");
        File marker = new File(sdk, "Data/marker");
        Sdk.write(marker, "kept until the folder is 16 days old");
        sdk.setLastModified(System.currentTimeMillis() - 15 * 86400000L);
        AdManager.getInstance().initAdManager(app, "app-1");
        assertTrue(marker.exists());
        Sdk.reset();
        sdk.setLastModified(System.currentTimeMillis() - 17 * 86400000L);
        AdManager.getInstance().initAdManager(app, "app-1");
        assertFalse(marker.exists());
        assertTrue(new File(sdk, "Download").isDirectory());
    }
}
