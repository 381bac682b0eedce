package com.drateno.advert.video;

/**
 * What an adapter reports while it shows an ad. Events: 4 shown, 0 closed, 2 clicked, 5 finished (reward).
 */
public abstract class VideoCallback {

    /**
     * Event 5 is the only one that marks the reward as earned.
     */
    public abstract void onEvent(int event, String advertCode);

    public abstract void onShowFailed(int errorCode, String errorMsg, String advertCode);
}
