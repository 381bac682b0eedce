/*
 * Answers whether the device has a connected active network, and whether it is Wi-Fi, asking
 * ConnectivityManager again on each call.
 */
package com.altavel.adsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    private final Context context;

    private NetworkUtil(Context context) {
        // Keeping the application context lets an instance outlive the activity that made it.
        this.context = context.getApplicationContext();
    }

    public static NetworkUtil getInstance(Context context) {
        // Each call builds a new instance; nothing is cached.
        return new NetworkUtil(context);
    }

    public boolean isConnected() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isWifi() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
