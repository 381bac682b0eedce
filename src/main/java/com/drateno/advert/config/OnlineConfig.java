/*
 * Reads ad settings for interstitial, video and banner ads from the JSON object held by
 * OnlineConfigManager. Each getter fetches that object again on every call, picks the key set for
 * the requested type, and returns a fixed default when the object or key is absent. Some keys hold
 * JSON text that is parsed again into an object or array. A JSONException is printed and the value
 * reached so far is returned.
 */
package com.drateno.advert.config;

import com.drateno.onlineconfig.OnlineConfigManager;
import com.drateno.core.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineConfig {

    /**
     * In the type switches, any value other than interstitial or banner takes the video branch.
     */
    public enum ConfigAdType {
        Platform_InterstitialAd,
        Platform_VideoAd,
        Platform_BannerAd,
    }

    private static String videoAdControlKey = "Platform_VideoAdControl";
    private static String videoAdConfigKey = "Platform_VideoAdConfig";
    private static String videoAdMasterSwitchKey = "Platform_VideoAdMasterSwitch";

    private static String interstitialMasterSwitchKey = "Platform_InterstitialAdMasterSwitch";
    private static String interstitialAdControlKey = "Platform_InterstitialAdControl";
    private static String interstitialAdConfigKey = "Platform_InterstitialAdConfig";
    private static String interstitialAdIntervalKey = "Platform_InterstitialAdInterval";

    private static String bannerMasterSwitchKey = "Platform_BannerAdMasterSwitch";
    private static String bannerAdControlKey = "Platform_BannerAdControl";
    private static String bannerAdConfigKey = "Platform_BannerAdConfig";
    private static String bannerSwitchingCycleKey = "Platform_BannerAdSwitchingCycle";

    /**
     * Field names inside each per-code entry of a control list.
     */
    private static String maxShowTimesKey = "maxShowTimes";
    private static String ratioKey = "ratio";


    //获取广告间隔时间
    public static String getInterval(ConfigAdType type) {
        // Only interstitial ads have an interval key; every other type returns "0". The value is
        // returned as a raw string without number checks.
        String interval = "0";
        try {
            JSONObject jsonObject = OnlineConfigManager.getInstance().getConfig();
            if (type == ConfigAdType.Platform_InterstitialAd && jsonObject != null && !jsonObject.isNull(interstitialAdIntervalKey)) {
                interval = jsonObject.optString(interstitialAdIntervalKey);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.debug("Yodo1OnlineConfig " + type + "  时间间隔 ： " + interval);

        return interval;

    }

    //获取banner切换间隔时间
    public static String getBannerCycle(ConfigAdType type) {
        // Only the banner type reads the cycle key; any other type, or a missing key, returns
        // "30".
        String interval = "30";
        try {
            JSONObject jsonObject = OnlineConfigManager.getInstance().getConfig();
            if (type == ConfigAdType.Platform_BannerAd && jsonObject != null && !jsonObject.isNull(bannerSwitchingCycleKey)) {
                interval = jsonObject.optString(bannerSwitchingCycleKey);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.debug("Yodo1OnlineConfig " + type + "  循环时间 ： " + interval);

        return interval;

    }

    //获取总开关
    public static String getSwitch(ConfigAdType type) {
        // Returns the raw string under the type's master-switch key, or "off" when the config or
        // the key is missing.
        String switchonoroff = "off";
        try {
            JSONObject jsonObject = OnlineConfigManager.getInstance().getConfig();
            if (type == ConfigAdType.Platform_InterstitialAd) {
                if (jsonObject != null && !jsonObject.isNull(interstitialMasterSwitchKey)) {
                    switchonoroff = jsonObject.optString(interstitialMasterSwitchKey);
                }
            } else if (type == ConfigAdType.Platform_BannerAd) {
                if (jsonObject != null && !jsonObject.isNull(bannerMasterSwitchKey)) {
                    switchonoroff = jsonObject.optString(bannerMasterSwitchKey);
                }
            } else {
                if (jsonObject != null && !jsonObject.isNull(videoAdMasterSwitchKey)) {
                    switchonoroff = jsonObject.optString(videoAdMasterSwitchKey);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.debug("Yodo1OnlineConfig " + type + "  开关 ： " + switchonoroff);

        return switchonoroff;

    }

    //获取某个广告平台的配置值
    public static String getConfigValue(ConfigAdType type, String advertCode, String valueKey) {
        // Looks up config, then code, then key, and returns "" when any level is missing.
        String value = "";
        try {
            JSONObject jsonObject = OnlineConfigManager.getInstance().getConfig();
            if (jsonObject != null) {
                JSONObject typeConfig = null;
                if (type == ConfigAdType.Platform_InterstitialAd) {
                    if (!jsonObject.isNull(interstitialAdConfigKey)) {
                        // The config entry is JSON text, so it is parsed again; malformed text
                        // throws and ends in the catch, returning "".
                        typeConfig = new JSONObject(jsonObject.optString(interstitialAdConfigKey));
                    }
                } else if (type == ConfigAdType.Platform_BannerAd) {
                    if (!jsonObject.isNull(bannerAdConfigKey)) {
                        typeConfig = new JSONObject(jsonObject.optString(bannerAdConfigKey));
                    }
                } else {
                    if (!jsonObject.isNull(videoAdConfigKey)) {
                        typeConfig = new JSONObject(jsonObject.optString(videoAdConfigKey));
                    }
                }

                if (typeConfig != null) {
                    JSONObject codeConfig = null;
                    // The exact code is tried first, then its lowercase form. For "AdA" the keys
                    // "AdA" and then "ada" are checked.
                    if (!typeConfig.isNull(advertCode)) {
                        codeConfig = typeConfig.optJSONObject(advertCode);
                    } else if (!typeConfig.isNull(advertCode.toLowerCase())) {
                        codeConfig = typeConfig.optJSONObject(advertCode.toLowerCase());
                    }
                    if (codeConfig != null) {
                        if (!codeConfig.isNull(valueKey)) {
                            value = codeConfig.optString(valueKey);
                        }
                    }
                }
            }

            // Inside the try, so it is skipped when parsing fails.
            Logger.debug("Yodo1OnlineConfig " + type + "  key ： " + valueKey + "   " + value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Turns the type's control array into one item per ad code. For
     * [{"AdA":{"ratio":"50","maxShowTimes":"3"}}] the list holds one item with code "ada", ratio
     * "50" and maxShowTimes "3". The list is empty when the config or the key is missing.
     */
    public static List<AdConfigItem> getAdControlList(ConfigAdType type) {
        List<AdConfigItem> list = new ArrayList<AdConfigItem>();

        try {
            JSONObject jsonObject = OnlineConfigManager.getInstance().getConfig();
            if (jsonObject != null) {
                JSONArray jsonArray = null;
                if (type == ConfigAdType.Platform_InterstitialAd) {
                    if (!jsonObject.isNull(interstitialAdControlKey)) {
                        jsonArray = new JSONArray(jsonObject.optString(interstitialAdControlKey));
                        Logger.debug("InterstitialAdControl : " + jsonArray.toString());
                    }
                } else if (type == ConfigAdType.Platform_BannerAd) {
                    if (!jsonObject.isNull(bannerAdControlKey)) {
                        jsonArray = new JSONArray(jsonObject.optString(bannerAdControlKey));
                        Logger.debug("BannerAdControl : " + jsonArray.toString());
                    }
                } else {
                    if (!jsonObject.isNull(videoAdControlKey)) {
                        jsonArray = new JSONArray(jsonObject.optString(videoAdControlKey));
                        Logger.debug("VideoAdControl : " + jsonArray.toString());
                    }
                }

                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is turned back into text and parsed again. One element may
                        // hold several codes, and each code becomes its own item.
                        JSONObject element = new JSONObject(jsonArray.get(i).toString());
                        Iterator<String> iterator = element.keys();
                        while (iterator.hasNext()) {
                            AdConfigItem item = new AdConfigItem();
                            String advertCode = iterator.next();
                            // The value under a code must be a JSON object. If it is not, the
                            // exception stops the whole loop, and only the items added before it
                            // are returned.
                            JSONObject codeConfig = new JSONObject(element.optString(advertCode));

                            Logger.debug("obj_advertCode : " + codeConfig.toString());

                            if (!codeConfig.isNull(ratioKey)) {
                                item.setRatio(codeConfig.optString(ratioKey));
                            }
                            if (!codeConfig.isNull(maxShowTimesKey)) {
                                item.setMaxShowTimes(codeConfig.optString(maxShowTimesKey));
                            }
                            // Codes are always stored in lowercase, whatever case the config key
                            // uses.
                            item.setAdvertCode(advertCode.toLowerCase());

                            list.add(item);
                        }
                    }
                }


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("Yodo1OnlineConfig " + type + "Control   ：" + list.toString());

        return list;
    }
}
