/*
 * Wraps a Mintegral interstitial video handler in the InterstitialAdapter contract. onCreate
 * initialises the SDK, reads the unit id from online config and builds the handler with its
 * listener. Without a unit id the handler stays null, so later loads do nothing and shows report
 * failure. reloadInterstitialAdvert stores the load callback and starts a load, and the listener
 * sets isLoded on success and reports results to that callback. showIntersititalAdvert plays the
 * video only when that flag is set and clears it afterwards, so each load backs one show attempt.
 */
package com.pritetor.adapter.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListenr;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.drateno.advert.config.OnlineConfig;
import com.drateno.advert.interstitial.InterstitialAdapter;
import com.drateno.advert.interstitial.InterstitialCallback;
import com.drateno.advert.interstitial.InterstitialLoadCallback;
import com.drateno.core.util.Logger;
import com.pritetor.mintegral.MintegralAdapter;

public class AdvertAdaptermintegral extends InterstitialAdapter {


    /**
     * Callback from the most recent show call. The listener sends show, click, close and
     * show-failure events here, and it stays null until the first show.
     */
    private InterstitialCallback intersititalCallback;

    /**
     * Load callback from the most recent reload. A load that finishes before any reload call sets
     * the flag but reports to no one.
     */
    private InterstitialLoadCallback callback;

    /**
     * Created in onCreate only when online config yields a non-empty unit id; otherwise it stays
     * null.
     */
    private MTGInterstitialVideoHandler mMtgInterstitalVideoHandler;
    /**
     * Set by the listener when a video load succeeds, and cleared after every show attempt,
     * whether the video played or not.
     */
    private boolean isLoded = false;
    /**
     * 显示视频
     */
    @Override
    public void showIntersititalAdvert(Activity activity, InterstitialCallback callback) {
        this.intersititalCallback = callback;
        Logger.info("Mobvista showIntersititalAdvert");
        // Both a handler and a finished load are needed; otherwise the caller gets show failure
        // code 2 at once.
        if (mMtgInterstitalVideoHandler != null&& isLoded) {
            mMtgInterstitalVideoHandler.show();
        } else {
            callback.onShowFailed(2, "未成功预加载", getAdvertCode());
        }
        // Clearing after the attempt means a second show needs another successful reload first.
        isLoded = false;
    }
    /**
     * 重新加载视频
     */
    @Override
    public void reloadInterstitialAdvert(Activity activity, InterstitialLoadCallback callback) {
        Logger.info("Mobvista reloadInterstitialAdvert");
        this.callback = callback;
        // With no handler, because no unit id was found at onCreate, the reload returns without
        // ever calling back.
        if (mMtgInterstitalVideoHandler != null) {
            mMtgInterstitalVideoHandler.load();
        }
    }
    /**
     * 视频是否已经加载完成
     */
    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return isLoded;
    }

    @Override
    public void validateAdsAdapter(Activity context) {
        MintegralAdapter.getInstance().registerComponents(context);
    }

    @Override
    public String getAdvertCode() {
        return "mintegral";
    }

    @Override
    public void onCreateApplication(Application application) {
    }

    @Override
    public void onCreate(Activity activity) {
        MintegralAdapter.getInstance().initSdk(activity);
        // The unit id is looked up under the interstitial ad type and the mintegral platform key.
        // A missing or empty value ends onCreate before the handler is built.
        String RewardUnitId = OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_InterstitialAd, "mintegral", "ad_mintegral_interstitialUnitId");
        if (TextUtils.isEmpty(RewardUnitId)) {

            Logger.warn("Mobvista  RewardUnitId未获取到");
            return;
        }
        mMtgInterstitalVideoHandler = new MTGInterstitialVideoHandler(activity, RewardUnitId);
        mMtgInterstitalVideoHandler.setRewardVideoListener(new InterstitialVideoListenr() {
            @Override
            public void onVideoLoadSuccess(String unitId) {
                //视频素材加载成功
                Logger.debug("Mobvista  onVideoLoadSuccess");
                // The flag is set before the callback runs, so a caller that checks
                // interstitialAdvertIsLoaded inside onLoadResult sees true.
                isLoded = true;
                if (callback != null) {
                    callback.onLoadResult(1, getAdvertCode());
                }
            }

            @Override
            public void onVideoLoadFail(String errorMsg) {
                //视频素材加载失败，errorMsg具体原因
                Logger.debug("Mobvista  onVideoLoadFail ： " + errorMsg);
                // A failed load reports 0 but leaves isLoded unchanged, so an earlier successful
                // load still counts as ready.
                if (callback != null) {
                    callback.onLoadResult(0, getAdvertCode());
                }
            }

            @Override
            public void onShowFail(String errorMsg) {
                //视频素材播放失败，errorMsg具体原因
                Logger.debug("Mobvista  onShowFail=" + errorMsg);

                if (intersititalCallback != null) {
                    intersititalCallback.onShowFailed(0, errorMsg, getAdvertCode());
                }
            }

            @Override
            public void onAdShow() {
                //视频素材广告播放成功
                Logger.debug("Mobvista  onAdShow");
                if (intersititalCallback != null) {
                    intersititalCallback.onEvent(4, getAdvertCode());
                }
            }

            @Override
            public void onAdClose(boolean isCompleteView) {
                Logger.debug("Mobvista  onAdClose :" + isCompleteView);


                // The close is forwarded as event 0 whether or not the video was watched to the
                // end; isCompleteView is only logged.
                if (intersititalCallback != null) {
                    intersititalCallback.onEvent(0, getAdvertCode());
                }


            }

            @Override
            public void onVideoAdClicked(String s) {
                Logger.debug("Mobvista  onVideoAdClicked");
                if (intersititalCallback != null) {
                    intersititalCallback.onEvent(2, getAdvertCode());
                }
            }
        });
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
}
