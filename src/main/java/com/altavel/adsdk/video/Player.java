package com.altavel.adsdk.video;

/**
 * A video being played, as its listeners see it.
 */
public interface Player {
    /** Milliseconds played. */
    int getCurrentPosition();

    /** Milliseconds in all, or -1 while unknown. */
    int getDuration();
}
