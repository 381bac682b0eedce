/* Stand-in for the Toutiao (Bytedance) SDK's user-agent lookup: the system web view's. */
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.webkit.WebSettings;

public class UserAgentProvider {

    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            return System.getProperty("http.agent", "");
        }
    }
}
