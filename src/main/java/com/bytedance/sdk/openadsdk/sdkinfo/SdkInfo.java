/*
 * Gathers SDK identity and device details behind static getters. Version, type id and channel are
 * fixed strings, while device id, app id, network type and user agent are fetched on each call
 * from other SDK classes, and nothing is cached here.
 */
package com.bytedance.sdk.openadsdk.sdkinfo;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.AdSdkContext;
import com.bytedance.sdk.openadsdk.core.GlobalConfig;
import com.bytedance.sdk.openadsdk.core.UserAgentProvider;
import com.bytedance.sdk.openadsdk.utils.DeviceInfoUtils;
import com.bytedance.sdk.openadsdk.utils.NetworkInfoUtils;

public class SdkInfo {
    static public String getVersion() {
        return "1.9.4.3";
    }

    static public String getSdkTypeId() {
        return "34";
    }

    static public String getChannel() {
        return "open_news";
    }

    /**
     * Reads through the SDK-wide context held by AdSdkContext rather than a caller-supplied one,
     * as getNetworkType does.
     */
    static public String getDeviceId() {
        return DeviceInfoUtils.getDeviceId(AdSdkContext.getContext());
    }

    static public String getAppId() {
        return GlobalConfig.getInstance().getAppId();
    }

    static public String getNetworkType() {
        return NetworkInfoUtils.getNetworkType(AdSdkContext.getContext());
    }


    /**
     * The only getter here that needs the caller to pass a Context.
     */
    static public String getUserAgent(Context context) {
        return UserAgentProvider.getUserAgent(context);
    }
}
