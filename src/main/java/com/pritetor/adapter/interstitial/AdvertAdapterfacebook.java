/*
 * Serves Facebook Audience Network interstitials from a single ad whose placement ID onCreate
 * copies from online config into FacebookConfig. Each reloadInterstitialAdvert destroys any
 * earlier ad and loads a fresh one wired to one shared listener. That listener passes load results
 * and display events to the callbacks stored by the latest reload and show calls. Closing a shown
 * ad destroys it, so another show needs a new reload first.
 */
package com.pritetor.adapter.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.drateno.advert.interstitial.InterstitialAdapter;
import com.drateno.advert.interstitial.InterstitialCallback;
import com.drateno.advert.interstitial.InterstitialLoadCallback;
import com.drateno.advert.config.OnlineConfig;
import com.drateno.core.util.Logger;
import com.pritetor.platform.facebook.FacebookConfig;

public class AdvertAdapterfacebook extends InterstitialAdapter {

    /**
     * Set by each show call and read by the listener for display, click and close events.
     */
    private InterstitialCallback intersititalCallback;

    private InterstitialAd interstitialAd;
    /**
     * Set by each reload call and read by the listener for load results.
     */
    private InterstitialLoadCallback callback;

    @Override
    public String getAdvertCode() {
        return "FaceBook";
    }

    @Override
    public void showIntersititalAdvert(Activity activity, InterstitialCallback callback) {
        this.intersititalCallback = callback;
        if (TextUtils.isEmpty(FacebookConfig.interstitialId)) {
            Logger.error("Facebook  interstitialId  is null");
            this.intersititalCallback.onShowFailed(2, "Facebook  interstitialId  is null", getAdvertCode());
            return;
        }
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            if (this.intersititalCallback != null) {
                this.intersititalCallback.onShowFailed(2, "未成功预加载", getAdvertCode());
            }
        }
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // False before the first reload, while a load is pending, after a load error, and after a
        // close has destroyed the ad.
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, InterstitialLoadCallback callback) {
        // Stored before the ID check, so an early return sends no load result to this callback.
        this.callback = callback;

        if (TextUtils.isEmpty(FacebookConfig.interstitialId)) {
            Logger.error("Facebook  interstitialId  is null");
            return;
        }

        // The earlier ad is destroyed so that only one exists at a time; a reload while an ad is
        // ready therefore discards that ad.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        interstitialAd = new InterstitialAd(activity, FacebookConfig.interstitialId);
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd();
    }


    @Override
    public void onCreateApplication(Application application) {
    }

    @Override
    public void onCreate(Activity activity) {
        // Because the ID is read here, reload and show see an empty ID until onCreate has run.
        FacebookConfig.interstitialId = OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_InterstitialAd, "FaceBook", "ad_facebook_sdk_key");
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
        // Releases the current ad; a later reload creates a new one.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public void onNewIntent(Activity activity, Intent intent) {

    }

    /**
     * One listener instance serves every ad this adapter creates. It reads the callback fields
     * when an event fires, so the most recently stored callbacks are the ones notified.
     */
    private InterstitialAdListener adListener = new InterstitialAdListener() {
        public void onInterstitialDisplayed(Ad ad) {
            if (intersititalCallback != null) {
                intersititalCallback.onEvent(4, getAdvertCode());
            }
        }

        // The ad is destroyed before the close event is sent, so interstitialAdvertIsLoaded
        // reports false until the reload that the close starts has loaded.
        public void onInterstitialDismissed(Ad ad) {
            interstitialAd.destroy();
            interstitialAd = null;
            if (intersititalCallback != null) {
                intersititalCallback.onEvent(0, getAdvertCode());
            }
        }

        // A load failure reports code 0, and interstitialAdvertIsLoaded stays false until a later
        // reload succeeds.
        public void onError(Ad ad, AdError adError) {
            Logger.error("Advert 异常码： " + adError.getErrorCode() + " 错误信息：" + adError.getErrorMessage());
            if (callback != null) {
                callback.onLoadResult(0, getAdvertCode());
            }
        }

        public void onAdLoaded(Ad ad) {
            if (callback != null) {
                callback.onLoadResult(1, getAdvertCode());
            }
        }

        public void onAdClicked(Ad ad) {
            if (intersititalCallback != null) {
                intersititalCallback.onEvent(2, getAdvertCode());
            }
        }

        public void onLoggingImpression(Ad ad) {

        }
    };
}
