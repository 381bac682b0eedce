/* Stand-in for the Toutiao (Bytedance) SDK's device id: the Android id. */
package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfoUtils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
