/*
 * Checks that TrackingVideoView turns playback calls into listener callbacks in order. A stub
 * Player is fixed at 1500 of 3000 ms so that progress reports are predictable, and the final list
 * records each callback once in sequence.
 */
package com.altavel.adsdk.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.drateno.testing.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackingVideoViewTest {

    @Test
    public void listenersHearPlayPauseResumeProgressAndCompletion() throws Exception {
        final List<String> heard = new ArrayList<String>();
        // The stub player's position and duration never change, so every progress callback carries
        // 1500/3000.
        Player player = new Player() {
            public int getCurrentPosition() {
                return 1500;
            }

            public int getDuration() {
                return 3000;
            }
        };
        TrackingVideoView view = new TrackingVideoView(RuntimeEnvironment.getApplication(), player);
        view.addCallback(new VideoPlayerListener() {
            public void onVideoClick(Player p) {
            }

            public void onVideoPlay(Player p) {
                heard.add("play");
            }

            public void onVideoPause(Player p) {
                heard.add("pause");
            }

            public void onVideoResume(Player p) {
                heard.add("resume");
            }

            public void onVideoComplete(Player p) {
                heard.add("complete");
            }

            public void onVideoError(Player p) {
                heard.add("error");
            }

            public void onVideoProgress(Player p, int position, int duration) {
                // Progress may be reported many times, and recording each pair only once keeps the
                // expected list fixed.
                if (!heard.contains("progress " + position + "/" + duration)) {
                    heard.add("progress " + position + "/" + duration);
                }
            }

            public void onVideoVolumeChanged(Player p, int volume) {
            }
        });
        view.setVideoPath("/sdcard/ad.mp4");
        // The prepared callback is fired by hand because Robolectric plays no media.
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        view.start();
        // Progress arrives asynchronously, hence the wait before pausing.
        assertTrue(Sdk.await(() -> heard.contains("progress 1500/3000")));
        view.pause();
        view.resume();
        // Paused, then started again: playback goes on and the listeners hear it resume.
        view.pause();
        view.start();
        // Completion is triggered directly; in the expected list, play appears only for the first
        // start.
        view.onCompletion(null);
        assertEquals("[play, progress 1500/3000, pause, resume, pause, resume, complete]", heard.toString());
    }
}
