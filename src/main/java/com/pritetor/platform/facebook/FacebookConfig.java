/*
 * Holds interstitial and video placement IDs as mutable static strings, initially empty.
 */
package com.pritetor.platform.facebook;

/**
 * @des 配置fb key
 */
public class FacebookConfig {

    public static String interstitialId = "";

    public static String videoPlacementId = "";

}
