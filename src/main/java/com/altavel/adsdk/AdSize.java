package com.altavel.adsdk;

/**
 * The ad sizes by id: 1 interstitial 300x250, 3 splash 640x960, and the banners 7 320x50,
 * 8 468x60, 9 728x90 and 10 320x100.
 */
public class AdSize {
    public static final int BANNER = 7;
    /**
     * Indexed by id. Empty rows mark ids that have no size.
     */
    private static final int[][] SIZES = {
            {}, {300, 250}, {600, 500}, {640, 960}, {}, {}, {}, {320, 50}, {468, 60}, {728, 90}, {320, 100},
    };

    public static int getFixInterstitial() {
        return 1;
    }

    public static int getFixSplash() {
        return 3;
    }

    public static int getFixAdBanner() {
        return BANNER;
    }

    public static int getAdWidth(int id) {
        return size(id)[0];
    }

    public static int getAdHeight(int id) {
        return size(id)[1];
    }

    private static int[] size(int id) {
        // Any id outside 1..10, or with an empty row, falls back to 320x50. For example, ids 0, 4
        // and 11 all give 320x50.
        return id > 0 && id < SIZES.length && SIZES[id].length == 2 ? SIZES[id] : SIZES[BANNER];
    }
}
