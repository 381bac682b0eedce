/* Stand-in for the Mintegral SDK's channel data; this build belongs to no channel. */
package com.mintegral.msdk.base.common.net;

public class ChannelInfo {
    private static String channel;
    private static String keyword;

    public static String getChannel() {
        return channel;
    }

    public static String getKeyword() {
        return keyword;
    }
}
