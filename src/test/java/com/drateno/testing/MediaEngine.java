/*
 * Robolectric shadow for VideoView that simulates playback on the main looper. The first start
 * posts an immediate prepared callback, then moves the position to 1000, 2000 and 3000 ms at those
 * delays and calls the completion listener at 3000. Only the first start on a view schedules
 * anything, because playing stays set.
 */
package com.drateno.testing;

import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowVideoView;

/**
 * A video view that plays, as a device's does: started, its video is prepared, runs three
 * seconds and completes. Robolectric's own video view plays nothing.
 */
@Implements(VideoView.class)
public class MediaEngine extends ShadowVideoView {
    @RealObject
    private VideoView real;
    private boolean playing;

    @Implementation
    @Override
    protected void start() {
        super.start();
        if (playing) {
            return;
        }
        playing = true;
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                // Listeners are read when the task runs, not when start is called, so one set just
                // after start is still called; null stands for the player.
                if (getOnPreparedListener() != null) {
                    getOnPreparedListener().onPrepared(null);
                }
            }
        });
        for (int second = 1; second <= 3; second++) {
            final int position = second * 1000;
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    seekTo(position);
                    if (position == 3000 && getOnCompletionListener() != null) {
                        getOnCompletionListener().onCompletion(null);
                    }
                }
            }, position);
        }
    }
}
