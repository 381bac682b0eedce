/*
 * Reads the app's own versionName from its package info.
 */
package com.drateno.base.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionInfo {

    /** The game's versionName, or "" when it has none. */
    public static String getClientVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup also yields "", so callers never have to handle null.
            return "";
        }
    }
}
