package com.altavel.adsdk.video;

/**
 * A video being played, as its listeners see it.
 */
public interface Player {
    /** The time played, in the player's unit. */
    int getCurrentPosition();

    /** The whole time, in the same unit, or -1 while unknown. */
    int getDuration();
}
