/*
 * Tells whether a package is installed by asking the package manager for its info.
 */
package com.altavel.adsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    public static boolean isPkgInstalled(Context context, String pkg) {
        // Null or empty names are answered false without a lookup.
        if (pkg == null || pkg.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
