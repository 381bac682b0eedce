/*
 * Stand-in for the GDT (Tencent ads) banner: a plain coloured view that loads when an app id and
 * a position id are given.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.qq.e.comm.util.AdError;

public class BannerView extends View {
    private final String appId;
    private final String posId;
    private AbstractBannerADListener listener;
    private int refreshSeconds;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
        setBackgroundColor(Color.rgb(18, 150, 219));
        setMinimumWidth((int) (320 * activity.getResources().getDisplayMetrics().density));
        setMinimumHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
    }

    /**
     * Only stored here; GDT's banner reloads itself on this interval.
     */
    public void setRefresh(int seconds) {
        this.refreshSeconds = seconds;
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    /**
     * Answers without any network request, unlike GDT, which fetches an ad from its servers.
     */
    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(5004, "no ad"));
                } else {
                    listener.onADReceiv();
                }
            }
        });
    }

    public void destroy() {
        listener = new AbstractBannerADListener() {
            public void onNoAD(AdError adError) {
            }

            public void onADReceiv() {
            }
        };
    }
}
