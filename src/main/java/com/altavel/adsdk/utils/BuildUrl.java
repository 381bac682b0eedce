/*
 * Builds query strings for the SDK's configuration and reporting requests by joining key=value
 * pairs with '&'. The two config builders use only caller values, while the stay and sign-in
 * builders also pull device, app, preference and location data from static holders in other
 * classes. Most values are appended exactly as given; only some sign-in values pass through
 * URLEncoder first.
 */
package com.altavel.adsdk.utils;

import android.content.Context;

import com.altavel.adsdk.AppInfo;
import com.altavel.adsdk.ConfigureModule;
import com.altavel.adsdk.DeviceInfo;
import com.altavel.adsdk.GeoInfo;

import java.net.URLEncoder;
import java.util.HashMap;

public class BuildUrl {
    private static final String AND = "&";

    // AD CONFIG URL
    public static String buildConfig(String c, String pid, String pkg, String version) {
        // Each value is inserted unencoded; e.g. c=a, pid=7, pkg=p, version=1 yields
        // ...config.php?c=a&appid=7&pkg=p&ext=1.
        StringBuffer sb = new StringBuffer();
        sb.append("https://api.sample-ads.example/phone/config.php?");
        sb.append(buildKeyValuePair("c", c)).append(AND);
        sb.append(buildKeyValuePair("appid", pid)).append(AND);
        sb.append(buildKeyValuePair("pkg", pkg)).append(AND);
        sb.append(buildKeyValuePair("ext", version));
        return sb.toString();
    }
    public static String buildMiChnConfig(String pkg){
        StringBuffer sb = new StringBuffer();
        sb.append("https://api.sample-ads.example/phone/mi.php?");
        sb.append(buildKeyValuePair("pkg", pkg));
        return sb.toString();
    }

    /**
     * Returns only the query part, with no host. map must be non-null; it supplies pkg, del, md5,
     * rxb and txb, and any missing key is sent as the text "null" because string concatenation
     * turns null into that word.
     */
    public static String buildStayParams(Context con, int type, HashMap<String, String> map) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildKeyValuePair("did", DeviceInfo.getDid(con))).append(AND);
        sb.append(buildKeyValuePair("pkg", map.get("pkg"))).append(AND);
        sb.append(buildKeyValuePair("pid", PreferencesHelper.getInstance(con).getAppid())).append(AND);
        sb.append(buildKeyValuePair("del", map.get("del"))).append(AND);
        sb.append(buildKeyValuePair("md5", map.get("md5"))).append(AND);
        // rxb and txb from the map are sent under the keys ixb and oxb.
        sb.append(buildKeyValuePair("ixb", map.get("rxb"))).append(AND);
        sb.append(buildKeyValuePair("oxb", map.get("txb"))).append(AND);
        // sec and pay are always sent with empty values.
        sb.append(buildKeyValuePair("sec", "")).append(AND);
        sb.append(buildKeyValuePair("pay", "")).append(AND);
        sb.append(buildKeyValuePair("src", String.valueOf(type))).append(AND);
        sb.append(buildKeyValuePair("chn", ConfigureModule.getConfigureData("", "c").toString()));
        return sb.toString();
    }

    /**
     * Starts with '&' so the result can be appended to a query that already has parameters.
     */
    public static String BuildSignIn(Context con, String pidStr) {
        StringBuffer sb = new StringBuffer();
        sb.append(AND).append(buildKeyValuePair("vsdk", "50802")).append(AND);
        sb.append(buildKeyValuePair("plt", "1")).append(AND);
        // Appending "" turns a null network state or operator into the text "null" before it is
        // encoded.
        sb.append(buildKeyValuePair("net", URLEncoder.encode(DeviceInfo.getNetWorkState(con) + ""))).append(AND);
        sb.append(buildKeyValuePair("opt", URLEncoder.encode(DeviceInfo.getOperator(con) + ""))).append(AND);
        sb.append(buildKeyValuePair("pid", pidStr)).append(AND);
        sb.append(buildKeyValuePair("pkg", AppInfo.packageName)).append(AND);
        // If any read in this block throws, the remaining pairs are skipped and the string built
        // so far is returned, which may then end in '&'.
        try {
            sb.append(buildKeyValuePair("ime", URLEncoder.encode(DeviceInfo.device.get("ime") + ""))).append(AND);
            sb.append(buildKeyValuePair("mdl", URLEncoder.encode(DeviceInfo.device.get("mdl") + ""))).append(AND);
            sb.append(buildKeyValuePair("brd", URLEncoder.encode(DeviceInfo.device.get("brd") + ""))).append(AND);
            // The device map's "ov" entry is sent under the key osv.
            sb.append(buildKeyValuePair("osv", URLEncoder.encode(DeviceInfo.device.get("ov") + ""))).append(AND);
            sb.append(buildKeyValuePair("ltd", GeoInfo.loc.getString("ltd"))).append(AND);
            sb.append(buildKeyValuePair("lgd", GeoInfo.loc.getString("lgd")));
        } catch (Throwable t) {

        }
        return sb.toString();
    }

    /**
     * Performs no encoding, and a null value becomes the text "null".
     */
    private static String buildKeyValuePair(String key, String value) {
        return key + "=" + value;
    }
}
