package com.altavel.adsdk.animation;

import android.view.animation.Animation;

/**
 * How one banner ad gives way to the next.
 */
public interface SwitchAnime {
    /**
     * adSize is only passed on; the factory's animations do not use it.
     */
    Animation getSwichInAnime(int adSize);

    Animation getSwitchOutAnime(int adSize);
}
