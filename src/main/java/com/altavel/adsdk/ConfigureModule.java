package com.altavel.adsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.utils.BuildUrl;
import com.altavel.adsdk.utils.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's online config: the channel ("c") and, per slot ("banner", "splash", "interst",
 * "feed"), "adswitch" and the banner's "intervaltime" in seconds. It is fetched at each start and
 * kept; until then, and for what it leaves out, slots are on, banners refresh every 30 s and the
 * channel is empty.
 */
public class ConfigureModule {
    private static final String PREFS = "altavel_config";
    private static final int TASK_CONFIG = 256;
    /**
     * Replaced whole on each load, never edited in place.
     */
    private static JSONObject config = new JSONObject();

    public static void initConfigModule(final Context context, String appid) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            // The stored copy serves until the fetch answers. A stored value that does not parse
            // gives an empty config.
            config = new JSONObject(prefs.getString("config", "{}"));
        } catch (JSONException e) {
            config = new JSONObject();
        }
        // The stored channel goes into the URL, so the first start sends an empty one.
        String url = BuildUrl.buildConfig(config.optString("c"), appid, AppInfo.packageName, "50802");
        HttpUtil.AddTaskToQueueHead(url, TASK_CONFIG, new ClickParser(), new TaskEntity.OnResultListener() {
            @Override
            public void onResult(Object obj) {
                try {
                    // A reply that is not JSON keeps the current config and the stored copy.
                    config = new JSONObject(String.valueOf(((TaskEntity) obj).outObject));
                    prefs.edit().putString("config", config.toString()).apply();
                } catch (JSONException e) {
                    SDKLog.e("ConfigureModule", "bad config: " + e.getMessage());
                }
            }

            @Override
            public void onError(Object obj) {
                SDKLog.e("ConfigureModule", "no config: " + obj);
            }
        });
    }

    /** The value of key in section ("" for the top level), or its default. */
    public static Object getConfigureData(String section, String key) {
        // A missing or non-object section counts as empty.
        JSONObject values = section.isEmpty() ? config : config.optJSONObject(section);
        if (values != null && values.has(key)) {
            Object value = values.opt(key);
            if ("adswitch".equals(key)) {
                // Read as a boolean: true when it cannot be read as one. intervaltime is read as
                // an int, 30 when it is not a number.
                return values.optBoolean(key, true);
            }
            return "intervaltime".equals(key) ? (Object) values.optInt(key, 30) : value;
        }
        if ("adswitch".equals(key)) {
            return Boolean.TRUE;
        }
        // Any other missing key gives "".
        return "intervaltime".equals(key) ? (Object) 30 : "";
    }
}
