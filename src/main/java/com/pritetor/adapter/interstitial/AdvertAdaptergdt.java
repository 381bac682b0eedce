/*
 * Shows GDT native express ads as interstitials inside a full-screen RelativeLayout that onCreate
 * adds on top of the activity's content view. onCreate must run first: it stores the app and
 * placement IDs in QqAdKeyHolder and picks the ad size from the screen orientation.
 * reloadInterstitialAdvert requests one ad; the listener keeps the returned view and sets
 * isLoaded, and showIntersititalAdvert adds that view to the container and renders it. On close or
 * render failure the listener clears and hides the container. It passes results and events to the
 * callbacks stored by the latest reload and show calls.
 */
package com.pritetor.adapter.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.drateno.advert.interstitial.InterstitialAdapter;
import com.drateno.advert.interstitial.InterstitialCallback;
import com.drateno.advert.interstitial.InterstitialLoadCallback;
import com.drateno.advert.config.OnlineConfig;
import com.drateno.core.util.Logger;
import com.pritetor.platform.qq.QqAdKeyHolder;

import java.util.List;

public class AdvertAdaptergdt extends InterstitialAdapter {

    private InterstitialLoadCallback callback;

    private InterstitialCallback intersititalCallback;

    /**
     * True only from onADLoaded until the next show, reload or no-ad result. Show clears it
     * whether or not it succeeds, so one loaded ad serves at most one show.
     */
    private boolean isLoaded = false;

    private NativeExpressAD nativeExpressAD;

    /**
     * Chosen in onCreate and passed both to each new NativeExpressAD and to the view at show time,
     * so reload depends on onCreate having run.
     */
    private ADSize adSize;

    /**
     * Full-screen holder added to the content root in onCreate. It is hidden after a close or
     * render failure and made visible again when the next ad loads.
     */
    private RelativeLayout container;

    /**
     * The most recent loaded ad view; it is destroyed when a newer one arrives or in onDestroy.
     */
    private NativeExpressADView nativeExpressADView;

    private NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onNoAD(AdError adError) {
            // With no ad, the flag is cleared and code 0 goes to the load callback.
            isLoaded = false;
            Logger.error("Advert, Gdt Interstitial onNoAD ... " + adError);
            if (callback != null) {
                callback.onLoadResult(0, getAdvertCode());
            }
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            isLoaded = true;
            Logger.info("Advert, Gdt Interstitial onADReceive ... ");
            // The prior view is destroyed and the container emptied, so only the newest ad is held
            // and the container has room for it at show time.
            if (nativeExpressADView != null) {
                nativeExpressADView.destroy();
            }
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }

            // Only the first view is kept, matching the single ad that loadAD(1) requests.
            nativeExpressADView = list.get(0);
            // Told last, so a caller may show the ad from this callback.
            if (callback != null) {
                callback.onLoadResult(1, getAdvertCode());
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
            // The view leaves the container and the caller hears that the show failed.
            if (container != null && container.getChildCount() > 0) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
            if (intersititalCallback != null) {
                intersititalCallback.onShowFailed(0, "onRenderFail", getAdvertCode());
            }
        }


        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            Logger.info("Advert Gdt onADOpened ...");
            // 广告展示
            if (intersititalCallback != null) {
                intersititalCallback.onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            if (intersititalCallback != null) {
                intersititalCallback.onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            Logger.info("Advert Gdt onAdClose ...");
            // Emptying and hiding the container stops it from covering the content until the next
            // load makes it visible again.
            if (container != null && container.getChildCount() > 0) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
            // 广告被关闭
            if (intersititalCallback != null) {
                intersititalCallback.onEvent(0, getAdvertCode());
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

        }
    };

    @Override
    public void showIntersititalAdvert(Activity activity, InterstitialCallback callback) {
        Logger.info("Advert, showIntersititalAdvert , Gdt");
        this.intersititalCallback = callback;
        // Both a held view and the flag are required, because the view stays held after it has
        // been shown.
        if (nativeExpressADView != null && isLoaded) {
            // The view keeps its natural size and is centred in the container. render draws it,
            // and a render failure reaches onRenderFail.
            nativeExpressADView.setAdSize(adSize);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            nativeExpressADView.setLayoutParams(params);
            container.addView(nativeExpressADView);
            nativeExpressADView.render();
        } else {
            if (intersititalCallback != null)
                intersititalCallback.onShowFailed(2, "未成功预加载", getAdvertCode());
        }

        // Cleared after either branch, so a second show without a reload fails with code 2.
        isLoaded = false;
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, InterstitialLoadCallback callback) {
        isLoaded = false;
        this.callback = callback;
        // Loading is skipped when either ID is empty.
        if (TextUtils.isEmpty(QqAdKeyHolder.interstitialId) || TextUtils.isEmpty(QqAdKeyHolder.appId)) {
            Logger.info("GDT appid或者插屏ID为空 ");
            return;
        }
        // A new loader is built on each reload, so it picks up the current IDs and adSize. The
        // autoplay policy and muted-video options are set before loadAD(1) requests a single ad.
        nativeExpressAD = new NativeExpressAD(activity, adSize, QqAdKeyHolder.appId, QqAdKeyHolder.interstitialId, adListener);
        nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build());
        nativeExpressAD.loadAD(1);
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return isLoaded;
    }

    @Override
    public String getAdvertCode() {
        return "gdt";
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        QqAdKeyHolder.interstitialId = OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_InterstitialAd, "gdt", "ad_gdt_interstitial_id");
        QqAdKeyHolder.appId = OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_InterstitialAd, "gdt", "ad_gdt_app_id");
        // The cast requires the content root to be a FrameLayout. The container is added last, so
        // it sits above the activity's views and fills them.
        FrameLayout rootView = (FrameLayout) activity.findViewById(Window.ID_ANDROID_CONTENT);

        container = new RelativeLayout(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        container.setLayoutParams(params);
        rootView.addView(container);

        // Portrait uses full width with automatic height; any other orientation uses a fixed width
        // of 340 with automatic height.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.info("Advert, showIntersititalAdvert , Gdt   竖屏广告");
            adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        } else {
            Logger.info("Advert, showIntersititalAdvert , Gdt   横屏广告");
            adSize = new ADSize(340, ADSize.AUTO_HEIGHT);
        }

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
        // Releases the held ad view; the container stays attached to the content root.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public void onNewIntent(Activity activity, Intent intent) {

    }
}
