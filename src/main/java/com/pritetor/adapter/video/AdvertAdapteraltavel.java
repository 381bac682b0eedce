/*
 * Wraps the VideoAd SDK singleton in the VideoAdapter interface. onCreate reads the video id from
 * OnlineConfig into the static ConfigKeys.altavelVideoId. If the id is present, onCreate
 * initializes the singleton with videoAdListener. reloadVideoAdvert asks the singleton to load,
 * and showVideoAdvert plays only when it reports isVideoReady. The listener sends load outcomes to
 * the callback from the latest reloadVideoAdvert call, and playback events to the callback from
 * the latest showVideoAdvert call. onCreate must run first: show and reload check only the id, not
 * whether init ran.
 */
package com.pritetor.adapter.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.altavel.adsdk.VideoAd;
import com.altavel.adsdk.VideoAdListener;
import com.drateno.advert.config.OnlineConfig;
import com.drateno.advert.video.VideoAdapter;
import com.drateno.advert.video.VideoCallback;
import com.drateno.advert.video.VideoLoadCallback;
import com.drateno.core.util.Logger;
import com.pritetor.a.manifest.ConfigKeys;

/**
 * Altavel video adapter. Readiness is read directly from the SDK singleton instead of a local
 * flag.
 */
public class AdvertAdapteraltavel extends VideoAdapter {

    /**
     * Replaced on every reloadVideoAdvert call and read by videoAdListener, so load results go to
     * the most recent caller. It stays null until the first reload.
     */
    private VideoLoadCallback reloadCallback;
    /**
     * Set by showVideoAdvert before any checks. Playback events from the listener are sent to it
     * only when it is non-null.
     */
    private VideoCallback callback;

    @Override
    public void onCreateApplication(Application application) {
    }

    @Override
    public void onCreate(Activity activity) {
        // The id is kept in a static field shared with showVideoAdvert and reloadVideoAdvert. If
        // it is empty, both later methods bail out early.
        ConfigKeys.altavelVideoId = OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_VideoAd,"Altavel","ad_altavel_video_id");
        if (TextUtils.isEmpty(ConfigKeys.altavelVideoId)) {
            Logger.error("Altavel VideoId  null");
            return;
        }
        // Registering videoAdListener here is the only route by which SDK events reach
        // reloadCallback and callback.
        VideoAd.getInstance().init(activity, ConfigKeys.altavelVideoId, videoAdListener);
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
    public void showVideoAdvert(Activity activity, VideoCallback callback) {
        Logger.warn("Altavel,   showVideoAdvert...");
        this.callback = callback;
        // An empty id fails the show at once with code 2, without touching the SDK.
        if (TextUtils.isEmpty(ConfigKeys.altavelVideoId)) {
            callback.onShowFailed(2, "未成功预加载", getAdvertCode());
            Logger.error("Altavel VideoId  null");
            return;
        }
        // Readiness is asked of the SDK at show time. An ad that finished loading earlier but is
        // no longer ready fails with code 2.
        if (VideoAd.getInstance().isVideoReady()) {
            VideoAd.getInstance().playVideoAd();
        } else {
            callback.onShowFailed(2, "未成功预加载", getAdvertCode());
        }
    }

    @Override
    public void reloadVideoAdvert(Activity activity, VideoLoadCallback reloadCallback) {
        this.reloadCallback = reloadCallback;
        Logger.warn("Altavel,   reloadVideoAdvert...");
        if (TextUtils.isEmpty(ConfigKeys.altavelVideoId)) {
            Logger.error("Altavel VideoId  null");
            // Returns without calling reloadCallback, so the caller receives no load result for
            // this request.
            return;
        }
        VideoAd.getInstance().loadVideoAd();
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return VideoAd.getInstance().isVideoReady();
    }

    @Override
    public String getAdvertCode() {
        return "Altavel";
    }


    /**
     * Maps SDK events to framework codes: ready gives 1 and failed gives 2 on the load callback,
     * while start gives 4, complete gives 5 and close gives 0 on the show callback.
     */
    private VideoAdListener videoAdListener = new VideoAdListener() {

        @Override
        public void onVideoAdReady() {
            Logger.info("Altavel  onVideoAdReady");
            if (reloadCallback != null) {
                reloadCallback.onLoadResult(1, getAdvertCode());
            }
        }

        @Override
        public void onVideoAdStart() {
            if (callback != null) {
                callback.onEvent(4, getAdvertCode());
            }
        }

        //播放进度更新
        @Override
        public void onVideoAdProgress(int current, int duration) {

        }

        @Override
        public void onVideoAdFailed(String s) {
            // The failure text from the SDK is only logged. The load callback receives just code
            // 2.
            Logger.warn("Altavel,   onVideoAdFailed. : " + s);
            if (reloadCallback != null) {
                reloadCallback.onLoadResult(2, getAdvertCode());
            }
        }

        //播放完成
        @Override
        public void onVideoAdComplete() {
            if (callback != null) {
                callback.onEvent(5, getAdvertCode());
            }
        }

        //关闭广告show
        @Override
        public void onVideoAdClose() {
            if (callback != null) {
                callback.onEvent(0, getAdvertCode());
            }
        }
    };
}
