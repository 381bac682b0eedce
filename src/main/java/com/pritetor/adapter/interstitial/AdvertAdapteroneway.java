/*
 * Adapts the Oneway interstitial SDK, whose static OWInterstitialAd calls use one shared listener,
 * to the InterstitialAdapter contract. onCreate initialises the SDK and registers that listener.
 * reloadInterstitialAdvert starts no request of its own; it only stores the callback that ready
 * and error events later report to. onAdReady sets isLoaded, and showIntersititalAdvert shows only
 * when that flag and the SDK's own readiness both hold, clearing the flag after every attempt.
 */
package com.pritetor.adapter.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.drateno.advert.interstitial.InterstitialAdapter;
import com.drateno.advert.interstitial.InterstitialCallback;
import com.drateno.advert.interstitial.InterstitialLoadCallback;
import com.pritetor.oneway.OnewayAdapter;

import mobi.oneway.sdk.OWInterstitialAd;
import mobi.oneway.sdk.OWInterstitialAdListener;
import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.OnewaySdkError;

public class AdvertAdapteroneway extends InterstitialAdapter {
    /**
     * Callback from the latest show call; it is null until the first show.
     */
    private InterstitialCallback intersititalCallback;
    /**
     * Set only by reloadInterstitialAdvert. An onAdReady that arrives before any reload sets
     * isLoaded without reporting.
     */
    private InterstitialLoadCallback callback;
    /**
     * Set by onAdReady and cleared after each show attempt; onSdkError does not clear it.
     */
    private boolean isLoaded;
    @Override
    public String getAdvertCode() {
        return "Oneway";
    }

    @Override
    public void validateAdsAdapter(Activity context) {
        OnewayAdapter.getInstance().registerComponents(context);
    }

    @Override
    public void onCreateApplication(Application application){
    }

    @Override
    public void onCreate(final Activity context) {
        // The listener passed below is a field initialised when the instance is constructed, so it
        // already exists when onCreate runs.
        OnewayAdapter.getInstance().initSdk(context);
        //要预展示广告则需要为广告设置监听器。
            OWInterstitialAd.init(interstitialAdListener);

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
    public void showIntersititalAdvert(Activity activity, InterstitialCallback callback) {
        this.intersititalCallback = callback;
        // isLoaded alone is not enough, because the SDK's isReady must also hold; otherwise
        // failure code 2 is reported at once.
        if (isLoaded && OWInterstitialAd.isReady()) {
            OWInterstitialAd.show(activity);
        } else {
            intersititalCallback.onShowFailed(2, "未成功预加载", getAdvertCode());
        }
        // Cleared after the attempt, so the next show waits for another onAdReady.
        isLoaded = false;

    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, InterstitialLoadCallback callback) {
        // No load is requested here. The stored callback is used by onAdReady and by errors other
        // than show errors.
        this.callback = callback;
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return isLoaded;
    }

    private OWInterstitialAdListener interstitialAdListener = new OWInterstitialAdListener() {

        @Override
        public void onAdReady() {
            // The flag is set before the callback runs, so interstitialAdvertIsLoaded already
            // returns true inside onLoadResult.
            isLoaded = true;
            if (callback != null) {
                callback.onLoadResult(1, getAdvertCode());
            }
        }

        /**
         * 广告显示回调
         * spotId: 广告位id
         */
        @Override
        public void onAdShow(String spotId) {
            if(intersititalCallback!=null) {
                intersititalCallback.onEvent(4, getAdvertCode());
            }
        }

        /**
         * 广告点击回调
         */
        @Override
        public void onAdClick(String spotId) {
            if(intersititalCallback!=null) {
                intersititalCallback.onEvent(2, getAdvertCode());
            }
        }

        /**
         * 广告关闭，用户离开回调
         * spotId: 广告位id
         * type: 广告关闭类型
         */
        @Override
        public void onAdClose(String spotId, OnewayAdCloseType type) {
            if(intersititalCallback!=null) {
                intersititalCallback.onEvent(0, getAdvertCode());
            }
        }

        /**
         * 广告完成 播放/点击 回调
         * spotId: 广告位id
         * type: 广告关闭类型
         */
        @Override
        public void onAdFinish(String spotId, OnewayAdCloseType type) {

        }

        /**
         * sdk错误回调
         * error: 错误信息
         * spotId: 广告位id
         */
        @Override
        public void onSdkError(OnewaySdkError error, String spotId) {
            // A show error goes to the show callback, any other error to the load callback.
            if (error == OnewaySdkError.SHOW_ERROR) {
                if (intersititalCallback != null) {
                    // The message carries the spot id, not the error value itself.
                    intersititalCallback.onShowFailed(0, "onSdkError : " + spotId, getAdvertCode());
                }
            } else if (callback != null) {
                // Any other error counts as a failed load and reports 0 without changing isLoaded.
                callback.onLoadResult(0, getAdvertCode());
            }
        }


    };
}
