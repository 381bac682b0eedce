/*
 * Gathers the device block carried by ad requests: ids, model, OS, screen, network and operator.
 * initDeviceInfo builds a fresh JSON object in one pass and assigns it to the static device field
 * at the end. This happens even after a logged JSON error, in which case the object holds the keys
 * put until then. The helpers turn missing data into "" or 0 rather than null.
 */
package com.altavel.adsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.altavel.adsdk.utils.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the ad requests say about the device.
 */
public class DeviceInfo {
    /** Null until initDeviceInfo. */
    public static JSONObject device;

    public static void initDeviceInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        JSONObject info = new JSONObject();
        try {
            info.put("did", getDid(context));
            info.put("ime", getImei(context));
            info.put("mdl", Build.MODEL);
            info.put("brd", Build.BRAND);
            info.put("os", "android");
            info.put("ov", Build.VERSION.RELEASE);
            // Width and height are in pixels, taken from the context's current display metrics, so
            // they follow the orientation at call time.
            info.put("sw", metrics.widthPixels);
            info.put("sh", metrics.heightPixels);
            info.put("dpi", metrics.densityDpi);
            info.put("net", getNetWorkState(context));
            info.put("opt", getOperator(context));
        } catch (JSONException e) {
            SDKLog.e("DeviceInfo", e.getMessage());
        }
        device = info;
    }

    public static String getDid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null; it is sent as "" instead.
        return id == null ? "" : id;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getImei(Context context) {
        // Without phone-state permission getDeviceId throws SecurityException, and a missing
        // telephony service throws NullPointerException. Both are RuntimeExceptions, so either
        // gives "".
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** 1 wifi, 2 mobile, 0 none. */
    public static int getNetWorkState(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than wifi, ethernet included, is reported as 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /** The mobile operator's code (MCC and MNC), or "". */
    public static String getOperator(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The service can be null on devices without telephony; that case gives "".
        String operator = telephony == null ? null : telephony.getNetworkOperator();
        return operator == null ? "" : operator;
    }
}
