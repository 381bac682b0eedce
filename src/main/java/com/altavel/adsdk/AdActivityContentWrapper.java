package com.altavel.adsdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * What InterstitialAdActivity shows and how: an ad object hands it one and is told when the
 * screen closes.
 */
public class AdActivityContentWrapper {

    /**
     * Returns null in this base. A subclass supplies the view.
     */
    public View getContentView(Activity activity) {
        return null;
    }

    /** Centred, filling the screen. */
    public ViewGroup.LayoutParams getContentLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }

    /** The screen has closed. */
    public void stopContent() {
    }

    /**
     * Empty in this base, like stopContent.
     */
    public void done() {
    }
}
