/*
 * Adds a banner as a wrap-content child of the activity's content frame, at a gravity that gravity
 * derives from the align flags, and removes it from whatever parent holds it.
 */
package com.drateno.advert.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Puts a banner view over the activity's content. The align flags the game passes to
 * setBannerAlign: 1 left, 2 horizontal centre, 4 right, 8 top, 16 vertical centre, 32 bottom.
 */
public class BannerViewHelper {
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 4;
    public static final int ALIGN_TOP = 8;
    public static final int ALIGN_VERTICAL_CENTER = 16;

    public static void attach(Activity activity, View banner, int align) {
        // Detaching first lets the same view be attached again with a new align, because adding a
        // view that already has a parent throws.
        detach(activity, banner);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity(align));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(banner, params);
    }

    public static void detach(Activity activity, View banner) {
        if (banner != null && banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }

    /**
     * Left wins over right and top wins over vertical centre, and missing flags fall back to
     * horizontal centre and bottom. For example, 4|16 = 20 gives RIGHT|CENTER_VERTICAL, while 0 or
     * 2|32 gives CENTER_HORIZONTAL|BOTTOM.
     */
    static int gravity(int align) {
        int horizontal = (align & ALIGN_LEFT) != 0 ? Gravity.LEFT
                : (align & ALIGN_RIGHT) != 0 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        int vertical = (align & ALIGN_TOP) != 0 ? Gravity.TOP
                : (align & ALIGN_VERTICAL_CENTER) != 0 ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM;
        return horizontal | vertical;
    }
}
