/*
 * Adapts the ironSource rewarded-video API to VideoAdapter. onCreate initializes through
 * SupersonicAdapter and runs the integration check, and onResume and onPause forward to it. The
 * first reloadVideoAdvert after SupersonicAdapter.sdkInitialized becomes true registers
 * mRewardedVideoListener, whose availability changes then drive load results. Every reload also
 * reports load event 0 at once. No load state is kept here: videoAdvertIsLoaded asks IronSource
 * each time, and showVideoAdvert relies on that answer.
 */
package com.pritetor.adapter.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.drateno.advert.video.VideoAdapter;
import com.drateno.advert.video.VideoCallback;
import com.drateno.advert.video.VideoLoadCallback;
import com.drateno.core.util.Logger;
import com.pritetor.supersonic.SupersonicAdapter;
import com.pritetor.supersonic.SupersonicAppConfig;

public class AdvertAdaptersupersonic extends VideoAdapter {
    /**
     * Becomes true on the first reload after SDK init and is never reset, so the listener is
     * registered once.
     */
    private boolean setListener = false;
    private VideoCallback videoCallback;
    private VideoLoadCallback reloadCallback;

    @Override
    public void onCreateApplication(Application application) {
    }

    @Override
    public void onCreate(Activity activity) {
        //supersonic SDK
        Logger.info("supersonic  onCreate");
        SupersonicAdapter.getInstance().initialize(activity);

        // Runs the library's integration check right after initialization, on every onCreate.
        IntegrationHelper.validateIntegration(activity);
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        //supersonic SDK
        Logger.info("supersonic  onResume");
        // Resume and pause are forwarded so the SDK follows the activity lifecycle; the other
        // lifecycle hooks do nothing.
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

    @Override
    public void showVideoAdvert(Activity activity, VideoCallback videoCallback) {
        this.videoCallback = videoCallback;

        Logger.info("Supersonic, showVideoAdvert ... ");
        // Uses the live availability check, which also fails when the app id is empty.
        if (videoAdvertIsLoaded(activity)) {
            IronSource.showRewardedVideo();
        } else {
            videoCallback.onShowFailed(2, "未成功预加载", getAdvertCode());
        }
    }

    @Override
    public void reloadVideoAdvert(Activity activity, VideoLoadCallback reloadCallback) {
        this.reloadCallback = reloadCallback;

        // supersonic SDK
        if (SupersonicAdapter.sdkInitialized && !setListener) {
            if (!setListener) {
                setListener = true;
                IronSource.setRewardedVideoListener(mRewardedVideoListener);
            }
            IronSource.loadInterstitial();
        }

        // Sent on every reload, whether or not the SDK was initialized or a load started.
        reloadCallback.onLoadEvent(0, getAdvertCode());
        Logger.info("Supersonic, requestRewardVideo ... ");
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // An empty app id makes the adapter report not loaded, so showVideoAdvert reports failure
        // with code 2.
        if (TextUtils.isEmpty(SupersonicAppConfig.appId)) {
            Logger.error("Supersonic  APPID  is null");
            return false;
        }
        boolean isLoaded;
        // Asked fresh on every call; nothing is cached between calls.
        isLoaded = IronSource.isRewardedVideoAvailable();
        Logger.info("Supeirsonic isLoaded = " + isLoaded);

        return isLoaded;

    }

    @Override
    public String getAdvertCode() {
        return "Supersonic";
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        SupersonicAdapter.getInstance().registerComponents(activity);
    }

    /**
     * Receives events only after the first successful reload has registered it, and reads the
     * stored callbacks when each event fires.
     */
    RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdClosed() {
            Logger.info("Supersonic.onRewardedVideoAdClosed");
            if (videoCallback != null) {
                videoCallback.onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            // Availability true reports load result 1, false reports 2; it can fire without a
            // pending reload, reaching the last stored load callback.
            Logger.info("Supersonic.onVideoAvailabilityChanged : " + available);
            if (reloadCallback != null) {
                if (available) {
                    reloadCallback.onLoadResult(1, getAdvertCode());
                } else {
                    reloadCallback.onLoadResult(2, getAdvertCode());
                }
            }
        }

        @Override
        public void onRewardedVideoAdStarted() {
            // Start and end are only logged; playback start reaches the caller through
            // onRewardedVideoAdOpened.
            Logger.info("Supersonic onRewardedVideoAdStarted ");
        }

        @Override
        public void onRewardedVideoAdEnded() {
            Logger.info("Supersonic onRewardedVideoAdEnded ");
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            // here you can reward your user for
            // completing the video.
            String rewardName = placement.getRewardName();
            // The reward is only logged; the caller gets event 5 with no reward name or amount.
            int rewardAmount = placement.getRewardAmount();
            Logger.info("Supersonic, onRewardedVideoAdRewarded: rewardName=" + rewardName + ", rewardAmount=" + rewardAmount);
            if (videoCallback != null) {
                videoCallback.onEvent(5, getAdvertCode());
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError error) {
            Logger.error("Supersonic.onRewardedVideoShowFail" + error.getErrorMessage());
            if (videoCallback != null) {
                // Show failures go to the show callback with code 6 and the SDK's error message.
                videoCallback.onShowFailed(6, "onRewardedVideoAdShowFailed ： " + error.getErrorMessage(), getAdvertCode());
            }
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            if (videoCallback != null) {
                // A click sends event 2 to the show callback.
                videoCallback.onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            Logger.info("Supersonic.onRewardedVideoAdOpened");
            // Opening the ad sends event 4; close sends 0 separately, in whatever order the SDK
            // delivers the callbacks.
            if (videoCallback != null) {
                videoCallback.onEvent(4, getAdvertCode());
            }
        }
    };
}
