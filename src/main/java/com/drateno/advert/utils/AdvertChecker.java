package com.drateno.advert.utils;

import android.app.Activity;
import android.os.Build;

import com.drateno.advert.config.OnlineConfig;
import com.drateno.advert.config.OnlineConfig.ConfigAdType;

import java.util.Locale;

/**
 * The online config's switches and timings, and the checks AdvertHelper makes before it starts ads.
 */
public class AdvertChecker {

    /**
     * Only the word "on", in any case, opens an ad type. A missing switch or any other value keeps
     * it closed.
     */
    public static boolean isInterstitialOpen() {
        return "on".equalsIgnoreCase(OnlineConfig.getSwitch(ConfigAdType.Platform_InterstitialAd));
    }

    public static boolean isVideoOpen() {
        return "on".equalsIgnoreCase(OnlineConfig.getSwitch(ConfigAdType.Platform_VideoAd));
    }

    public static boolean isBannerOpen() {
        return "on".equalsIgnoreCase(OnlineConfig.getSwitch(ConfigAdType.Platform_BannerAd));
    }

    /** Least time between two interstitials, in ms; the config gives seconds. */
    public static long getInterstitialInterval() {
        // A missing or unparsable value gives 0, meaning no wait. For example, "30" gives 30000
        // ms.
        return seconds(OnlineConfig.getInterval(ConfigAdType.Platform_InterstitialAd), 0) * 1000L;
    }

    /** Time a banner stays before the next one, in ms; the config gives seconds. */
    public static long getBannerSwitchTime() {
        // Falls back to 30 s (30000 ms) when the value is missing or not a whole number.
        return seconds(OnlineConfig.getBannerCycle(ConfigAdType.Platform_BannerAd), 30) * 1000L;
    }

    /** Ads run only where the device language is Chinese. */
    public static boolean isLanguageRestricted(Activity activity) {
        Locale locale = activity.getResources().getConfiguration().locale;
        // A null locale counts as restricted too.
        return locale == null || !"zh".equals(locale.getLanguage());
    }

    /** Runtime permissions exist from Android 6 on. */
    public static boolean needRequestPermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Only whole seconds count. A null value or "1.5" gives the default, and surrounding spaces
     * are trimmed.
     */
    private static long seconds(String value, long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
