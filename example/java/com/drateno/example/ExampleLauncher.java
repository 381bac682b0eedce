package com.drateno.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.AdBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

/**
 * Runs the example as a device would: AdBackend serves example/data, the settings point the SDK at
 * it, and the activity goes through its life while it shows each kind of ad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ExampleLauncher {

    @Test
    public void run() throws Exception {
        AdBackend backend = new AdBackend(new File("example/data"));
        String server = backend.start();
        System.setProperty("drateno.server", server);
        System.setProperty("altavel.server", server);
        try {
            ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
            ExampleActivity activity = controller.get();
            pass(3000);
            ExampleActivity.print("showing an interstitial");
            activity.showInterstitial();
            pass(5000);
            ExampleActivity.print("showing a video");
            activity.showVideo();
            pass(5000);
            ExampleActivity.print("showing a banner");
            activity.showBanner();
            pass(5000);
            controller.pause().stop().destroy();
            pass(2000);
            ExampleActivity.print("statistics records received by the server: " + backend.events.size());
            ExampleActivity.print("other calls received by the server: " + backend.hits);
        } finally {
            backend.stop();
        }
    }

    /** Lets the main thread and the SDK's own threads run for this long. */
    private static void pass(long millis) throws InterruptedException {
        for (long done = 0; done < millis; done += 50) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
