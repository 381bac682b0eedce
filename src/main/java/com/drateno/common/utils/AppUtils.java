package com.drateno.common.utils;

import android.content.Context;

public class AppUtils {

    /** The game's label as the launcher shows it. */
    public static String getAppName(Context context) {
        // If the app has no label, loadLabel falls back to the package name.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
