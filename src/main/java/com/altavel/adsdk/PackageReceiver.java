/*
 * Reacts to a package-added broadcast by finding the download record stored for that package,
 * firing its install tracker URLs, launching the new app and then firing its activation tracker
 * URLs. Each tracker list comes from the record, or from PreferencesHelper keyed by the record's
 * URL when the record's field is empty. The activation requests are held back by a countdown in
 * the install listener until every install request has answered, whether it succeeded or failed.
 */
package com.altavel.adsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.utils.DatabaseUtils;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.Record;
import com.altavel.adsdk.utils.SDKLog;
import com.altavel.adsdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * When an app the SDK downloaded is installed: sends the record's install trackers, opens the
 * app and sends its activation trackers.
 */
public class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action, or a broadcast without a data URI, is ignored; the package name is the
        // URI's scheme-specific part.
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || intent.getData() == null) {
            return;
        }
        String pkg = intent.getData().getSchemeSpecificPart();
        List<Record> records = DatabaseUtils.getRecordsByPkg(context, pkg);
        if (records.isEmpty()) {
            return;
        }
        // When several records share the package, only the first one is used.
        Record record = records.get(0);
        PreferencesHelper ph = PreferencesHelper.getInstance(context);
        final ArrayList<String> installs = Utils.string2List(record.getInstallsucc().isEmpty() ? ph.getInstallsucc(record.getUrl()) : record.getInstallsucc());
        final ArrayList<String> activations = new ArrayList<String>();
        // HttpUtil puts new tasks first, so the activation trackers are queued only once every
        // install tracker has answered.
        send(installs, new TaskEntity.OnResultListener() {
            private int left = installs.size();

            public void onResult(Object obj) {
                if (--left == 0) {
                    send(activations, null);
                }
            }

            public void onError(Object obj) {
                onResult(obj);
            }
        });
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (launch == null) {
            SDKLog.e("PackageReceiver", pkg + " has no launcher screen");
            return;
        }
        context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Filling this list after the install requests are queued is still in time when onReceive
        // runs on the main thread, because HttpUtil posts every result there. With no launcher
        // screen the method returns before this line, and the countdown later sends an empty list.
        activations.addAll(Utils.string2List(record.getAppactive().isEmpty() ? ph.getAppactive(record.getUrl()) : record.getAppactive()));
        // With no install trackers the countdown listener is never called, so the activations are
        // sent here directly.
        if (installs.isEmpty()) {
            send(activations, null);
        }
    }

    private static void send(ArrayList<String> urls, TaskEntity.OnResultListener listener) {
        for (String url : urls) {
            HttpUtil.AddTaskToQueueHead(url, 260, new ClickParser(), listener);
        }
    }
}
