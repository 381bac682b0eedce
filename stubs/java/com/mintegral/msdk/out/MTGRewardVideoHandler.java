/*
 * Stand-in for the Mintegral rewarded video: a plain ad service. It loads once the SDK was
 * initialised and a unit id is given; a show reports the show, then a completed close with the reward.
 */
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mintegral.msdk.base.controller.a;

public class MTGRewardVideoHandler {
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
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

    public void show(final String rewardId) {
        if (!ready) {
            listener.onShowFail("not ready");
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.onAdClose(true, TextUtils.isEmpty(rewardId) ? "reward" : rewardId, 1f);
            }
        });
    }
}
