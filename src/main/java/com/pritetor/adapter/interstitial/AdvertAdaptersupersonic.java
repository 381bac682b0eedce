/*
 * Drives ironSource interstitials through the static IronSource API for the InterstitialAdapter
 * contract. onCreate hands initialisation to SupersonicAdapter, and onResume and onPause forward
 * the activity lifecycle to it. reloadInterstitialAdvert needs a non-empty app id and
 * SupersonicAdapter.sdkInitialized; it registers the listener once and then asks for a load.
 * Readiness is read from the SDK each time rather than kept in a field. The listener reports load
 * results to the latest load callback and show, click, close and failure events to the latest show
 * callback.
 */
package com.pritetor.adapter.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.drateno.advert.interstitial.InterstitialAdapter;
import com.drateno.advert.interstitial.InterstitialCallback;
import com.drateno.advert.interstitial.InterstitialLoadCallback;
import com.drateno.core.util.Logger;
import com.pritetor.supersonic.SupersonicAdapter;
import com.pritetor.supersonic.SupersonicAppConfig;

public class AdvertAdaptersupersonic extends InterstitialAdapter {

    private InterstitialCallback intersititalCallback;
    private InterstitialLoadCallback callback;
    /**
     * Guards the one-time listener registration in reloadInterstitialAdvert.
     */
    private boolean setListener = false;

    @Override
    public String getAdvertCode() {
        return "Supersonic";
    }

    @Override
    public void showIntersititalAdvert(final Activity activity, InterstitialCallback callback) {
        this.intersititalCallback = callback;
        // With no app id the failure is reported straight away on the calling thread, before any
        // UI-thread work is queued.
        if (TextUtils.isEmpty(SupersonicAppConfig.appId)) {
            Logger.warn("Supersonic  APPID  is null");
            intersititalCallback.onShowFailed(2, "未成功预加载", getAdvertCode());
            return;
        }
        // The readiness check and the show both run on the UI thread, so the result may be
        // reported after this method returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial();
                } else {
                    // The field is read again when the runnable runs, so a later show call that
                    // replaces it first receives this failure.
                    if (intersititalCallback != null) {
                        intersititalCallback.onShowFailed(2, "未成功预加载", getAdvertCode());
                    }
                }
            }
        });
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, InterstitialLoadCallback callback) {
        this.callback = callback;
        // An empty app id ends the reload after storing the callback, without reporting any
        // result.
        if (TextUtils.isEmpty(SupersonicAppConfig.appId)) {
            Logger.warn("Supersonic  APPID  is null");
            return;
        }
        // If SupersonicAdapter has not flagged the SDK as initialised, nothing is loaded and
        // nothing is reported, so a later reload is needed.
        if (SupersonicAdapter.sdkInitialized) {
            // the listener is registered only once, loading happens on every reload
            if (!setListener) {
                setListener = true;
                IronSource.setInterstitialListener(listener);
            }
            IronSource.loadInterstitial();
        }


    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // Asks the SDK directly, so the answer follows its state even after a show.
        return IronSource.isInterstitialReady();
    }

    @Override
    public void onCreateApplication(Application application) {
    }

    @Override
    public void onCreate(final Activity activity) {
        SupersonicAdapter.getInstance().initialize(activity);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        SupersonicAdapter.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        SupersonicAdapter.getInstance().onPause(activity);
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


    /**
     * Package-private listener shared by every reload. It keeps no state of its own and reads the
     * callback fields when each event arrives.
     */
    InterstitialListener listener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            if (callback != null) {
                callback.onLoadResult(1, getAdvertCode());
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError error) {
            if (callback != null) {
                callback.onLoadResult(0, getAdvertCode());
            }
            Logger.debug("Supersonic onInterstitialAdLoadFailed  = " + error.getErrorCode() + "   msg = " + error.getErrorMessage());
        }

        // Opening is not forwarded; the show is reported from onInterstitialAdShowSucceeded as
        // event 4.
        @Override
        public void onInterstitialAdOpened() {

        }

        @Override
        public void onInterstitialAdClosed() {
            if (intersititalCallback != null) {
                intersititalCallback.onEvent(0, getAdvertCode());
            }

        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            if (intersititalCallback != null) {
                intersititalCallback.onEvent(4, getAdvertCode());
            }

        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError error) {
            Logger.info("Supersonic onInterstitialAdShowFailed  = " + error.getErrorCode());
            if (intersititalCallback != null) {
                // Show failures from the SDK use code 5 and a fixed message, while the cases where
                // nothing is ready use code 2.
                intersititalCallback.onShowFailed(5, "onInterstitialAdShowFailed", getAdvertCode());
            }
        }

        @Override
        public void onInterstitialAdClicked() {

            if (intersititalCallback != null) {
                intersititalCallback.onEvent(2, getAdvertCode());
            }

        }
    };
}
