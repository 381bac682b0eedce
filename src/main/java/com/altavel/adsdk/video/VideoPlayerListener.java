/*
 * Callbacks a player makes for clicks, playback changes, errors, progress and volume; each one
 * receives the Player, so the listener can read its position and duration.
 */
package com.altavel.adsdk.video;

/**
 * What a video player tells about its video.
 */
public interface VideoPlayerListener {
    void onVideoClick(Player player);

    void onVideoPlay(Player player);

    void onVideoPause(Player player);

    void onVideoResume(Player player);

    void onVideoComplete(Player player);

    void onVideoError(Player player);

    void onVideoProgress(Player player, int currentPosition, int duration);

    void onVideoVolumeChanged(Player player, int volume);
}
