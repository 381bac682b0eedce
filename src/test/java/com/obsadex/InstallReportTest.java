/*
 * Checks the obsadex install path on top of the bundled SDK, which setUp initialises with app id
 * "m" and key "mk" before each test. One test sends two counting tasks to the cache manager's
 * shared worker, one through the request sender and one straight to the worker. The others deliver
 * a package-added broadcast to each receiver the manifest declares, wait for the first
 * EventReporter log line and compare it. Before an install, record() can plant an earlier stored
 * record with a state and an age, and that record decides the report's delay flag.
 */
package com.obsadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.drateno.testing.Sdk;
import com.mintegral.msdk.base.b.i;
import com.mintegral.msdk.base.b.p;
import com.mintegral.msdk.base.common.e.a;
import com.mintegral.msdk.base.entity.k;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.obsadex.cache.CacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InstallReportTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MIntegralSDKFactory.getMIntegralSDK().init(MIntegralSDKFactory.getMIntegralSDK().getMTGConfigurationMap("m", "mk"), app);
    }

    @Test
    public void theSharedWorkerRunsTheTasksSentToIt() throws Exception {
        // Two counts: one for the task sent through the request sender and one for the task given
        // to the worker directly.
        final CountDownLatch done = new CountDownLatch(2);
        a task = new a() {
            public void a() {
                done.countDown();
            }

            public void b() {
            }
        };
        CacheManager.getInstance(app).getRequestSender().send(task);
        // The worker is looked up only after the first send, and both tasks are expected to run on
        // it.
        assertNotNull(CacheManager.getInstance(app).getWorkerHolder().getWorker());
        CacheManager.getInstance(app).getWorkerHolder().getWorker().b(new a() {
            public void a() {
                done.countDown();
            }

            public void b() {
            }
        });
        // The latch gives up after five seconds rather than hanging the test.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private String install(String packageName) throws Exception {
        // Cleared so the first EventReporter line found below comes from this install.
        ShadowLog.clear();
        // The system hands the broadcast to each receiver that the manifest declares for it.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
        // Robolectric answers from the merged manifest, so this checks that the receiver is
        // declared for package-added broadcasts.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        assertTrue(receivers.stream().anyMatch(r -> r.activityInfo.name.equals("com.obsadex.receiver.AlphabReceiver")));
        for (ResolveInfo receiver : receivers) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, added);
        }
        assertTrue(Sdk.await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.tag.equals("EventReporter"))));
        // Only the first EventReporter line is returned; later ones from the same install are
        // ignored.
        return ShadowLog.getLogs().stream().filter(l -> l.tag.equals("EventReporter")).findFirst().get().msg;
    }

    private void record(String packageName, int state, long age) {
        k record = new k();
        record.a(packageName);
        record.a(state);
        // age is taken off the current time, so 60000 dates the record one minute back and 3 *
        // 86400000 three days back.
        record.a(System.currentTimeMillis() - age);
        p.a(i.a(app)).a(record);
    }

    @Test
    public void anInstallIsRecordedAndReportedDelayedByTheEarlierRecord() throws Exception {
        // A package with no earlier record reports delay=0, and the record stored for it
        // afterwards has b() equal to 3.
        assertEquals("report type=2 delay=0 packages=[com.example.fresh]", install("com.example.fresh"));
        k stored = p.a(i.a(app)).a("com.example.fresh");
        assertEquals(3, stored.b());

        record("com.example.clicked", 2, 60000);
        // Earlier records one minute and three days old give delay=1, while one eight days old
        // gives delay=0, so the test expects an age bound that falls between three and eight days.
        assertEquals("report type=2 delay=1 packages=[com.example.clicked]", install("com.example.clicked"));
        record("com.example.week", 1, 3 * 86400000L);
        assertEquals("report type=2 delay=1 packages=[com.example.week]", install("com.example.week"));
        record("com.example.old", 1, 8 * 86400000L);
        assertEquals("report type=2 delay=0 packages=[com.example.old]", install("com.example.old"));
    }
}
