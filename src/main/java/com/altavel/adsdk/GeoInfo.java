/*
 * Fills the static loc object with the newest last-known fix across enabled providers, without
 * requesting a new fix. Both values are strings, and both are "0" without coarse-location
 * permission or without any fix.
 */
package com.altavel.adsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.altavel.adsdk.utils.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where the device last was, for the ad requests: latitude "ltd" and longitude "lgd", "0" when
 * not known.
 */
public class GeoInfo {
    public static JSONObject loc;

    @SuppressLint("MissingPermission")
    public static void initGeoInfo(Context context) {
        Location last = null;
        // Only the coarse permission is checked. Without it no provider is asked.
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Among the enabled providers, the fix with the latest time wins; a network fix 5 s
            // newer than a GPS fix replaces it.
            for (String provider : locations.getProviders(true)) {
                Location location = locations.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
        }
        JSONObject info = new JSONObject();
        try {
            // String.valueOf gives the double's text, for example 31.5 becomes "31.5".
            info.put("ltd", last == null ? "0" : String.valueOf(last.getLatitude()));
            info.put("lgd", last == null ? "0" : String.valueOf(last.getLongitude()));
        } catch (JSONException e) {
            SDKLog.e("GeoInfo", e.getMessage());
        }
        // Assigned even after a logged JSON error, in which case it holds the keys put until then.
        loc = info;
    }
}
