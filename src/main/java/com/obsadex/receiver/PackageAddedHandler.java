/*
 * Handles a package-added broadcast: the constructor passes callback to a worker, and callback.a()
 * takes the package name from the Intent data and loads the stored setting, falling back to a
 * default and queuing MSG_QUERY when none exists. When setting.t() is 1, it looks up the k record
 * for the package, or stores a new one, and works out a delay flag. It then posts MSG_REPORT to a
 * main-looper Handler, which sends the package name through EventReporter with that flag. The
 * Handler and callback share the intent field and the two message codes.
 */
package com.obsadex.receiver;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obsadex.stats.report.EventReporter;
import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.b.c;
import com.mintegral.msdk.base.b.i;
import com.mintegral.msdk.base.b.p;
import com.mintegral.msdk.base.entity.k;

import java.util.ArrayList;

/**
 * 功能：监听包添加操作
 */
public final class PackageAddedHandler {
    private final int MSG_QUERY = 1;
    private final int MSG_REPORT = 2;
    private Intent intent;
    /**
     * Runs on the main looper, so both the query and the report execute there whichever thread
     * posted them; any Throwable is swallowed and printed only in debug mode.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MSG_QUERY: {
                        c mr = new c();
                        mr.a(
                                com.mintegral.msdk.base.controller.a.d().i(), com.mintegral.msdk.base.controller.a
                                        .d().k(), com.mintegral.msdk.base.controller.a.d().l());
                        break;
                    }
                    case MSG_REPORT: {
                        // Only a non-empty String payload is reported; arg1 holds the delay flag,
                        // set to 1 or 0 by the callback.
                        if (msg.obj != null && msg.obj instanceof String) {
                            String packageName = msg.obj.toString();

                            if (!TextUtils.isEmpty(packageName)) {
                                EventReporter reporter = new EventReporter(com.mintegral.msdk.base.controller.a.d().i());
                                reporter.setType("2");
                                reporter.setDelayFlag(msg.arg1);
                                ArrayList<String> list = new ArrayList<>();
                                list.add(packageName);
                                reporter.report(list, "");
                            }
                        }
                        break;
                    }
                }
            } catch (Throwable e) {
                if (MIntegralConstans.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    };
    private com.mintegral.msdk.base.common.e.b worker =
            new com.mintegral.msdk.base.common.e.b(com.mintegral.msdk.base.controller.a.d().i());

    private com.mintegral.msdk.base.common.e.a callback = new com.mintegral.msdk.base.common.e.a() {
        @Override
        public final void a() {
            try {
                String packageName = null;

                // For an ACTION_PACKAGE_ADDED intent with no scheme-specific part the callback
                // stops here; for a null intent or any other action packageName stays null and the
                // code goes on.
                if (intent != null) {
                    if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                        Uri data = intent.getData();
                        if (data != null) {
                            packageName = data.getSchemeSpecificPart();
                        }
                        if (TextUtils.isEmpty(packageName)) {
                            return;
                        }
                    }
                }

                com.mintegral.msdk.b.b.a();
                com.mintegral.msdk.b.a_2 setting =
                        com.mintegral.msdk.b.b.b(com.mintegral.msdk.base.controller.a.d().k());

                // With no stored setting, the default from b() is used for this run and MSG_QUERY
                // is posted so the handler calls c.a with the current values.
                if (setting == null) {
                    com.mintegral.msdk.b.b.a();
                    setting = com.mintegral.msdk.b.b.b();
                    handler.sendEmptyMessage(MSG_QUERY);
                }

                // Only when t() returns 1 is the package looked up, recorded and reported.
                if (1 == setting.t()) {
                    try {
                        boolean delay = false;
                        k packageInfo = p.a(i.a(com.mintegral.msdk.base.controller.a.d().i())).a(packageName);
                        long cur = System.currentTimeMillis();
                        if (packageInfo != null) {

                            // Worked example: an interval of 100000 with b() other than 2 gives no
                            // delay, and an interval of 700000000 gives no delay; an interval of
                            // 100000 with b() equal to 2, or any interval from 120001 through
                            // 604800000, sets delay to true.
                            long timeInterval = cur - packageInfo.c();
                            if (timeInterval <= 120000 && packageInfo.b() != 2) {
                                delay = false;
                            } else if (timeInterval > 604800000) {
                                delay = false;
                            } else {
                                delay = true;
                            }
                        } else {
                            // A package with no stored record is saved with 3, the current time
                            // and its name, and is reported with delay left false.
                            packageInfo = new k();
                            packageInfo.a(3);
                            packageInfo.a(cur);
                            packageInfo.a(packageName);
                            p.a(i.a(com.mintegral.msdk.base.controller.a.d().i())).a(packageInfo);
                        }

                        Message message = new Message();
                        message.what = MSG_REPORT;
                        message.obj = packageName;
                        message.arg1 = delay ? 1 : 0;

                        handler.sendMessage(message);

                    } catch (Exception e) {
                        if (MIntegralConstans.DEBUG) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Throwable e) {
                if (MIntegralConstans.DEBUG) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final void b() {

        }
    };

    /**
     * The intent is assigned before worker.b is called, because callback.a reads it; the worker
     * field is already initialised at this point, so building the handler starts the work.
     */
    public PackageAddedHandler(Intent intent) {
        this.intent = intent;

        if (worker != null) {
            worker.b(callback);
        }
    }

}
