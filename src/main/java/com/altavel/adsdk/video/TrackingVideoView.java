/*
 * A VideoView that passes its playback events (play once prepared, pause, resume, complete, error)
 * to registered VideoPlayerListener callbacks, each receiving the Player given at construction,
 * and that drives the music stream volume. A three-value playback state lets start() tell a fresh
 * start, which launches a VideoProgressThread sharing the callback list, from a resume; onStop()
 * ends and joins that thread. The music volume read at construction is restored on pause, stop and
 * completion, while resume() reapplies defAudio, which setMute() zeroes and setSysMute() resets.
 */
package com.altavel.adsdk.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public class TrackingVideoView  extends VideoView implements MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener {
    private static enum PlaybackState {
        STOPPED,
        PAUSED,
        PLAYING
    }
    /**
     * The same list is handed to each VideoProgressThread made in start(); add and remove lock on
     * it.
     */
    private final List<VideoPlayerListener> callbacks = new ArrayList<>(1);
    private Player mPlayer;
    private VideoProgressThread progressThread;
    private PlaybackState state = PlaybackState.STOPPED;
    /**
     * Volume that resume() reapplies: 0 after setMute(), the starting volume after setSysMute().
     */
    private int defAudio = 0;
    /**
     * Music-stream volume read in init(); pause, stop and completion restore it.
     */
    private int sysAudio = 0;
    private AudioManager audioManager;
    /**
     * Makes later resume() calls use the starting volume again, and applies it now.
     */
    public void setSysMute(){
        defAudio = sysAudio;
        setAudio(sysAudio);
    }
    public TrackingVideoView(Context context) {
        super(context);
        init(null);
    }
    public TrackingVideoView(Context context,Player player) {
        super(context);
        init(player);
    }
    private void init(Player player) {

        // Registered through super because this class's own setOnCompletionListener throws.
        super.setOnCompletionListener(this);
        super.setOnErrorListener(this);
        mPlayer = player;
        audioManager = (AudioManager)this.getContext().getSystemService(Context.AUDIO_SERVICE);
        sysAudio = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Writes back the volume just read, so the level stays as it was.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, sysAudio,  AudioManager.FLAG_PLAY_SOUND);
        defAudio = sysAudio;
        setAudio(defAudio);
        // Preparation, not start(), is what sends onVideoPlay to every callback.
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                for(VideoPlayerListener callback : callbacks ){
                    callback.onVideoPlay(mPlayer);
                }
            }
        });
    }
    private  void setAudio(int audio){
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audio,  AudioManager.FLAG_PLAY_SOUND);
    }

    public void setMute(){
        defAudio = 0;
        setAudio(defAudio);
    }

    @Override
    public void start() {
        super.start();

        PlaybackState oldState = state;
        state = PlaybackState.PLAYING;

        // Example: start, pause, start sends onVideoResume on the second start and keeps the first
        // progress thread; after a stop, start makes a new thread.
        switch(oldState) {

            case PLAYING:
                break;
            case PAUSED:
                for (VideoPlayerListener callback : callbacks) {
                    callback.onVideoResume(mPlayer);
                }
                break;
            case STOPPED:
                progressThread = new VideoProgressThread(mPlayer, callbacks);
                progressThread.start();
                break;
        }
    }

    @Override
    public void pause() {
        super.pause();

        state = PlaybackState.PAUSED;
        setAudio(sysAudio);
        for (VideoPlayerListener callback : callbacks) {
            callback.onVideoPause(mPlayer);
        }
        // The player is kept, so the next start() continues playback and sends resume events.
    }

    @Override
    public void resume() {
        super.resume();
        // Restores the muted level if setMute() was called, otherwise the starting volume.
        setAudio(defAudio);
        for (VideoPlayerListener callback : callbacks) {
            callback.onVideoResume(mPlayer);
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        onStop(null);
    }

    /**
     * Restores volume even when already stopped, but returns before the thread step then, so a
     * repeated stop or completion leaves progressThread alone.
     */
    private void onStop(MediaPlayer mp) {
        setAudio(sysAudio);
        PlaybackState oldState = state;
        state = PlaybackState.STOPPED;

        if(oldState == PlaybackState.STOPPED) {
            return;
        }

        if(progressThread != null) {
            progressThread.quit();
            boolean retry = true;
            while (retry) {
                try {
                    // Waits for the thread to end; an interruption is rethrown, so the loop runs
                    // at most once.
                    progressThread.join();
                    retry = false;
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            progressThread = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The progress thread is ended before listeners hear onVideoComplete.
        onStop(mp);
        setAudio(sysAudio);
        for (VideoPlayerListener callback : callbacks) {
            callback.onVideoComplete(mPlayer);
        }
    }
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        for(VideoPlayerListener callback : callbacks ){
            callback.onVideoError(mPlayer);
        }
        onStop(mp);
        return true;
    }

    public void addCallback(VideoPlayerListener callback) {
        // A callback already present is not added twice.
        if(callbacks.contains(callback)) {
            return;
        }

        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(VideoPlayerListener callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }
    
    @SuppressWarnings("deprecation")
	@Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        throw new UnsupportedOperationException();
    }

}
