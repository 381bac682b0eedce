/* Stand-in for the Toutiao (Bytedance) SDK entry point. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.AdSdkContext;

public class TTAdManagerFactory {
    private static TTAdManager manager;

    public static synchronized TTAdManager getInstance(Context context) {
        AdSdkContext.setContext(context);
        if (manager == null) {
            manager = new TTAdManager();
        }
        return manager;
    }
}
