/*
 * Stand-in for a Tapjoy placement: a plain ad service. Its content loads when Tapjoy is connected
 * and the placement has a name; a show reports show, the video's start and end, and dismiss.
 */
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    /**
     * Succeeds without a server request, unlike Tapjoy, which fetches content and may find none.
     */
    public void requestContent() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!Tapjoy.isConnected() || TextUtils.isEmpty(name)) {
                    listener.onRequestFailure(TJPlacement.this, new TJError());
                    return;
                }
                listener.onRequestSuccess(TJPlacement.this);
                contentReady = true;
                listener.onContentReady(TJPlacement.this);
            }
        });
    }

    public void showContent() {
        if (!contentReady) {
            return;
        }
        contentReady = false;
        // Show, video events and dismiss come at once, whereas in Tapjoy they follow the user.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onContentShow(TJPlacement.this);
                if (videoListener != null) {
                    videoListener.onVideoStart(TJPlacement.this);
                    videoListener.onVideoComplete(TJPlacement.this);
                }
                listener.onContentDismiss(TJPlacement.this);
            }
        });
    }
}
