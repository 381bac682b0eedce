/* Stand-in for the Toutiao (Bytedance) ad manager: it keeps the game's settings. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.GlobalConfig;

public class TTAdManager {
    private int[] directDownloadNetworkTypes = new int[0];

    public TTAdManager setAppId(String appId) {
        GlobalConfig.getInstance().setAppId(appId);
        return this;
    }

    public TTAdManager setName(String name) {
        GlobalConfig.getInstance().setName(name);
        return this;
    }

    /**
     * Only stored here; the SDK starts downloads unasked on these networks.
     */
    public TTAdManager setDirectDownloadNetworkType(int... types) {
        this.directDownloadNetworkTypes = types;
        return this;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
