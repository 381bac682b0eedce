/*
 * Downloads APKs for records saved in the database. onStartCommand checks the intent and loads the
 * record. On a non-wifi connection without isdown, it sends the record's id to
 * NetworkChangeActivity instead of downloading. Otherwise it queues download on a single worker
 * thread, so downloads run one at a time in start order. download retries fetch up to the try
 * count, checks the md5 when the record has one, stores the file path, queues the download-success
 * trackers and opens the installer, posting a notification at each stage.
 */
package com.altavel.adsdk;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import com.altavel.adsdk.download.ApkProvider;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.MD5;
import com.altavel.adsdk.utils.NetworkUtil;
import com.altavel.adsdk.utils.NotificationUtils;
import com.altavel.adsdk.utils.Record;
import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the file of a stored download Record (intent extras: action "b", its id, optionally
 * dtimes tries and isdown to go on over mobile data), shows its progress as a notification, checks
 * its md5, sends its download trackers and starts the install.
 */
public class DownloadService extends Service {
    /**
     * File names inside this folder are the md5 of the URL. The same URL always maps to the same
     * file, and a new download replaces it.
     */
    public static final String DL_PATH = Environment.getExternalStorageDirectory() + File.separator + "Altavel/Download/";
    private final DownloadBinder binder = new DownloadBinder();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * The binder has no methods; binding yields only a handle.
     */
    public class DownloadBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any other action is ignored. Every path returns START_NOT_STICKY, so
        // the system does not restart the service on its own.
        if (intent == null || !"b".equals(intent.getStringExtra("action"))) {
            return START_NOT_STICKY;
        }
        // A missing id defaults to -1. Any id with no stored record ends the request.
        final Record record = DatabaseUtils.getRecord(this, intent.getLongExtra("id", -1));
        if (record == null) {
            return START_NOT_STICKY;
        }
        NetworkUtil network = NetworkUtil.getInstance(this);
        // Only a connected non-wifi network asks the user. With no connection at all, the download
        // is still attempted and simply fails its tries.
        if (network.isConnected() && !network.isWifi() && !intent.getBooleanExtra("isdown", false)) {
            startActivity(new Intent(this, NetworkChangeActivity.class).putExtra("ids", new long[]{record.getId()})
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return START_NOT_STICKY;
        }
        // A missing dtimes or a value below 1 gives one try; 0 gives 1 and 3 gives 3.
        final int tries = Math.max(1, intent.getIntExtra("dtimes", 1));
        worker.execute(new Runnable() {
            @Override
            public void run() {
                download(record, tries);
            }
        });
        return START_NOT_STICKY;
    }

    private void download(Record record, int tries) {
        // Uses the app name, else the URL's last path segment; for example ".../files/game.apk"
        // gives "game.apk".
        String name = record.getAppname().isEmpty() ? Uri.parse(record.getUrl()).getLastPathSegment() : record.getAppname();
        NotificationUtils notifications = new NotificationUtils(this);
        notifications.sendNotification(name, "正在下载...");
        File file = new File(DL_PATH + MD5.getMD5(record.getUrl()) + ".apk");
        boolean done = false;
        // Stops at the first success; with 3 tries and success on the second, fetch runs twice.
        for (int i = 0; i < tries && !done; i++) {
            done = fetch(record.getUrl(), file);
        }
        if (!done) {
            notifications.sendNotification(name, "下载失败");
            return;
        }
        // The check runs only when the record has an md5, and ignores letter case. A mismatched
        // file is deleted.
        if (!record.getApkmd5().isEmpty() && !record.getApkmd5().equalsIgnoreCase(MD5.getFileMD5(file))) {
            SDKLog.e("DownloadService", "md5 mismatch " + record.getUrl());
            file.delete();
            notifications.sendNotification(name, "下载失败, 文件校验错误");
            return;
        }
        // The path is stored only after the file has passed the check.
        record.setFilePath(file.getPath());
        DatabaseUtils.updateRecord(this, record);
        // The trackers are stored as one string and split here. The null listener means their
        // answers are ignored.
        for (String url : Utils.string2List(record.getDownsucc())) {
            HttpUtil.AddTaskToQueueHead(url, 260, new ClickParser(), null);
        }
        Intent install = installIntent(this, file);
        notifications.sendNotificationIntent(name, "下载完成, 点击安装",
                PendingIntent.getActivity(this, (int) record.getId(), install, PendingIntent.FLAG_IMMUTABLE));
        // The installer opens at once and can also be reopened from the notification.
        startActivity(install);
    }

    /** The system's installer for the APK file. */
    static Intent installIntent(Context context, File apk) {
        // From Android N, file URIs passed to other apps throw FileUriExposedException, so
        // ApkProvider supplies a content URI. The grant flag lets the installer read it.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? ApkProvider.uriFor(context, apk) : Uri.fromFile(apk);
        return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /** Downloads the url into the file, through a partial file; false when it failed. */
    static boolean fetch(String url, File file) {
        // Writing to ".part" and renaming afterwards means the final name exists only for a
        // complete body. On an IOException the part file is deleted.
        File part = new File(file.getPath() + ".part");
        // Creates the download folder on first use. An existing folder is left as it is.
        file.getParentFile().mkdirs();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(HttpUtil.serverUrl(url)).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                // Copies until read returns -1. The > 0 test cannot stop early, because the buffer
                // is never empty.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            // A failed rename also counts as a failed try.
            return part.renameTo(file);
        } catch (IOException e) {
            SDKLog.e("DownloadService", "download failed: " + e.getMessage());
            part.delete();
            return false;
        }
    }
}
