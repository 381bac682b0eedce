/*
 * Reads the connection type and SIM identifiers from the connectivity and telephony services.
 * Missing services and missing data become "none", "" or false, and for the two identifiers thrown
 * runtime errors become "" as well, so no method returns null.
 */
package com.drateno.analytics.adapters.inhouse.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    /** "wifi", "mobile", another type's name, or "none". */
    public static String getNetworkType(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        // A network that is known but not connected also counts as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                // Any other type reports its system name in lower case, using the default locale.
                return info.getTypeName().toLowerCase();
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        // Catching RuntimeException covers the SecurityException thrown without the phone-state
        // permission and the NullPointerException thrown when the telephony service is missing;
        // getImei relies on the same catch.
        try {
            return nonNull(telephony(context).getSubscriberId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            return nonNull(telephony(context).getDeviceId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static boolean hasSim(Context context) {
        TelephonyManager telephony = telephony(context);
        // Only a ready SIM counts, so absent, locked or unknown states give false.
        return telephony != null && telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
