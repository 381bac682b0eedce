/*
 * Stand-in for the Vungle SDK: a plain ad service. It initialises with an app id, loads placements
 * with an id once initialised, and a play reports start, then a completed end.
 */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    private static final Set<String> loaded = new HashSet<String>();
    private static boolean initialized;

    /**
     * Answers at once with no network setup, unlike Vungle, which initialises asynchronously.
     */
    public static void init(String appId, Context context, InitCallback callback) {
        initialized = !TextUtils.isEmpty(appId);
        if (initialized) {
            callback.onSuccess();
        } else {
            callback.onError(new IllegalArgumentException("no app id"));
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (initialized && !TextUtils.isEmpty(placementId)) {
                    loaded.add(placementId);
                    callback.onAdLoad(placementId);
                } else {
                    callback.onError(placementId, new IllegalStateException("cannot load " + placementId));
                }
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    /** settings: the play options; the adapters pass none. */
    public static void playAd(final String placementId, Object settings, final PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            callback.onError(placementId, new IllegalStateException("not loaded " + placementId));
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdStart(placementId);
                // Always reports a completed view without a CTA click, whereas Vungle reports what
                // the user did.
                callback.onAdEnd(placementId, true, false);
            }
        });
    }
}
