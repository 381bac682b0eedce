package com.pritetor.tapjoy;

/**
 * Tapjoy settings from the online config, filled by TapjoyAdapter.init.
 */
public class TapjoyConfig {
    /**
     * All three start as empty strings, and init overwrites all three on every call.
     */
    public static String appKey = "";
    public static String videoPlacement = "";
    public static String interstitialPlacement = "";
}
