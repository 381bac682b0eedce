/*
 * Wraps a TrackingVideoView in a frame, forwards playback and mute calls to it, and exposes its
 * time as a Player in whole seconds. The video view is given this view when it is built, and
 * listeners are added to the video view. playAd starts playback at once.
 */
package com.altavel.adsdk.video;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * The video ad's player: a TrackingVideoView, and the Player its listeners see, which counts in
 * whole seconds (the unit of the ad's progress trackers).
 */
public class VideoPlayerView extends FrameLayout implements Player {
    private final TrackingVideoView videoView;

    public VideoPlayerView(Context context) {
        super(context);
        videoView = new TrackingVideoView(context, this);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Plays a file path or a URL. */
    public void playAd(String pathOrUrl) {
        // Only http and https prefixes are loaded as URIs; anything else, including other schemes,
        // is treated as a file path, and a null argument throws.
        if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
            videoView.setVideoURI(Uri.parse(pathOrUrl));
        } else {
            videoView.setVideoPath(pathOrUrl);
        }
        videoView.start();
    }

    public void addCallback(VideoPlayerListener listener) {
        videoView.addCallback(listener);
    }

    public void setSysMute() {
        videoView.setSysMute();
    }

    public void setMute() {
        videoView.setMute();
    }

    public void start() {
        videoView.start();
    }

    public void resume() {
        videoView.resume();
    }

    public void pause() {
        videoView.pause();
    }

    public void stopAd() {
        videoView.stopPlayback();
    }

    @Override
    public int getCurrentPosition() {
        // Milliseconds are divided and truncated: 2500 ms reports 2.
        return videoView.getCurrentPosition() / 1000;
    }

    @Override
    public int getDuration() {
        int duration = videoView.getDuration();
        // A negative duration reads as -1; 61500 ms reads as 61.
        return duration < 0 ? -1 : duration / 1000;
    }
}
