/*
 * Looks up one manifest meta-data value of this app by name.
 */
package com.drateno.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataReader {

    /** A meta-data value of the application's manifest entry, or null. */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Any stored type becomes its string form, so an integer 5 gives "5"; a missing bundle
            // or key gives null, not "null".
            return info.metaData == null || info.metaData.get(name) == null ? null : String.valueOf(info.metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
