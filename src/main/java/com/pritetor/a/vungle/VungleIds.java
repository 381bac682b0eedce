/*
 * Static Vungle app and placement ids, filled by VungleManager.init from online config.
 */
package com.pritetor.a.vungle;

public class VungleIds {
    public static String appId = "";
    public static String videoPlacementId = "";
    public static String interstitialPlacementId = "";
}
