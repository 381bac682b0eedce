/*
 * Connects the Vungle SDK to the interstitial adapter contract. onCreate has VungleManager
 * initialise the SDK, reloadInterstitialAdvert asks Vungle to load the placement in
 * VungleIds.interstitialPlacementId, and showIntersititalAdvert plays that placement once Vungle
 * reports it can. Load outcomes reach the callback from the latest reload through
 * vungleLoadAdCallback, and playback events reach the callback from the latest show through
 * vunglePlayAdCallback. Both ids are read from the shared VungleIds fields, so whatever fills
 * those fields decides whether loads and shows go ahead.
 */
package com.pritetor.adapter.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.drateno.advert.interstitial.InterstitialAdapter;
import com.drateno.advert.interstitial.InterstitialCallback;
import com.drateno.advert.interstitial.InterstitialLoadCallback;
import com.drateno.core.util.Logger;
import com.pritetor.a.vungle.VungleIds;
import com.pritetor.a.vungle.VungleManager;

public class AdvertAdaptervungle extends InterstitialAdapter {
    /**
     * Replaced on every show call, so play events go only to the callback from the most recent
     * show.
     */
    private InterstitialCallback intersititalCallback;

    /**
     * Replaced on every reload call, even when the reload then returns early, so a pending load
     * reports to the newest caller.
     */
    private InterstitialLoadCallback callback;

    /**
     * Reports 1 to the load callback on success and 0 on error; neither method checks which
     * placement the event names.
     */
    private final LoadAdCallback vungleLoadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementReferenceId) {
            if (callback != null) {
                callback.onLoadResult(1, getAdvertCode());
            }
        }

        @Override
        public void onError(String placementReferenceId, Throwable throwable) {
            if (callback != null) {
                callback.onLoadResult(0, getAdvertCode());
            }
            Logger.debug("Vungle,  onError : " + placementReferenceId + "   Throwable : " + throwable.getCause());
        }
    };

    private final PlayAdCallback vunglePlayAdCallback = new PlayAdCallback() {

        @Override
        public void onAdStart(String id) {
            // Play events for every placement arrive through this one callback object, so the id
            // check drops any event that is not for the interstitial placement.
            if (id.equals(VungleIds.interstitialPlacementId)) {
                if (intersititalCallback != null) {
                    intersititalCallback.onEvent(4,"Vungle");
                }
            }
        }

        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
            if (id.equals(VungleIds.interstitialPlacementId)) {
                if (intersititalCallback != null) {
                    // A call-to-action click is reported as event 2 just before the closing event
                    // 0, so a clicked ad gives the caller two events in that order.
                    if (isCTAClicked){
                        intersititalCallback.onEvent(2,"Vungle");
                    }
                    intersititalCallback.onEvent(0,"Vungle");
                }
            }
        }

        @Override
        public void onError(String id, Throwable throwable) {
            Logger.debug("Vungle,  onError : " + id + "   Throwable : " + throwable.getCause());
            // A play error ends the show for the caller.
            if (id.equals(VungleIds.interstitialPlacementId) && intersititalCallback != null) {
                intersititalCallback.onShowFailed(0, "onError : " + throwable, getAdvertCode());
            }
        }
    };




    @Override
    public String getAdvertCode() {
        return "Vungle";
    }

    @Override
    public void validateAdsAdapter(Activity activity) {

        VungleManager.getInstance().registerActivities(activity);
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        VungleManager.getInstance().init(activity);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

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
    public void showIntersititalAdvert(Activity activity, InterstitialCallback intersititalCallback) {
        Logger.debug("Vungle, showVideoAdvert");
        this.intersititalCallback = intersititalCallback;
        if (TextUtils.isEmpty(VungleIds.appId)) {
            Logger.info("Vungle  appid  is null");
            intersititalCallback.onShowFailed(2, "Vungle  appid  is null", getAdvertCode());
            return;
        }
        if (TextUtils.isEmpty(VungleIds.interstitialPlacementId)) {
            Logger.info("Vungle intertitial placementid is null");
            intersititalCallback.onShowFailed(2, "Vungle  intertitial placementid  is null", getAdvertCode());
            return;
        }
        // canPlayAd is asked at show time rather than a stored flag, so an ad Vungle no longer
        // holds leads to onShowFailed instead of a play call.
        if (Vungle.canPlayAd(VungleIds.interstitialPlacementId)) {
           Vungle.playAd(VungleIds.interstitialPlacementId, null, vunglePlayAdCallback);
        }else {
            intersititalCallback.onShowFailed(2, "未成功预加载", getAdvertCode());
        }

    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, InterstitialLoadCallback callback) {
        this.callback = callback;
        if (TextUtils.isEmpty(VungleIds.interstitialPlacementId)) {
            Logger.info("Vungle,  reloadInterstitialAdvert Interstitial PlacementId  is null");
            return;
        }
        Logger.debug("Vungle, reloadInterstitialAdvert");
        // Before the SDK is initialised nothing is requested and the load callback is never
        // called, so the caller gets no result for this reload.
        if (Vungle.isInitialized()) {
            Vungle.loadAd(VungleIds.interstitialPlacementId, vungleLoadAdCallback);
        }
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // Answers straight from the SDK, so it matches what showIntersititalAdvert will find when
        // it checks canPlayAd.
        return Vungle.canPlayAd(VungleIds.interstitialPlacementId);
    }


}
