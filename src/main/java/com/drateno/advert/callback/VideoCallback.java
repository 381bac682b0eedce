package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * What the game is told about a rewarded video; onVideoClosed(true) means the reward is earned.
 */
public interface VideoCallback {
    void onVideoShowFailed(AdErrorCode errorCode);

    void onVideoShow();

    /**
     * A value of false means the video closed without earning the reward.
     */
    void onVideoClosed(boolean finished);

    void onVideoClicked();
}
