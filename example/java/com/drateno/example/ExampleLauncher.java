/*
 * Drives ExampleActivity under Robolectric as an end-to-end run. It starts a local ad backend over
 * example/data and points both SDK server properties at its address. It then sets the activity up,
 * shows nine interstitials, eleven videos and a banner, tears the activity down and prints what
 * the backend counted. Time moves only through pass, which sleeps real time so background threads
 * progress and idles the main looper in 50 ms steps. Any activity the SDK starts meanwhile is run
 * by run(Intent) until it finishes or is closed.
 */
package com.drateno.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import backend.AdBackend;

import com.drateno.testing.MediaEngine;
import com.drateno.testing.WebEngine;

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
 * it, and the activity goes through its life while it shows each kind of ad. WebEngine and
 * MediaEngine load pages and play videos as a device would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN", shadows = {WebEngine.class, MediaEngine.class})
public class ExampleLauncher {
    // Held in a field because pass reads the intents this activity starts.
    private ExampleActivity activity;

    @Test
    public void run() throws Exception {
        AdBackend backend = new AdBackend(new File("example/data"));
        String server = backend.start();
        // Both properties are set before setup, so they are already in place when the activity's
        // onCreate calls init.
        System.setProperty("drateno.server", server);
        System.setProperty("altavel.server", server);
        try {
            // setup drives create, start and resume, so the activity's onCreate, onStart and
            // onResume all forward to the helper here.
            ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
            activity = controller.get();
            // Gives the startup calls 3000 ms of looper time before the first ad is requested.
            pass(3000);
            for (int i = 0; i < 9; i++) {
                ExampleActivity.print("showing an interstitial");
                activity.showInterstitial();
                pass(2000);
            }
            for (int i = 0; i < 11; i++) {
                ExampleActivity.print("showing a video");
                activity.showVideo();
                pass(3000);
            }
            ExampleActivity.print("showing a banner");
            activity.showBanner();
            pass(5000);
            // Reverses setup through onPause, onStop and onDestroy. onDestroy also unregisters the
            // broadcast receiver.
            controller.pause().stop().destroy();
            // The extra 2000 ms lets queued work reach the backend before its counts are read.
            pass(2000);
            ExampleActivity.print("statistics records received by the server: " + backend.events.size());
            ExampleActivity.print("other calls received by the server: " + backend.hits);
        } finally {
            // The backend is stopped even when a step throws, so its server does not outlive the
            // test.
            backend.stop();
        }
    }

    /**
     * Lets the main thread and the SDK's own threads run for this long; a screen the SDK starts
     * runs through its life as a device would run it.
     */
    private void pass(long millis) throws InterruptedException {
        // Each step sleeps 20 ms of real time and advances the looper by 50 ms. So pass(3000) runs
        // 60 steps, about 1.2 s of wall time.
        for (long done = 0; done < millis; done += 50) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // getNextStartedActivity removes one intent per step, so several started in the same
            // step are handled in later steps. Intents without a component, such as the
            // installer's, are dropped.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                run(started);
            }
        }
    }

    /** The screen's close button: an image button or a drawn close mark. */
    private static View closeButton(View view) {
        // A view counts only if it has a click listener. The close mark is matched by its simple
        // class name.
        if ((view instanceof ImageButton || view.getClass().getSimpleName().equals("CloseView")) && view.hasOnClickListeners()) {
            return view;
        }
        // Searches depth-first, children in order, and returns the first match. It returns null
        // when no view matches.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = closeButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void run(Intent intent) throws InterruptedException {
        ExampleActivity.print("screen started: " + intent.getComponent().getShortClassName());
        try {
            // Loads the activity class named by the intent. An unknown name ends in the catch
            // below. The cast is unchecked, hence the annotation on the method.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            // At most 120 steps, about 6 s of looper time, ending early once the screen is
            // finishing.
            for (int i = 0; i < 120 && !screen.get().isFinishing(); i++) {
                // At step 80 (4 s) Back is sent as a down and up pair, the way a key press
                // arrives.
                if (i == 80) {
                    ExampleActivity.print("closing the screen with Back");
                    screen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    screen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                // At step 90 (4.5 s), if Back has not finished the screen, the close button is
                // searched for and clicked. Other steps skip the search.
                View close = i == 90 ? closeButton(screen.get().getWindow().getDecorView()) : null;
                if (close != null) {
                    ExampleActivity.print("closing the screen with its close button");
                    close.performClick();
                }
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            // The screen is torn down whether or not it finished, so it does not linger into the
            // next ad.
            screen.pause().stop().destroy();
        } catch (ClassNotFoundException e) {
            // A class the test cannot load is only printed, and the run goes on.
            ExampleActivity.print("no such screen: " + e.getMessage());
        }
    }
}
