package com.pritetor.adapter.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.altavel.adsdk.InterstitialAd;
import com.altavel.adsdk.InterstitialAdListener;
import com.drateno.advert.config.OnlineConfig;
import com.drateno.advert.interstitial.InterstitialAdapter;
import com.drateno.advert.interstitial.InterstitialCallback;
import com.drateno.advert.interstitial.InterstitialLoadCallback;
import com.drateno.core.util.Logger;
import com.pritetor.a.manifest.ActivityRegistrar;
import com.pritetor.a.manifest.ConfigKeys;

/**
 * Interstitial adapter for Altavel. It reports load results through the last
 * InterstitialLoadCallback passed to reloadInterstitialAdvert and show events through the last
 * InterstitialCallback passed to showIntersititalAdvert.
 */
public class AdvertAdapteraltavel extends InterstitialAdapter {
    private InterstitialCallback interstitialCallback;
    private InterstitialAd interstitialAd;
    private InterstitialLoadCallback callback;
    /**
     * The listener reads the callback fields when an event arrives, so it always reports to
     * whichever callbacks were stored most recently.
     */
    private InterstitialAdListener adListener = new InterstitialAdListener() {
        public void onInterstitialAdReady() {
            if (callback != null) {
                // Load result 1 means ready. onInterstitialAdFailed below reports 0.
                callback.onLoadResult(1, getAdvertCode());
            }
        }

        // Show events go out with code 4, click with 2 and close with 0.
        public void onInterstitialAdShow() {
            if (interstitialCallback != null) {
                interstitialCallback.onEvent(4, "Altavel");
            }
        }

        public void onInterstitialAdClick() {
            if (interstitialCallback != null) {
                interstitialCallback.onEvent(2, "Altavel");
            }
        }

        // A failed load gives the load callback its failure result; clearing hasLoded lets the
        // next reload ask again.
        public void onInterstitialAdFailed(final String error) {
            Logger.info("altavel,  onInterstitialAdFailed ： " + error);
            hasLoded = false;
            if (callback != null) {
                callback.onLoadResult(0, getAdvertCode());
            }
        }

        public void onInterstitialAdClose() {
            Logger.info("altavel,  onInterstitialAdClose  ");
            if (interstitialCallback != null) {
                interstitialCallback.onEvent(0, "Altavel");
            }
        }
    };
    /**
     * Counts first loads. After the first call, every later load goes through the one-minute
     * delay.
     */
    private int index = 0;
    /**
     * Set once a load has been requested and cleared after a successful show or a failed load.
     * While it is true, further reload calls do nothing.
     */
    private boolean hasLoded = false;

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        ActivityRegistrar.getInstance().registerActivities(activity);
    }

    @Override
    public String getAdvertCode() {
        return "Altavel";
    }

    @Override
    public void onCreate(Activity activity) {
        // The id is stored in the shared ConfigKeys.altavelInterstitialId, so other code reading that
        // field sees this value.
        ConfigKeys.altavelInterstitialId = OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_InterstitialAd, "Altavel", "ad_altavel_interstitial_id");
        if (TextUtils.isEmpty(ConfigKeys.altavelInterstitialId)) {
            Logger.error("Altavel INTERSTITIAL_ID  null");
            // With no id, interstitialAd stays null, and the later show and reload calls stop at
            // their own empty-id checks.
            return;
        }

        // The ad is bound to the activity given to onCreate. Later shows may pass a different
        // activity.
        interstitialAd = new InterstitialAd(activity, ConfigKeys.altavelInterstitialId);
        interstitialAd.setInterstitialAdListener(adListener);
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
    public void showIntersititalAdvert(Activity activity, InterstitialCallback interstitialCallback) {
        // Stored before any check, so even a failed show replaces the callback that listener
        // events go to.
        this.interstitialCallback = interstitialCallback;
        Logger.info("drateno advert altavel,  call showIntersititalAdvert...");

        if (TextUtils.isEmpty(ConfigKeys.altavelInterstitialId)) {
            interstitialCallback.onShowFailed(2, "Altavel INTERSTITIAL_ID  null", "Altavel");
            Logger.error("Altavel INTERSTITIAL_ID  null");
            return;
        }
        // Showing is refused unless the SDK already reports an ad as ready. A pending delayed load
        // does not count.
        if (interstitialAd != null && interstitialAd.isInterstitialAdReady()) {
            interstitialAd.showInterstitialAd(activity);
            // Clearing the flag lets the next reload request a new ad.
            hasLoded = false;
        } else {
            // Failure code 2 is used both for a missing id and for no ready ad.
            interstitialCallback.onShowFailed(2, "未成功预加载", "Altavel");
        }
    }

    @Override
    public void reloadInterstitialAdvert(final Activity activity, InterstitialLoadCallback callback) {
        // Stored before the checks, so later ready or failed events reach this callback even when
        // this call returns early.
        this.callback = callback;
        if (TextUtils.isEmpty(ConfigKeys.altavelInterstitialId)) {
            // A missing id gives no load result, so the callback hears nothing.
            Logger.error("Altavel INTERSTITIAL_ID  null");
            return;
        }
        // Stops duplicate requests while an earlier one is still pending, including one waiting in
        // the delayed Runnable.
        if (hasLoded) {
            Logger.info("Altavel  Has loadInterstitialAd");
            return;
        }
        // This is set even when interstitialAd is null, which blocks later reloads until a
        // successful show or a failed load clears it.
        hasLoded = true;
        if (interstitialAd != null) {
            // index only ever grows, so only the adapter's very first load is immediate.
            if (index == 0) {
                interstitialAd.loadInterstitialAd();
                index++;
            } else {
                // Every load after the first one waits a minute
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info("Altavel  loadInterstitialAd   1min后");
                        // Nothing removes this Runnable, so the load runs 60000 ms later whatever
                        // the activity has done in the meantime.
                        interstitialAd.loadInterstitialAd();
                    }
                }, 60000);
            }
        }
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // Reads readiness from the SDK, not from hasLoded.
        return interstitialAd != null&&interstitialAd.isInterstitialAdReady() ;
    }


}
