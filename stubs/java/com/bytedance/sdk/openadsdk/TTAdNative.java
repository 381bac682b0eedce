/*
 * Stand-in for the Toutiao (Bytedance) ad loader: a plain ad service that loads when the app id
 * is set and the slot has a code id.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.GlobalConfig;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadInteractionAd(final AdSlot slot, final InteractionAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Loads whenever app id and code id are set, with no network request, unlike the
                // SDK.
                if (canLoad(slot)) {
                    listener.onInteractionAdLoad(new TTInteractionAd());
                } else {
                    listener.onError(40006, "no ad for " + slot.codeId);
                }
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (canLoad(slot)) {
                    listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                    // Cached follows load at once; the SDK reports it only after the video
                    // downloads.
                    listener.onRewardVideoCached();
                } else {
                    listener.onError(40006, "no ad for " + slot.codeId);
                }
            }
        });
    }

    private static boolean canLoad(AdSlot slot) {
        return !TextUtils.isEmpty(GlobalConfig.getInstance().getAppId()) && !TextUtils.isEmpty(slot.codeId);
    }

    public interface InteractionAdListener {
        void onError(int code, String message);

        void onInteractionAdLoad(TTInteractionAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
