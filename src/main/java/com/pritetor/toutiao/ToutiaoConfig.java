/*
 * appId is written by ToutiaoAdapter.configure, and whether it is empty decides if configuration
 * is retried.
 */
package com.pritetor.toutiao;

public class ToutiaoConfig {
    public static String appId = "";
    public static String appKey = "";
    public static String appSecret = "";
}
