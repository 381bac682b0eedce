/*
 * Holds a single app id as mutable static state, empty until assigned.
 */
package com.pritetor.a.appid;

public class AppIdHolder {
    public static String appId = "";
}
