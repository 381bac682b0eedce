/* Stand-in for the Google Mobile Ads SDK entry point: an ad service that cannot be had here. */
package com.google.android.gms.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static boolean initialized;
    private static RewardedVideoAd rewardedVideoAd;

    /** Ads load only after an initialise with an app id. */
    public static void initialize(Context context, String appId) {
        initialized = !TextUtils.isEmpty(appId);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }
}
