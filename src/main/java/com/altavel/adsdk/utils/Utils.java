package com.altavel.adsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.altavel.adsdk.DownloadService;
import com.altavel.adsdk.widget.CloseView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's helpers for trackers, downloads and views.
 */
public class Utils {
    /** Downloaded files are kept this many days. */
    static final int KEEP_DOWNLOADS_DAYS = 7;

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Deletes what the folder holds, and the folder itself when deleteSelf. */
    public static void deleteDirWihtFile(File dir, boolean deleteSelf) {
        // listFiles gives null when dir is not a folder or cannot be read; then only deleteSelf
        // applies.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirWihtFile(file, true);
                } else {
                    file.delete();
                }
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }

    /** Removes downloaded files older than KEEP_DOWNLOADS_DAYS; newer ones stay. */
    public static void DeleteDownLoadContentFileByTimeInterval(Context context) {
        File[] files = new File(DownloadService.DL_PATH).listFiles();
        // 7 days in milliseconds: 7 * 24 * 3600 * 1000 = 604,800,000. The 24L keeps the product in
        // long.
        long oldest = System.currentTimeMillis() - KEEP_DOWNLOADS_DAYS * 24L * 3600 * 1000;
        // A missing folder gives null, so nothing is deleted. Only top-level files are checked;
        // subfolders stay.
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isFile() && files[i].lastModified() < oldest) {
                SDKLog.e("Utils", "delete old download " + files[i].getName());
                files[i].delete();
            }
        }
    }

    /**
     * The url with the touch macros filled: __DOWN_X__, __DOWN_Y__ where the finger went down and
     * __UP_X__, __UP_Y__ where it went up, in whole pixels.
     */
    public static String replaceXY(String url, float dx, float dy, float ux, float uy, String tag) {
        if (url == null) {
            return null;
        }
        SDKLog.e(tag, "replaceXY " + dx + "," + dy + " " + ux + "," + uy);
        // The casts truncate toward zero, e.g. 12.9 gives 12.
        return url.replace("__DOWN_X__", String.valueOf((int) dx)).replace("__DOWN_Y__", String.valueOf((int) dy))
                .replace("__UP_X__", String.valueOf((int) ux)).replace("__UP_Y__", String.valueOf((int) uy));
    }

    /** The click trackers not yet sent; they count as sent from now on. */
    public static ArrayList<String> filterClickData(ArrayList<String> urls, ArrayList<String> sent) {
        return unsent(urls, sent);
    }

    /** The impression trackers not yet sent; they count as sent from now on. */
    public static ArrayList<String> filterImpData(ArrayList<String> urls, ArrayList<String> sent) {
        return unsent(urls, sent);
    }

    private static ArrayList<String> unsent(ArrayList<String> urls, ArrayList<String> sent) {
        ArrayList<String> fresh = new ArrayList<String>();
        for (String url : urls) {
            // Skips empty urls, ones sent before, and repeats within this call, and keeps the
            // order of first appearance. For example, urls [a, b, a] with sent [b] give [a], and
            // sent becomes [b, a].
            if (!TextUtils.isEmpty(url) && !sent.contains(url) && !fresh.contains(url)) {
                fresh.add(url);
            }
        }
        sent.addAll(fresh);
        return fresh;
    }

    public static boolean isAPK(String url) {
        // Only the path is checked, case-insensitively, so a query string after ".apk" still
        // counts.
        return url != null && Uri.parse(url).getPath() != null && Uri.parse(url).getPath().toLowerCase(Locale.US).endsWith(".apk");
    }

    /** The list as one string, items joined by ",". */
    public static String list2String(ArrayList<String> list) {
        // An item that contains a comma comes back as two items from string2List.
        return list == null ? "" : TextUtils.join(",", list);
    }

    /** The string as a list, the other way of list2String. */
    public static ArrayList<String> string2List(String text) {
        ArrayList<String> list = new ArrayList<String>();
        // Empty items are dropped, so "a,,b" gives [a, b]; null or empty text gives an empty list.
        for (String item : TextUtils.isEmpty(text) ? new String[0] : text.split(",")) {
            if (!item.isEmpty()) {
                list.add(item);
            }
        }
        return list;
    }

    public static boolean stringIsEmpty(String text) {
        // Whitespace and the literal text "null" also count as empty.
        return text == null || text.trim().isEmpty() || "null".equals(text);
    }

    public static boolean deviceCanHandleIntent(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** The web address a deeplink carries in its "url" parameter, or the deeplink itself. */
    public static String getUrlFromDepLink(String deeplink) {
        try {
            String url = Uri.parse(deeplink).getQueryParameter("url");
            return TextUtils.isEmpty(url) ? deeplink : url;
        } catch (RuntimeException e) {
            return deeplink;
        }
    }

    /** The trackers with __CLICK_ID__ filled. */
    public static ArrayList<String> replaceClickId(ArrayList<String> urls, String clickid) {
        ArrayList<String> replaced = new ArrayList<String>();
        for (String url : urls) {
            // A null clickid fills the macro with nothing.
            replaced.add(url.replace("__CLICK_ID__", clickid == null ? "" : clickid));
        }
        return replaced;
    }

    public static String getDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** The ad's button size in dp as pixels, or the default when the ad gives none. */
    public static int getBtnsz(int defaultPx, int btnsz, float density) {
        // For example, btnsz 30 at density 2.0 gives 60 px; 0 or less means the ad gave no size.
        return btnsz > 0 ? (int) (btnsz * density) : defaultPx;
    }

    /** A drawn close button, for ads whose close image is missing: it closes its screen. */
    public static View getDrawCloseView(final Context context, int btnsz) {
        View close = new CloseView(context);
        // Only an activity can be finished; from any other context the button has no click action.
        if (context instanceof Activity) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).finish();
                }
            });
        }
        return close;
    }
}
