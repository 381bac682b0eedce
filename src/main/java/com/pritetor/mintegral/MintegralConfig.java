package com.pritetor.mintegral;

/**
 * Mintegral settings from the online config: the app's id and key (MintegralAdapter) and the
 * rewarded video's unit and reward ids (the video adapter).
 */
public class MintegralConfig {
    /**
     * Each field is an empty string, not null, until the online config fills it.
     */
    public static String appId = "";
    public static String appKey = "";
    public static String rewardUnitId = "";
    public static String rewardId = "";
}
