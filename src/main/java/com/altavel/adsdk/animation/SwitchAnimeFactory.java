/*
 * Builds paired in and out animations for switching between ads, chosen by a type number, each
 * lasting 600 ms.
 */
package com.altavel.adsdk.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.Random;

/**
 * The switch animations: 0 fade, 1 slide from the right, 2 slide from below; 68 (the splash)
 * fades too.
 */
public class SwitchAnimeFactory {
    static final long DURATION_MS = 600;
    private static final Random random = new Random();

    public static SwitchAnime getSwitchAnimation(final int type) {
        return new SwitchAnime() {
            @Override
            public Animation getSwichInAnime(int adSize) {
                // Type 1 slides in from one own width to the right and type 2 from one own height
                // below. Any other type, 68 included, fades in from transparent.
                return timed(type == 1 ? slide(1f, 0f, 0f, 0f) : type == 2 ? slide(0f, 0f, 1f, 0f) : new AlphaAnimation(0f, 1f));
            }

            @Override
            public Animation getSwitchOutAnime(int adSize) {
                // The out animation moves the other way, off to the left or upward by one own
                // size, or fades out.
                return timed(type == 1 ? slide(0f, -1f, 0f, 0f) : type == 2 ? slide(0f, 0f, 0f, -1f) : new AlphaAnimation(1f, 0f));
            }
        };
    }

    public static int randomAnimeType() {
        // Returns only 0, 1 or 2, so the random choice never picks 68.
        return random.nextInt(3);
    }

    private static Animation slide(float fromX, float toX, float fromY, float toY) {
        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
    }

    private static Animation timed(Animation animation) {
        animation.setDuration(DURATION_MS);
        return animation;
    }
}
