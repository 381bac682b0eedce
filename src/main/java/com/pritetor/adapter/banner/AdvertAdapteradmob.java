/*
 * Shows an AdMob banner through the BannerAdapter lifecycle. onCreate reads the app id and unit id
 * from online config into static fields and initializes MobileAds. It then builds one AdRequest
 * and creates and loads a single AdView, which its listener marks as loaded. showBanner attaches
 * that view only after it has loaded, and hideBanner detaches it for reuse. removeBanner destroys
 * the view, so the next initBanner call, from setBannerAlign, builds and loads a new one. Resume,
 * pause and destroy are forwarded to the view.
 */
package com.pritetor.adapter.banner;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.drateno.advert.banner.BannerAdapter;
import com.drateno.advert.banner.BannerCallback;
import com.drateno.advert.banner.BannerViewHelper;
import com.drateno.advert.config.OnlineConfig;
import com.drateno.core.util.Logger;
import com.pritetor.platform.admob.AdmobManager;

public class AdvertAdapteradmob extends BannerAdapter {

    /**
     * True only after the current AdView reports a load. removeBanner clears it and hideBanner
     * does not, so a hidden banner can be shown again without reloading.
     */
    private boolean isLoaded = false;
    private AdView mAdView;
    private AdRequest adRequest;
    private BannerCallback callback;
    private Activity activity;
    // default alignment flags
    private int align = 34;
    private boolean showTag = false;

    /**
     * These ids are static, so every instance shares the values last read by any onCreate.
     * initBanner and showBanner check these fields rather than instance state.
     */
    public static String APPID = "";

    public static String UnitId = "";

    public static final String KEY_AdMob_APPID = "ad_admob_banner_appId";

    public static final String KEY_AdMob_BANNER_ID = "ad_admob_banner_unitId";


    private AdListener adListener = new AdListener() {
        public void onAdLoaded() {
            isLoaded = true;
            Logger.debug("Admob onAdLoaded");
        }

        @Override
        public void onAdFailedToLoad(int i) {
            Logger.warn("Admob onAdFailedToLoad");
            if (showTag && callback != null) {
                showTag = false;
            }
        }

        @Override
        public void onAdOpened() {
            Logger.debug("Admob onAdOpened");
        }


        // Leaving the app reports event code 2 and closing the ad reports 0, each tagged with this
        // adapter's code. Both are skipped until showBanner has supplied a callback.
        public void onAdLeftApplication() {
            if (callback != null) {
                callback.onEvent(2, getAdvertCode());
            }
        }

        public void onAdClosed() {
            if (callback != null) {
                callback.onEvent(0, getAdvertCode());
            }
        }
    };


    @Override
    public void onCreateApplication(Application context) {
    }


    @Override
    public void onCreate(final Activity ctx) {
        this.activity = ctx;

        APPID = OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_BannerAd,"AdMob",KEY_AdMob_APPID);
        UnitId = OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_BannerAd,"AdMob",KEY_AdMob_BANNER_ID);

        // Both ids are required. If either is missing, MobileAds setup, the AdRequest and the view
        // are all skipped, and adRequest stays null.
        if (TextUtils.isEmpty(APPID) || TextUtils.isEmpty(UnitId)) {
            Logger.error("AdMob  Appid  is null");
            return;
        }
        MobileAds.initialize(ctx.getApplicationContext(), APPID);


        // The request is built once and reused by every later initBanner, including the reload
        // after removeBanner.
        adRequest = new AdRequest.Builder().build();

        initBanner(ctx);

    }

    private void initBanner(Activity ctx) {
        // Checks the same ids as onCreate, so no view is loaded with a request never built.
        if (TextUtils.isEmpty(APPID) || TextUtils.isEmpty(UnitId)) {
            Logger.error("AdMob  UnitId  is null");
            return;
        }
        // A view is created only when none exists, so repeated setBannerAlign calls do not start
        // extra loads. The new view's loaded state arrives later through adListener.
        if (mAdView == null) {
            mAdView = new AdView(ctx);
            mAdView.setAdUnitId(UnitId);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdListener(adListener);
            mAdView.loadAd(adRequest);
        }
    }


    @Override
    public void validateAdsAdapter(Activity ctx) {
        AdmobManager.getInstance().initComponents(ctx);
    }


    @Override
    public void onStart(Activity ctx) {
    }


    @Override
    public void onResume(Activity ctx) {
        if (mAdView != null) mAdView.resume();
    }


    @Override
    public void onPause(Activity ctx) {
        if (mAdView != null) mAdView.pause();
    }


    public void onRestart(Activity ctx) {

    }


    @Override
    public void onStop(Activity ctx) {
    }


    @Override
    public void onDestroy(Activity ctx) {
        if (mAdView != null) mAdView.destroy();
    }


    public void onActivityResult(Activity ctx, int requestCode, int resultCode, Intent data) {

    }


    public void onNewIntent(Activity ctx, Intent intent) {

    }

    @Override
    public void showBanner(Activity ctx, BannerCallback callback) {
        this.callback = callback;
        // Uses the same id check as onCreate. On failure the callback receives showBannerFailed
        // and nothing is attached.
        if (TextUtils.isEmpty(APPID) || TextUtils.isEmpty(UnitId)) {
            Logger.error("AdMob  UnitId  is null");
            callback.onShowFailed(0, "showBannerFailed", getAdvertCode());
            return;
        }
        showTag = true;
        // No load is started here. If the view has not loaded yet, the caller gets
        // onAdFailedToLoad, and a later call can succeed once onAdLoaded has fired.
        if (isLoaded) {
            Logger.debug("AdMob showBanner ");
            BannerViewHelper.attach(ctx, mAdView, align);
            // Event code 4 is reported only after a successful attach.
            callback.onEvent(4, getAdvertCode());
        } else {
            Logger.debug("AdMob showBanner  error");
            callback.onShowFailed(0, "onAdFailedToLoad", getAdvertCode());
        }
    }

    @Override
    public void removeBanner(Activity ctx) {
        showTag = false;
        // Cleared together with the view, so hasLoadBanner and showBanner stop treating the
        // destroyed AdView as ready.
        isLoaded = false;
        Logger.debug("AdMob removeBanner ");
        if (mAdView != null) {
            BannerViewHelper.detach(ctx, mAdView);
            mAdView.destroy();
            // Nulling the field lets initBanner build a fresh view on the next setBannerAlign.
            mAdView = null;
        }
    }

    @Override
    public void hideBanner(Activity ctx) {
        showTag = false;
        Logger.debug("AdMob hideBanner ");
        if (mAdView != null) {
            BannerViewHelper.detach(ctx, mAdView);
        }
    }

    @Override
    public void setBannerAlign(Activity ctx, int align) {
        // The new alignment is applied at the next showBanner attach. initBanner only builds a
        // view if none exists, so an attached banner is not moved here.
        this.align = align;
        Logger.debug("AdMob setBannerAlign");
        initBanner(ctx);
    }

    @Override
    public boolean hasLoadBanner() {
        return isLoaded;
    }

    @Override
    public String getAdvertCode() {
        return "AdMob";
    }
}
