/*
 * Adapts the Vungle SDK to the VideoAdapter contract. reloadVideoAdvert asks Vungle to preload the
 * configured video placement, videoAdvertIsLoaded and showVideoAdvert check whether that placement
 * can play, and showVideoAdvert starts playback. Results arrive asynchronously through two shared
 * Vungle callback objects, which forward to whichever VideoLoadCallback or VideoCallback the most
 * recent reload or show call stored. Ids are read from VungleIds on every call, and VungleManager
 * receives the activity in onCreate and validateAdsAdapter.
 */
package com.pritetor.adapter.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.drateno.advert.video.VideoAdapter;
import com.drateno.advert.video.VideoCallback;
import com.drateno.advert.video.VideoLoadCallback;
import com.drateno.core.util.Logger;
import com.pritetor.a.vungle.VungleIds;
import com.pritetor.a.vungle.VungleManager;

public class AdvertAdaptervungle extends VideoAdapter {

    /**
     * Replaced on every show call, so play events from Vungle reach only the latest caller.
     */
    private VideoCallback videoCallback;
    /**
     * Replaced on every reload call; load results go only to the latest caller.
     */
    private VideoLoadCallback reloadCallback;

    @Override
    public void showVideoAdvert(Activity activity, VideoCallback callback) {
        Logger.debug("Vungle, showVideoAdvert");
        // Stored before the id checks, so even a show that fails here replaces the callback that
        // later play events reach.
        videoCallback = callback;
        if (TextUtils.isEmpty(VungleIds.appId)) {
            Logger.error("Vungle  appid  is null");
            callback.onShowFailed(2, "Vungle  appid  is null", getAdvertCode());
            return;
        }
        if (TextUtils.isEmpty(VungleIds.videoPlacementId)) {
            Logger.error("Vungle video placementid is null");
            callback.onShowFailed(2, "Vungle  video placementid  is null",getAdvertCode());
            return;
        }
        // Plays only when Vungle reports the placement ready, which needs an earlier successful
        // load; otherwise the show fails with code 2 and no load is started.
        boolean canPlayAd = Vungle.canPlayAd(VungleIds.videoPlacementId);
        if (canPlayAd) {
            Vungle.playAd(VungleIds.videoPlacementId, null, vunglePlayAdCallback);
        } else {
            callback.onShowFailed(2, "未成功预加载", getAdvertCode());
        }
    }

    @Override
    public void reloadVideoAdvert(Activity activity, VideoLoadCallback callback) {
        reloadCallback = callback;
        // With an empty placement id, or before Vungle reports itself initialized, no load starts
        // and the stored callback is never called.
        if (TextUtils.isEmpty(VungleIds.videoPlacementId)) {
            Logger.error("Vungle,  reloadVideoAdvert Video PlacementId  is null");
            return;
        }
        Logger.debug("Vungle, reloadVideoAdvert");
        if(Vungle.isInitialized()) {
            // The outcome arrives in vungleLoadAdCallback: 1 when the ad loads, 2 on error.
            Vungle.loadAd(VungleIds.videoPlacementId, vungleLoadAdCallback);
        }
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // Same readiness check that showVideoAdvert makes before playing.
        return Vungle.canPlayAd(VungleIds.videoPlacementId);
    }

    @Override
    public String getAdvertCode() {
        return "Vungle";
    }


    @Override
    public void validateAdsAdapter(Activity activity) {
        VungleManager.getInstance().registerActivities(activity);
    }


    /**
     * One instance serves every load and reports to the most recently stored reloadCallback,
     * whatever placement id Vungle passes.
     */
    private final LoadAdCallback vungleLoadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            if (reloadCallback != null) {
                reloadCallback.onLoadResult(1, "Vungle");
            }
        }

        @Override
        public void onError(String id, Throwable cause) {
            if (reloadCallback != null) {
                reloadCallback.onLoadResult(2, "Vungle");
            }
            Logger.debug("Vungle,  onError : " + id + "   Throwable : " + cause.getCause());
        }
    };


    //vungle播放时回调
    private final PlayAdCallback vunglePlayAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String id) {
            // Events for other placements are ignored; 4 marks the start of playback.
            if (id.equals(VungleIds.videoPlacementId)) {
                if (videoCallback != null) {
                    videoCallback.onEvent(4, "Vungle");
                }
            }
        }

        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
            if (id.equals(VungleIds.videoPlacementId)) {
                if (videoCallback != null) {
                    // Event order is 2 only if the call to action was clicked, then 5 only if the ad completed, then 0.
                    if (isCTAClicked) {
                        videoCallback.onEvent(2, "Vungle");
                    }
                    if (completed) {
                        Logger.debug("Vungle,  onAdEnd  关闭");
                        videoCallback.onEvent(5, "Vungle");
                    }
                    videoCallback.onEvent(0, "Vungle");
                }

            }
        }

        @Override
        public void onError(String id, Throwable cause) {
            Logger.debug("Vungle,  onError : " + id + "   Throwable : " + cause.getCause());
            // A play error ends the show for the caller.
            if (id.equals(VungleIds.videoPlacementId) && videoCallback != null) {
                // Code 0 here, unlike the code 2 used for failures detected before playback.
                videoCallback.onShowFailed(0, "onError : " + cause, "Vungle");
            }
        }
    };

    @Override
    public void onCreateApplication(Application application) {
    }

    @Override
    public void onCreate(Activity activity) {
        // Hands the activity to VungleManager; until Vungle.isInitialized() is true,
        // reloadVideoAdvert loads nothing.
        VungleManager.getInstance().init(activity);
    }

    @Override
    public void onStart(Activity activity) {}

    @Override
    public void onResume(Activity activity) {}

    @Override
    public void onPause(Activity activity) {}

    public void onRestart(Activity activity) {}

    @Override
    public void onStop(Activity activity) {}

    @Override
    public void onDestroy(Activity activity) {}

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

    public void onNewIntent(Activity activity, Intent intent) {}
}
