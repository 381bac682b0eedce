package com.altavel.adsdk;

import java.util.ArrayList;

/**
 * The SDK's shared settings and the trackers already sent.
 */
public class Constants {
    /** The close button's side, in dp. */
    public static int CLOSE_BUTTON = 23;
    /**
     * Static, so one list is shared by every ad in the process.
     */
    public static ArrayList<String> click_send = new ArrayList<String>();
    public static ArrayList<String> imp_send = new ArrayList<String>();
    /** 0: video interstitials fill the screen in landscape. */
    public static int video_interstitia_full = 0;
}
