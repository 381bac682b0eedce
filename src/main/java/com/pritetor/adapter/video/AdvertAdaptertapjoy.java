/*
 * Shows Tapjoy placement content through the VideoAdapter interface. Setup and start/stop go to
 * the shared TapjoyAdapter singleton from onCreate, onResume and onPause. reloadVideoAdvert builds
 * a fresh TJPlacement for TapjoyConfig.videoPlacement and requests content only if Tapjoy is
 * connected. videoListener then sets isReady on onContentReady and reports the result to
 * reloadCallback. showVideoAdvert runs on the UI thread, needs the placement, its content
 * readiness and isReady together, and clears isReady on every attempt, so each load allows at most
 * one show.
 */
package com.pritetor.adapter.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;
import com.drateno.advert.video.VideoAdapter;
import com.drateno.advert.video.VideoCallback;
import com.drateno.advert.video.VideoLoadCallback;
import com.drateno.core.util.Logger;
import com.pritetor.tapjoy.TapjoyAdapter;
import com.pritetor.tapjoy.TapjoyConfig;

public class AdvertAdaptertapjoy extends VideoAdapter {

    private VideoCallback callback;
    /**
     * Replaced on each reloadVideoAdvert call. videoListener reports request failure (2) and
     * content ready (1) to it.
     */
    private VideoLoadCallback reloadCallback;
    /**
     * Rebuilt on every reload by onConnectSuccess, so showVideoAdvert always acts on the placement
     * from the latest reload.
     */
    private TJPlacement directPlayPlacement;
    /**
     * Set true only by onContentReady. It is cleared by every show attempt and by video completion
     * when a show callback exists, and it is read by videoAdvertIsLoaded.
     */
    private boolean isReady;

    private boolean isInitSuccess = false;

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        TapjoyAdapter.getInstance().init(activity);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Resume and pause are forwarded as app start and stop to the shared TapjoyAdapter, which
        // keeps the SDK session in step with the activity.
        TapjoyAdapter.getInstance().onAppStart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        TapjoyAdapter.getInstance().onAppStop(activity);
    }

    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void showVideoAdvert(final Activity activity, final VideoCallback callback) {
        this.callback = callback;
        // The readiness check, the reset of isReady and showContent run on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All three must hold. For example, if the placement exists and the SDK still
                // reports content ready but an earlier show already cleared isReady, the show
                // fails with code 2.
                final boolean ready = directPlayPlacement != null && directPlayPlacement.isContentReady() && isReady;
                // Cleared before showing, whatever the outcome, so a second show without a new
                // reload fails.
                isReady = false;
                if (ready) {
                    directPlayPlacement.showContent();
                } else {
                    Logger.info("Tapjoy  LoadFailed ");
                    callback.onShowFailed(2, "未成功预加载", getAdvertCode());
                }
            }
        });
    }

    @Override
    public void reloadVideoAdvert(Activity activity, VideoLoadCallback reloadCallback) {
        this.reloadCallback = reloadCallback;
        // With no placement name nothing is requested, and reloadCallback is told the load failed.
        if (TextUtils.isEmpty(TapjoyConfig.videoPlacement)) {
            Logger.error("AdvertAdapterTapjoy, placementVideo is null");
            reloadCallback.onLoadResult(2, getAdvertCode());
            return;
        }
        // Runs before the connection check, so a placement is rebuilt even when the request is
        // then refused. The old placement is dropped, but it used the same videoListener.
        onConnectSuccess();
        try {
            // Content is only requested once the SDK is connected. If it is not, the load fails.
            if(Tapjoy.isConnected()){
                directPlayPlacement.requestContent();
            }else{
                Logger.info("Tapjoy SDK must finish connecting before requesting content.");
                reloadCallback.onLoadResult(2, getAdvertCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }


    private void onConnectSuccess() {
        // Each placement gets videoListener for request and content events. It also gets its own
        // video listener, which handles only start, error and completion.
        directPlayPlacement = Tapjoy.getPlacement(TapjoyConfig.videoPlacement, videoListener);
        directPlayPlacement.setVideoListener(new TJPlacementVideoListener() {
            public void onVideoStart(TJPlacement placement) {
                Logger.info("Tapjoy Video has started has started for: " + placement.getName());
            }

            public void onVideoError(TJPlacement placement, String message) {
                Logger.info("Tapjoy Video error: " + message + " for " + placement.getName());
            }

            public void onVideoComplete(TJPlacement placement) {
                Logger.info("Tapjoy Video has completed for: " + placement.getName());
                // Both the completion event (5) and the clearing of isReady depend on a show
                // callback having been stored.
                if (callback != null) {
                    callback.onEvent(5, getAdvertCode());
                    isReady = false;
                }
            }
        });
    }

    /**
     * Shared by every placement built in onConnectSuccess. It reads callback and reloadCallback
     * when each event arrives, not when the placement is created.
     */
    private TJPlacementListener videoListener = new TJPlacementListener() {
        public void onRequestSuccess(TJPlacement placement) {
            Logger.info("Tapjoy  onRequestSuccess");
        }

        public void onRequestFailure(TJPlacement placement, TJError tjError) {
            Logger.info("Tapjoy  onRequestFailure");
            // Request failure gives code 2 to the load callback, while request success only logs;
            // readiness is reported separately by onContentReady.
            if (reloadCallback != null) {
                reloadCallback.onLoadResult(2, getAdvertCode());
            }
        }

        public void onContentReady(TJPlacement placement) {
            Logger.info("Tapjoy  onContentReady");
            isReady = true;
            if (reloadCallback != null) {
                reloadCallback.onLoadResult(1, getAdvertCode());
            }
        }

        public void onContentShow(TJPlacement placement) {
            Logger.info("Tapjoy  onContentShow");
            if (callback != null) {
                // Content shown gives code 4 and dismissed gives code 0 on the show callback.
                callback.onEvent(4, getAdvertCode());
            }
        }

        public void onContentDismiss(TJPlacement placement) {
            Logger.info("Tapjoy  onContentDismiss");
            if (callback != null) {
                callback.onEvent(0, getAdvertCode());
            }
        }

        public void onPurchaseRequest(TJPlacement placement, TJActionRequest tjActionRequest, String s) {
            Logger.info("Tapjoy  onPurchaseRequest");
        }

        public void onRewardRequest(TJPlacement placement, TJActionRequest tjActionRequest, String s, int i) {
            Logger.info("Tapjoy  onRewardRequest");
        }

    };

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // Reports only the local flag and does not query the placement; showVideoAdvert
        // additionally checks isContentReady.
        return isReady;
    }

    @Override
    public String getAdvertCode() {
        return "Tapjoy";
    }
}
