/*
 * Stand-in for the Unity Ads SDK: a plain ad service. Initialising with a game id makes its
 * rewarded placement ready; a show reports start, then a completed finish.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class UnityAds {
    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED,
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        INVALID_ARGUMENT,
        SHOW_ERROR,
    }

    private static final String PLACEMENT = "rewardedVideo";
    private static IUnityAdsListener listener;
    private static boolean ready;

    /**
     * Empty in this stub; Unity Ads turns on debug logging here.
     */
    public static void setDebugMode(boolean debugMode) {
    }

    public static void setListener(IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
    }

    /**
     * Ignores testMode and readies one fixed placement, unlike Unity Ads, which fetches its
     * placements' ads from its servers.
     */
    public static void initialize(Activity activity, final String gameId, IUnityAdsListener unityAdsListener, boolean testMode) {
        listener = unityAdsListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = !TextUtils.isEmpty(gameId);
                if (ready) {
                    listener.onUnityAdsReady(PLACEMENT);
                } else {
                    listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "no game id");
                }
            }
        });
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        if (!ready) {
            listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "not ready");
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsStart(PLACEMENT);
                listener.onUnityAdsFinish(PLACEMENT, FinishState.COMPLETED);
            }
        });
    }
}
