/*
 * Builds the app block of ad requests — package name, label and version name — and publishes it in
 * static fields that other classes read.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.altavel.adsdk.utils.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the ad requests say about the app.
 */
public class AppInfo {
    /**
     * Null until initAppInfo has run.
     */
    public static JSONObject app;
    public static String packageName = "";

    public static void initAppInfo(Context context) {
        // Set before the JSON is built, so it holds even when a later step fails.
        packageName = context.getPackageName();
        JSONObject info = new JSONObject();
        try {
            info.put("pkg", packageName);
            info.put("name", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            info.put("ver", packageInfo.versionName);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            SDKLog.e("AppInfo", e.getMessage());
        }
        app = info;
    }
}
