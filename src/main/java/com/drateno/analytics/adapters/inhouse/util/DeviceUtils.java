/*
 * Static readers of device facts for statistics, each returning a string taken from the system
 * settings, the Build fields or the telephony service.
 */
package com.drateno.analytics.adapters.inhouse.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtils {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, so callers always get a string, and an empty one means no id was
        // found.
        return id == null ? "" : id;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneVersion() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.DEVICE;
    }

    public static String getBundleId(Context context) {
        return context.getPackageName();
    }

    /** The first three digits of the network operator, or "" without one. */
    public static String getMobileCountryCode(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony == null ? null : telephony.getNetworkOperator();
        // For example, operator "12345" gives "123"; a null telephony service, a null operator or
        // fewer than three characters give "".
        return operator == null || operator.length() < 3 ? "" : operator.substring(0, 3);
    }
}
