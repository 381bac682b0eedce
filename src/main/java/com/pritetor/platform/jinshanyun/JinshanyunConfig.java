package com.pritetor.platform.jinshanyun;

/**
 * Jinshanyun (Ksyun) settings from the online config, filled by the video adapter.
 */
public class JinshanyunConfig {
    /**
     * Both fields stay empty strings until the video adapter fills them.
     */
    public static String slotId = "";
    public static String appId = "";
}
