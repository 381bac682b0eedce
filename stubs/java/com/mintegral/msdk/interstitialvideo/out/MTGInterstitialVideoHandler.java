/*
 * Stand-in for the Mintegral interstitial video: a plain ad service. It loads once the SDK was
 * initialised and a unit id is given; a show reports the show, then the close.
 */
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mintegral.msdk.base.controller.a;

public class MTGInterstitialVideoHandler {
    private final String unitId;
    private InterstitialVideoListenr listener;
    private boolean ready;

    public MTGInterstitialVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(InterstitialVideoListenr listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = !TextUtils.isEmpty(a.d().k()) && !TextUtils.isEmpty(unitId);
                if (ready) {
                    listener.onVideoLoadSuccess(unitId);
                } else {
                    listener.onVideoLoadFail("no ad for unit " + unitId);
                }
            }
        });
    }

    public void show() {
        if (!ready) {
            listener.onShowFail("not ready");
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.onAdClose(true);
            }
        });
    }
}
