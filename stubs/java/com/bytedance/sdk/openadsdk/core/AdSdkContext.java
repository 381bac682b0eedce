/* Stand-in for the Toutiao (Bytedance) SDK's application context holder. */
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

public class AdSdkContext {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
