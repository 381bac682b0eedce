package com.drateno.advert.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Asks for the phone-state permission that the statistics read, when it is not yet granted.
 */
public class PermissionRequester {
    public static final int REQUEST_CODE = 1001;

    /**
     * These methods exist only from Android 6 on. Call this only when needRequestPermissions
     * returns true.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE);
        }
    }
}
