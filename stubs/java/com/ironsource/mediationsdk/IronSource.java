/*
 * Stand-in for the IronSource SDK: a plain ad service. It initialises with an app key; an
 * interstitial loads once initialised, a rewarded video is available once initialised with a
 * rewarded-video listener set, and shows report open, the reward where there is one, and close.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    private static boolean initialized;
    /**
     * Stored but never read here; IronSource sends the user id with server-to-server reward
     * callbacks.
     */
    private static String userId;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;

    /**
     * Empty here; IronSource uses these activity lifecycle calls.
     */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    /** No advertising-id service runs here. */
    public static String getAdvertiserId(Context context) {
        return "";
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /**
     * Succeeds at once on any non-empty key; IronSource initialises asynchronously over the
     * network.
     */
    public static void init(Activity activity, String appKey) {
        initialized = !TextUtils.isEmpty(appKey);
        makeRewardedVideoAvailable();
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        post(new Runnable() {
            @Override
            public void run() {
                interstitialReady = initialized;
                if (interstitialListener == null) {
                    return;
                }
                if (interstitialReady) {
                    interstitialListener.onInterstitialAdReady();
                } else {
                    interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(508, "not initialised"));
                }
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        if (!interstitialReady) {
            interstitialListener.onInterstitialAdShowFailed(new IronSourceError(509, "no ads to show"));
            return;
        }
        interstitialReady = false;
        // Opened, succeeded and closed arrive in one posted step; IronSource reports closed only
        // when the user dismisses the ad.
        post(new Runnable() {
            @Override
            public void run() {
                interstitialListener.onInterstitialAdOpened();
                interstitialListener.onInterstitialAdShowSucceeded();
                interstitialListener.onInterstitialAdClosed();
            }
        });
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
        makeRewardedVideoAvailable();
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        if (!rewardedVideoAvailable) {
            rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "no ads to show"));
            return;
        }
        rewardedVideoAvailable = false;
        post(new Runnable() {
            @Override
            public void run() {
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
                rewardedVideoListener.onRewardedVideoAdOpened();
                rewardedVideoListener.onRewardedVideoAdStarted();
                rewardedVideoListener.onRewardedVideoAdEnded();
                // The reward is fixed here; IronSource takes it from the placement's settings.
                rewardedVideoListener.onRewardedVideoAdRewarded(new Placement("DefaultRewardedVideo", "coins", 1));
                rewardedVideoListener.onRewardedVideoAdClosed();
                makeRewardedVideoAvailable();
            }
        });
    }

    /** Rewarded videos load by themselves once the SDK runs with a listener to tell. */
    private static void makeRewardedVideoAvailable() {
        if (!initialized || rewardedVideoListener == null || rewardedVideoAvailable) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAvailable = true;
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
