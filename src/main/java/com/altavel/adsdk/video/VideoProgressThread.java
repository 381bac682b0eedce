/*
 * Reports playback progress: a background loop posts to the main thread once a second, and each
 * post reads the Player's position and duration and calls every listener. quit ends the loop.
 */
package com.altavel.adsdk.video;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the listeners, on the main thread, how far the video is, every second until quit.
 */
public class VideoProgressThread extends Thread {
    static final long INTERVAL_MS = 1000;
    private final Player player;
    private final List<VideoPlayerListener> listeners;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Volatile so that the loop and the posted reports see the change quit makes from another
     * thread.
     */
    private volatile boolean running = true;

    public VideoProgressThread(Player player, List<VideoPlayerListener> listeners) {
        this.player = player;
        this.listeners = listeners;
    }

    public void quit() {
        running = false;
        // The interrupt wakes a sleeping loop, which then returns at once instead of waiting out
        // the second.
        interrupt();
    }

    @Override
    public void run() {
        while (running) {
            try {
                // Sleeping before posting means the first report comes one second after the thread
                // starts.
                Thread.sleep(INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread because a report posted just before quit
                    // can run after it.
                    if (!running || player == null) {
                        return;
                    }
                    int position = player.getCurrentPosition();
                    int duration = player.getDuration();
                    List<VideoPlayerListener> copy;
                    synchronized (listeners) {
                        // The copy is taken under the list's lock so a listener may add or remove
                        // listeners during the callbacks without breaking the loop.
                        copy = new ArrayList<VideoPlayerListener>(listeners);
                    }
                    for (VideoPlayerListener listener : copy) {
                        listener.onVideoProgress(player, position, duration);
                    }
                }
            });
        }
    }
}
