/*
 * Exposes static methods to the ad's JavaScript bridge for leaving the ad: opening URI schemes,
 * launching installed apps, showing a store page in a StoreWebDialog and downloading an APK. Each
 * of them needs an activity, taken from the ad currently shown or else from ActivityHolder, and
 * most answer false when none exists or the launch throws. The store dialog's Google Play button
 * flag and store package name are static fields that one call sets and the dialog reads. When set,
 * the static dm, threads and downloadUrl override what the script passes. Downloads go either
 * through okdownload, with a status check first, or through ApkDownloader with callbacks, and both
 * paths report a start event to EventTracker.
 */
package mobi.oneway.sdk.port;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import mobi.oneway.sdk.core.ActivityHolder;
import mobi.oneway.sdk.common.SdkContext;
import mobi.oneway.sdk.common.api.DownloadEvent;
import mobi.oneway.sdk.common.api.EventPriority;
import mobi.oneway.sdk.common.api.JsInterface;
import mobi.oneway.sdk.common.utils.ApkDownloader;
import mobi.oneway.sdk.common.utils.LogUtils;
import mobi.oneway.sdk.common.utils.ProgressFormatter;
import mobi.oneway.sdk.common.utils.StorageUtils;
import mobi.oneway.sdk.common.utils.ToastUtils;
import mobi.oneway.sdk.common.utils.UiThread;
import mobi.oneway.sdk.event.EventTracker;
import mobi.oneway.sdk.utils.download.DownloadRequestBuilder;
import mobi.oneway.sdk.utils.download.Downloader;
import mobi.oneway.sdk.views.StoreWebDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Intent {
    /**
     * Set by launchView (true) and by launchWebView (false) just before showPopupWebview takes its
     * copy.
     */
    private static boolean isShowGooglePlayButton = false;
    /**
     * Shared by launch, the setter and the store dialog; showPopupWebview reads it only when its
     * runnable runs, so a change made before then applies to that dialog.
     */
    private static String appStorePackageName = "";
    /**
     * When non-null, this replaces the script's "dm" value; only 1 selects okdownload.
     */
    public static Integer dm;
    /**
     * When non-null, this replaces the script's thread count; the local of the same name in
     * launchDownloader shadows it.
     */
    public static Integer threads;
    /**
     * When non-null, every launchDownloader call uses this URL instead of "apkUrl".
     */
    public static String downloadUrl;

    /**
     * 得到当前活动
     */
    private static Activity getStartingActivity() {
        // Prefers the activity showing the ad over ActivityHolder's; both may be absent, which
        // gives null, and every caller checks for it.
        Activity activity = null;
        if (Unit.getActAdShow() != null) {
            activity = Unit.getActAdShow();

        } else {
            if (ActivityHolder.getActivity() != null) {
                activity = ActivityHolder.getActivity();
            }
        }
        return activity;
    }

    @JsInterface
    public static boolean launch(JSONObject json) {
        try {
            String uri = json.getString("uri");
            // The store package is stored before launchView so the dialog it opens picks it up; a
            // missing "uri" or "appStoreId" throws, and the method returns false without opening
            // anything.
            appStorePackageName = json.getString("appStoreId");
            return launchView(uri);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return false;
    }

    @JsInterface
    public static boolean launchSchemes(final JSONArray urls) {
        try {
            // Entries are tried in order and the first one that starts an activity wins; a
            // non-String entry fails the cast, and the outer catch then returns false without
            // trying the rest.
            for (int i = 0; i < urls.length(); i++) {
                if (tryOpenScheme((String) urls.opt(i)))
                    return true;
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean tryOpenScheme(String url) {
        try {
            Uri uri = Uri.parse(url);
            android.content.Intent intent =
                new android.content.Intent(android.content.Intent.ACTION_VIEW, uri);
            Activity activity = getStartingActivity();
            if (activity == null) {
                return false;
            }
            // startActivity throws when no app handles the URI; the catch turns that into false so
            // launchSchemes moves on to the next entry.
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @JsInterface
    public static void launchAppByData(JSONObject object) {
    }

    /**
     * 启动应用
     */
    @JsInterface
    public static boolean launchApp(String pkg, String action, String category) {
        if (pkg == null || pkg.length() < 1) {
            return false;
        }
        PackageManager pm = ActivityHolder.getContext().getPackageManager();
        try {
            // Throws NameNotFoundException, which returns false, when the package is not
            // installed.
            PackageInfo packageInfo = pm.getPackageInfo(pkg, 0);
            android.content.Intent mainIntent = new android.content.Intent(android.content.Intent.ACTION_MAIN, null);
            mainIntent.setPackage(packageInfo.packageName);
            // Only the first ACTION_MAIN activity returned is used, and the query adds no
            // category, so that activity need not be the launcher entry.
            List<ResolveInfo> infos = pm.queryIntentActivities(mainIntent, 0);
            ResolveInfo valid = null;
            Iterator<ResolveInfo> iterator = infos.iterator();
            if (iterator.hasNext()) {
                valid = iterator.next();
            }
            if (valid == null) {
                return false;
            }
            String packageName = valid.activityInfo.packageName;
            String className = valid.activityInfo.name;
            android.content.Intent launchIntent = new android.content.Intent(android.content.Intent.ACTION_MAIN);
            launchIntent.setComponent(new ComponentName(packageName, className));
            // Caller overrides apply only to strings longer than one character; null, empty or
            // one-character values keep ACTION_MAIN and add no category.
            if (action != null && action.length() > 1) {
                launchIntent.setAction(action);
            }
            if (category != null && category.length() > 1) {
                launchIntent.addCategory(category);
            }
            Activity activity = getStartingActivity();
            if (activity == null) {
                return false;
            }
            activity.startActivity(launchIntent);
            return true;
        } catch (PackageManager.NameNotFoundException exception) {
            return false;
        }
    }
    @JsInterface
    public static boolean launchView(String uri){

        // This empty intent is passed through to the dialog unchanged.
        android.content.Intent  intent = new android.content.Intent();
        try {
            // Both launch methods only set the flag and post the dialog, so true means the dialog
            // was posted, not that it was shown.
            isShowGooglePlayButton = true;
            showPopupWebview(uri,intent);
            return true;
        } catch (Exception exception) {
            return false;
        }
    }
    @JsInterface
    public static boolean launchWebView(String uri){

        android.content.Intent  intent = new android.content.Intent();
        try {
            isShowGooglePlayButton = false;
            showPopupWebview(uri,intent);
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    private static void showPopupWebview(final String url, final android.content.Intent intent) {
        LogUtils.debug("showPopupWebView: " + url);
        // The button choice is read now, so a later launch cannot change this dialog's.
        final boolean showGooglePlayButton = isShowGooglePlayButton;
        UiThread.post(new Runnable() {

            @Override
            public void run() {
                // The activity is resolved when the runnable runs on the UI thread, not at post
                // time; if none exists by then, no dialog appears, though the caller has already
                // been told true.
                Activity activity = getStartingActivity();
                if (activity == null) {
                    LogUtils.error("showPopupWebView: no activity to show on");
                    return;
                }
                Dialog dialog = new StoreWebDialog(activity, url,showGooglePlayButton,appStorePackageName, intent);
                dialog.show();
            }
        });
    }

    @JsInterface
    public static boolean launchDownloader(JSONObject params) {
        final String sessionId = params.optString("sessionId", "");
        final String campaignId = params.optString("campaignId", "");
        String caseName = params.optString("caseName", "此应用");
        // Static overrides win over the script: downloadUrl replaces "apkUrl", and dm and threads
        // below likewise replace their keys when non-null.
        final String apkUrl = downloadUrl!=null ? downloadUrl : params.optString("apkUrl", "");
        // The defaults take the form Game_<millis>; the title and the file name each call
        // currentTimeMillis, so their numbers can differ.
        final String downloadTitle = params.optString("downloadTitle", "Game_" + System.currentTimeMillis());
        final String downloadDesc = params.optString("downloadDesc", "");
        final String apkFileName = params.optString("apkFileName", "Game_" + System.currentTimeMillis() + ".apk");
        final boolean isNeedConfirm = params.optBoolean("isNeedConfirm",true);
        final Integer downloadMode = Intent.dm != null ? Intent.dm :params.optInt("dm",0);
        final Integer threads = Intent.threads != null ? Intent.threads : params.optInt("threads",0);
        Activity activity = getStartingActivity();
        // Confirmation is asked only when wanted and an activity exists; with no activity the
        // download starts at once without asking.
        if (isNeedConfirm && activity != null) {
            try {
                new AlertDialog.Builder(activity)
                        .setTitle("确认")
                        .setMessage("确定下载 " + caseName + "?")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The download starts only on "是"; a downloadMode of 1 picks
                                // okdownload, and any other value, including the default 0, picks
                                // ApkDownloader.
                                startDownload(apkUrl, downloadTitle, downloadDesc, apkFileName, sessionId, campaignId,downloadMode==1,threads);
                            }
                        })
                        .setNegativeButton("否", null)
                        .show();
                // true here means the dialog was shown; the download's own result is not returned,
                // and "否" just closes the dialog.
                return true;
            } catch (Throwable throwable) {
                LogUtils.logException("error on launchDownloader", new Exception(throwable));
                return false;
            }
        }
        return startDownload(apkUrl, downloadTitle, downloadDesc, apkFileName, sessionId, campaignId,downloadMode==1,threads);
    }

    public static boolean startDownload(final String url, final String title, final String description, final String filename, final String sessionId, final String campaignId,boolean okDownload,int threads) {
        LogUtils.debug("startDownload: url=" + url + ", okDownload: " + okDownload + ", threads: " + threads);
        // Only the last path component is kept, so "../apps/a.apk" becomes "a.apk"; a bare "." or
        // ".." is refused, and a null name passes on as null.
        String name = baseFileName(filename);
        if (name != null && (name.equals(".") || name.equals(".."))) {
            return false;
        }
        if (okDownload) {
            return startDownload1(url, title, description, name, sessionId, campaignId,threads);
        } else {
            return startDownload2(url, title, description, name, sessionId, campaignId);
        }
    }

    private static String baseFileName(String filename) {
        if (filename == null) {
            return null;
        }
        return new File(filename).getName();
    }

    private static boolean startDownload1(final String url, final String title, final String description, final String filename, final String sessionId, final String campaignId,int threads) {
        File parent = StorageUtils.getDownloadDir(SdkContext.getContext());
        // Without a download directory, the URL goes to ApkDownloader.fallbackDownload and the
        // call counts as a success.
        if (parent == null) {
            ApkDownloader.fallbackDownload(SdkContext.getContext(), url);
            return true;
        }
        // okdownload keys a task by URL, directory and file name, so the same three values find an
        // earlier download.
        StatusUtil.Status status = StatusUtil.getStatus(url, parent.getAbsolutePath(), filename);
        switch (status) {
            // COMPLETED and UNKNOWN both break out of the switch and start a new download below.
            case COMPLETED:
                break;
            case PENDING:
            case RUNNING:
                // A queued or running task only shows its progress in a toast and returns true, so
                // a second request does not start another copy; without breakpoint info it breaks
                // out and starts anew.
                final BreakpointInfo info = StatusUtil.getCurrentInfo(url, parent.getAbsolutePath(), filename);
                if (info == null) {
                    break;
                }
                String progress = ProgressFormatter.format((int) info.g(), (int) info.f());
                ToastUtils.show("下载中..." + progress);
                return true;
            case UNKNOWN:
                break;
        }
        ToastUtils.show("下载开始");
        // The start event is sent before enqueueing, whatever enqueue returns; the method reports
        // success only when enqueue gives back a non-null result.
        EventTracker.getInstance().sendEvent(EventPriority.BUFFER, DownloadEvent.DOWNLOAD_APK_START, sessionId, campaignId);
        return Downloader.enqueue(new DownloadRequestBuilder()
            .url(url)
            .title(title)
            .threads(threads)
            .fileName(filename)
            .sessionId(sessionId)
            .campaignId(campaignId)) != null;
    }

    private static boolean startDownload2(String url, String title, String description, String filename, final String sessionId, final String campaignId) {
        // Returns ApkDownloader's own result; the callback maps start, success and failure to
        // download events, and the failure event also carries the error code.
        return ApkDownloader.download(ActivityHolder.getContext(), url, title, description, filename, new ApkDownloader.Callback() {
            @Override
            public void onStarted(String name) {
                EventTracker.getInstance().sendEvent(EventPriority.BUFFER, DownloadEvent.DOWNLOAD_APK_START, sessionId, campaignId);
            }

            @Override
            public void onSuccess(String name) {
                EventTracker.getInstance().sendEvent(EventPriority.BUFFER, DownloadEvent.DOWNLOAD_APK_FINISH, sessionId, campaignId);
            }

            @Override
            public void onFailed(String name, int errorCode) {
                EventTracker.getInstance().sendEvent(EventPriority.BUFFER, DownloadEvent.DOWNLOAD_APK_ERROR, sessionId, campaignId, errorCode);
            }
        });
    }

    /**
     * Writes the same field that launch sets from "appStoreId"; the next store dialog to run reads
     * it.
     */
    public static void setAppStorePackageName(String packageName) {
        appStorePackageName = packageName;
    }

    public static String getAppStorePackageName() {
        return appStorePackageName;
    }

}
