/*
 * Holds app, interstitial and banner IDs as static strings, initially empty.
 */
package com.pritetor.platform.qq;

/**
 * @des 广点通配置
 */
public class QqAdKeyHolder {


    public static String appId = "", interstitialId = "", bannerId = "";

}
