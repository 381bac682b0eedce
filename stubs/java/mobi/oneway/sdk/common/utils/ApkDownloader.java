/* Stand-in for the Oneway SDK's APK download: it fetches the file into the download folder on a thread. */
package mobi.oneway.sdk.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloader {

    public interface Callback {
        void onStarted(String name);

        void onSuccess(String name);

        void onFailed(String name, int errorCode);
    }

    /** Without a download folder the browser downloads the file. */
    public static void fallbackDownload(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static boolean download(Context context, final String url, String title, String description, final String fileName,
                                   final Callback callback) {
        File dir = StorageUtils.getDownloadDir(context);
        if (dir == null) {
            fallbackDownload(context, url);
            return false;
        }
        final File target = new File(dir, fileName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onStarted(fileName);
                int code = fetch(url, target);
                if (code == 200) {
                    callback.onSuccess(fileName);
                } else {
                    callback.onFailed(fileName, code);
                }
            }
        }).start();
        return true;
    }

    /** The HTTP status, -1 on an I/O failure; the file is complete only on 200. */
    static int fetch(String url, File target) {
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            if (code != 200) {
                return code;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return part.renameTo(target) ? 200 : -1;
        } catch (IOException e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
