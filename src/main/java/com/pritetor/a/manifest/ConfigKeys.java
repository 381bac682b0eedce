/*
 * Two mutable static ad id strings, both empty until assigned.
 */
package com.pritetor.a.manifest;

public class ConfigKeys {
    public static String altavelInterstitialId = "";
    public static String altavelVideoId = "";
}
