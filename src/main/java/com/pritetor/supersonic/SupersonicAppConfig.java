/*
 * Holds the app id found by SupersonicAdapter.initialize; onResume and onPause do nothing while it
 * is empty.
 */
package com.pritetor.supersonic;

public class SupersonicAppConfig {
    public static String appId = "";
}
