/*
 * Checks that named activity, broadcast receiver, content provider and service classes exist on
 * the classpath and that the package manager resolves them, logging each name as verified or
 * missing. Each verify method loads every name with Class.forName, builds an explicit Intent to
 * that class and asks PackageManager for matching entries of its kind. A missing class or an empty
 * result marks the name missing. Every name is checked and logged even after a failure, and true
 * comes back only when all pass, so an empty list yields true.
 */
package com.drateno.core.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import java.util.List;

/**
 * 类功能:校验组件
 */

public class ComponentChecker {

    /**
     * Returns false if any class cannot be loaded or is not resolved by queryIntentActivities;
     * with ["a.B", "c.D"] where only c.D resolves, a.B logs MISSING, c.D logs VERIFIED, and the
     * result is false.
     */
    public static boolean verifyActivities(Activity activity, List<String> activities) {
        boolean verified = true;
        PackageManager packageManager = activity.getPackageManager();
        for (String name : activities) {
            try {
                Class<?> clazz = Class.forName(name);
                Intent intent = new Intent(activity, clazz);
                List<ResolveInfo> receiverInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (receiverInfo.size() > 0) {
                    logResult(name, true);
                } else {
                    verified = false;
                    logResult(name, false);
                }
            } catch (ClassNotFoundException e) {
                verified = false;
                logResult(name, false);
            }
        }
        return verified;
    }

    /**
     * Same loop as verifyActivities, matched against broadcast receivers through
     * queryBroadcastReceivers.
     */
    public static boolean verifyReceivers(Activity activity, List<String> receivers) {
        boolean verified = true;
        PackageManager packageManager = activity.getPackageManager();
        for (String name : receivers) {
            try {
                Class<?> clazz = Class.forName(name);
                //bind receiver
                Intent intent = new Intent(activity, clazz);
                List<ResolveInfo> receiverInfo = packageManager.queryBroadcastReceivers(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (receiverInfo.size() > 0) {
                    logResult(name, true);
                } else {
                    verified = false;
                    logResult(name, false);
                }
            } catch (ClassNotFoundException e) {
                verified = false;
                logResult(name, false);
            }
        }
        return verified;
    }

    @SuppressLint("NewApi")
    public static boolean verifyProviders(Activity activity, List<String> providers) {

        // queryIntentContentProviders exists only from API 19, so older devices get one error log
        // and false without any name being checked, which a caller cannot tell apart from a
        // missing provider.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Log.e("Yodo1IntegrationHelper", providers.toString() + "   Android版本过低  无法校验ContentProvider");
            return false;
        }
        boolean verified = true;
        PackageManager packageManager = activity.getPackageManager();
        for (String name : providers) {
            try {
                Class<?> clazz = Class.forName(name);
                Intent intent = new Intent(activity, clazz);
                List<ResolveInfo> providerInfo = packageManager.queryIntentContentProviders(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (providerInfo.size() > 0) {
                    logResult(name, true);
                } else {
                    verified = false;
                    logResult(name, false);
                }
            } catch (ClassNotFoundException e) {
                verified = false;
                logResult(name, false);
            }
        }
        return verified;
    }

    /**
     * Same loop as verifyActivities, resolved through queryIntentServices.
     */
    public static boolean verifyServices(Activity activity, List<String> services) {
        boolean verified = true;
        PackageManager packageManager = activity.getPackageManager();
        for (String name : services) {
            try {
                Class<?> clazz = Class.forName(name);
                Intent intent = new Intent(activity, clazz);
                List<ResolveInfo> serviceInfo = packageManager.queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (serviceInfo.size() > 0) {
                    logResult(name, true);
                } else {
                    verified = false;
                    logResult(name, false);
                }
            } catch (ClassNotFoundException e) {
                verified = false;
                logResult(name, false);
            }
        }
        return verified;
    }

    /**
     * Passing names go to the info log and failing ones to the error log, each suffixed with
     * VERIFIED or MISSING.
     */
    private static void logResult(String className, boolean verified) {
        if (verified) {
            Log.i("Yodo1IntegrationHelper", className + " - VERIFIED");
        } else {
            Log.e("Yodo1IntegrationHelper", className + " - MISSING");
        }
    }

}
