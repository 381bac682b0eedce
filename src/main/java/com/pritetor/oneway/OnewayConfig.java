/*
 * Holds the publish id that OnewayAdapter.initSdk reads from online config.
 */
package com.pritetor.oneway;

public class OnewayConfig {
    public static String publishId = "";
}
