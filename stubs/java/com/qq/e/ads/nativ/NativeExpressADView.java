/*
 * Stand-in for the GDT (Tencent ads) native express view: a plain coloured view. Rendering reports
 * the render, the exposure, then the close that the ad's close button would give.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NativeExpressADView extends View {
    private final NativeExpressAD.NativeExpressADListener listener;
    private ADSize adSize;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(Color.rgb(18, 150, 219));
        setMinimumHeight(300);
    }

    public void setAdSize(ADSize adSize) {
        this.adSize = adSize;
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(NativeExpressADView.this);
                listener.onADExposure(NativeExpressADView.this);
                listener.onADClosed(NativeExpressADView.this);
            }
        });
    }

    public void destroy() {
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }
}
