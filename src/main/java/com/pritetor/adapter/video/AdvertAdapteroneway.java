/*
 * Adapts a reward-video SDK whose ads become ready after init without an explicit load call here.
 * onCreate initializes the shared SDK and registers rewardedAdListener, whose onAdReady sets
 * isLoaded and reports success to whichever load callback is stored at that moment.
 * reloadVideoAdvert only stores that callback. showVideoAdvert checks the publish id, shows only
 * when isLoaded and the SDK's isReady both hold, and then clears isLoaded. SDK errors are routed
 * to the show or load callback by error type.
 */
package com.pritetor.adapter.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.drateno.advert.video.VideoAdapter;
import com.drateno.advert.video.VideoCallback;
import com.drateno.advert.video.VideoLoadCallback;
import com.drateno.core.util.Logger;
import com.pritetor.oneway.OnewayAdapter;
import com.pritetor.oneway.OnewayConfig;

import mobi.oneway.sdk.OWRewardedAd;
import mobi.oneway.sdk.OWRewardedAdListener;
import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.OnewaySdkError;

public class AdvertAdapteroneway extends VideoAdapter {

    /**
     * Set only by onAdReady and cleared by each show attempt that gets past the publish-id check.
     */
    private boolean isLoaded;
    private VideoCallback adCallback;
    private VideoLoadCallback reloadCallback;

    @Override
    public void onCreateApplication(Application application) {
    }

    @Override
    public void onCreate(Activity activity) {
        // 初始化
        OnewayAdapter.getInstance().initSdk(activity);
        // 初始化广告
        OWRewardedAd.init(rewardedAdListener);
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
    public void showVideoAdvert(Activity activity, VideoCallback adCallback) {
        this.adCallback = adCallback;
        // The publish id is read from OnewayConfig here, not in onCreate; if it is empty the show
        // fails with code 2 and isLoaded is left alone.
        if (TextUtils.isEmpty(OnewayConfig.publishId)) {
            Logger.error("AdvertAdapterOneway, video PUBLISH_ID is null");
            adCallback.onShowFailed(2, "未获取到PUBLISH_ID", getAdvertCode());
            return;
        }

        // Both flags must hold: isLoaded may be false after an earlier show even while the SDK
        // still reports ready.
        if (isLoaded && OWRewardedAd.isReady()) {
            OWRewardedAd.show(activity);
        } else {
            adCallback.onShowFailed(2, "未成功预加载", getAdvertCode());
        }
        // Cleared on success and failure alike; it becomes true again only on the next onAdReady.
        isLoaded = false;
    }

    @Override
    public void reloadVideoAdvert(Activity activity, VideoLoadCallback reloadCallback) {
        // Starts no load; the stored callback is answered by onAdReady or onSdkError when the SDK
        // reports.
        this.reloadCallback = reloadCallback;
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return isLoaded;
    }

    @Override
    public String getAdvertCode() {
        return "Oneway";
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        OnewayAdapter.getInstance().registerComponents(activity);
    }

    private OWRewardedAdListener rewardedAdListener = new OWRewardedAdListener() {
        @Override
        public void onAdReady() {
            // Set before reporting, so a caller checking videoAdvertIsLoaded from the callback
            // sees true.
            isLoaded = true;
            Logger.info("AdvertAdapterOnyway.onAdReady");
            if (reloadCallback != null) {
                reloadCallback.onLoadResult(1, getAdvertCode());
            }
        }

        @Override
        public void onAdShow(String s) {
            Logger.info("AdvertAdapterOnyway.onAdShow");
            if (adCallback != null) {
                // Playback start sends event 4 to the show callback.
                adCallback.onEvent(4, getAdvertCode());
            }
        }

        // Clicks are not forwarded, so this adapter never sends event 2.
        @Override
        public void onAdClick(String s) {
        }

        @Override
        public void onAdClose(String s, OnewayAdCloseType onewayAdCloseType) {
            Logger.info("AdvertAdapterOnyway.onAdFinish : " + s);
            if (adCallback != null) {
                // A completed close sends 5 and then 0; any other close type sends only 0.
                if (onewayAdCloseType == OnewayAdCloseType.COMPLETED) {
                    adCallback.onEvent(5, getAdvertCode());
                }
                adCallback.onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onAdFinish(String s, OnewayAdCloseType onewayAdCloseType) {
        }

        @Override
        public void onSdkError(OnewaySdkError onewaySdkError, String s) {
            Logger.debug("AdvertAdapterOnyway.onSdkError : " + s);
            // A show error goes to the show callback, any other error to the load callback.
            if (onewaySdkError == OnewaySdkError.SHOW_ERROR) {
                if (adCallback != null) {
                    adCallback.onShowFailed(0, "onSdkError : " + s, getAdvertCode());
                }
            } else if (reloadCallback != null) {
                reloadCallback.onLoadResult(2, getAdvertCode());
            }
        }
    };
}
