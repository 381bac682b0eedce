/*
 * Serves AdMob interstitials from up to four ad units whose IDs come from online config, keeping
 * one InterstitialAd and one loaded flag per unit at matching indexes. onCreate must run first: it
 * reads the IDs, builds the shared AdRequest and creates each ad with a listener that sets its
 * flag and passes load and display events to the callbacks stored most recently.
 * reloadInterstitialAdvert requests loads for each unit, interstitialAdvertIsLoaded scans the
 * flags, and showIntersititalAdvert shows the lowest-index loaded unit and clears its flag. Among
 * the lifecycle hooks, only resume and pause do anything, and they forward to IronSource.
 */
package com.pritetor.adapter.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.ads.mediation.tapjoy.TapjoyAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.vungle.mediation.VungleInterstitialAdapter;
import com.drateno.advert.interstitial.InterstitialAdapter;
import com.drateno.advert.interstitial.InterstitialCallback;
import com.drateno.advert.interstitial.InterstitialLoadCallback;
import com.drateno.advert.config.OnlineConfig;
import com.drateno.core.util.Logger;
import com.pritetor.platform.admob.AdmobManager;

import java.util.ArrayList;

public class AdvertAdapteradmob extends InterstitialAdapter {

    /**
     * Number of ad units. It stays 0 until onCreate sets it to the size of keys, so the loops in
     * reload and show run once for each configured ID.
     */
    int adCount = 0;
    /**
     * Ads in the same order as keys; index i here, in keys and in isLoded refers to one unit.
     */
    private ArrayList<InterstitialAd> interstitialAds;

    /**
     * Built once in onCreate and reused for every loadAd call. It carries extras for the Facebook,
     * Tapjoy and Vungle mediation adapters.
     */
    private AdRequest adRequest;
    /**
     * Show-time callback from the latest showIntersititalAdvert call. The per-ad listeners read it
     * when an ad opens, closes or leaves the app.
     */
    private InterstitialCallback intersititalCallback;
    /**
     * Load callback from the latest reload call. Every unit's listener reports to it, so one
     * reload can yield up to adCount load results.
     */
    private InterstitialLoadCallback callback;
    // load state of each ad unit, by index
    public ArrayList<Boolean> isLoded;
    /**
     * Null until onCreate runs, which is the case the null checks in the public methods catch when
     * they are called first.
     */
    private ArrayList<String> keys;

    @Override
    public String getAdvertCode() {
        return "AdMob";
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, InterstitialLoadCallback callback) {
        // Stored before the ID check, so listener events from earlier requests still reach this
        // callback even when the call returns early.
        this.callback = callback;
        if (keys == null || keys.size() == 0) {
            Logger.error("Admob  APPID  is null");
            return;
        }
        // Units are requested in index order; their results arrive later through the listener set
        // in initAdmob.
        for (int i = 0; i < adCount; i++) {
            Logger.info("admob  请求第  " + (i + 1) + " 个广告位");
            reloadAdvert(interstitialAds.get(i));
        }
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        if (keys == null || keys.size() == 0) {
            Logger.error("Admob  APPID  is null");
            return false;
        } else {
            // Returns true as soon as any unit's flag is set; no loads are requested here.
            return reloadAdvertForAll(interstitialAds);
        }
    }

    @Override
    public void showIntersititalAdvert(Activity activity, InterstitialCallback callback) {
        // A unit is picked by its own flag, not by the SDK's isLoaded, and its flag is cleared
        // once shown so the next call moves on to another loaded unit. Example: flags [false,
        // true, true, false] show unit 1 and leave unit 2 for the next call.
        this.intersititalCallback = callback;
        if (keys == null || keys.size() == 0) {
            Logger.error("Admob  APPID  is null");
            callback.onShowFailed(2, "未成功预加载", getAdvertCode());
            return;
        }
        for (int i = 0; i < adCount; i++) {
            Logger.info("admob  展示第  " + (i + 1) + " 个广告位");
            if (isLoaded(interstitialAds.get(i),i)) {
                interstitialAds.get(i).show();
                isLoded.set(i,false);
                return;
            }
            Logger.info("admob第"+(i+1)+"个广告位广告预加载失败");
            // Failure is reported only after the last unit has been checked, so the callback hears
            // one failure per call.
            if (i==adCount-1)
                callback.onShowFailed(2, "未成功预加载", getAdvertCode());
        }
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        AdmobManager.getInstance().initComponents(activity);
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        // initSdk runs before any ad is created. The IDs are read in order id1 to id4, which fixes
        // each unit's index.
        AdmobManager.getInstance().initSdk(activity);
        isLoded = new ArrayList<>();
        keys = new ArrayList<>();
        keys.add(OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_InterstitialAd, "AdMob", "ad_admob_interstitial_id1"));
        keys.add(OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_InterstitialAd, "AdMob", "ad_admob_interstitial_id2"));
        keys.add(OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_InterstitialAd, "AdMob", "ad_admob_interstitial_id3"));
        keys.add(OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_InterstitialAd, "AdMob", "ad_admob_interstitial_id4"));
        adCount = keys.size();
        if (keys == null || keys.size() == 0) {
            Logger.error("Admob  APPID  is null");
            return;
        }
        Logger.debug("Admob Keys : " + keys);
        // The Facebook extras turn AdChoices icon expansion off, and the Tapjoy extras enable its
        // debug mode.
        Bundle extras = new FacebookAdapter.FacebookExtrasBundleBuilder().setNativeAdChoicesIconExpandable(false).build();
        Bundle tapjoyExtras = new TapjoyAdapter.TapjoyExtrasBundleBuilder().setDebug(true).build();
        adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(FacebookAdapter.class, extras)
                .addNetworkExtrasBundle(TapjoyAdapter.class, tapjoyExtras)
                .addNetworkExtrasBundle(VungleInterstitialAdapter.class, null)
                .build();
        interstitialAds = new ArrayList<>();
        // initAdmob appends to both isLoded and interstitialAds, so creating the units in index
        // order keeps the lists aligned.
        for (int i = 0; i < adCount; i++) {
            Logger.info("admob  初始化第  " + (i + 1) + " 广告  key: " + keys.get(i));
            initAdmob(activity, i);
        }
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

        IronSource.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {

        IronSource.onPause(activity);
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
     * Skips a null ad and any ad the SDK already reports as loaded, so a reload never replaces a
     * ready ad.
     */
    public void reloadAdvert(InterstitialAd interstitialAd) {
        if (interstitialAd == null) {
            return;
        }

        if (!interstitialAd.isLoaded()) {
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Walks the list in index order and stops at the first unit whose flag is set; the ads
     * themselves are not queried.
     */
    public boolean reloadAdvertForAll(ArrayList<InterstitialAd> interstitialAds) {
        for (int i = 0; i < interstitialAds.size(); i++) {
            if (isLoaded(interstitialAds.get(i),i)) {
                Logger.info("admob  第  " + (i + 1) + " 广告位有广告");
                return true;
            }
        }
        return false;
    }


    /**
     * Answers from isLoded by index alone; the ad argument is not read.
     */
    public boolean isLoaded(InterstitialAd interstitialAd,int i) {
        return isLoded.get(i);
    }

    /**
     * This unit's flag starts false and becomes true only in onAdLoaded. Because units are created
     * in order, isLoded.add at index i appends.
     */
    private void initAdmob(Activity activity, final int i) {
        isLoded.add(i,false);
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(keys.get(i));
        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                if (intersititalCallback != null) {
                    intersititalCallback.onEvent(0, getAdvertCode());
                }
            }

            @Override
            public void onAdFailedToLoad(int adErrorCode) {
                Logger.info("Advert, Admob Interstitial onAdFailedToLoad, adErrorCode = " + adErrorCode);
                if (callback != null) {
                    callback.onLoadResult(0, getAdvertCode());
                }
            }

            @Override
            public void onAdOpened() {
                if (intersititalCallback != null) {
                    intersititalCallback.onEvent(4, getAdvertCode());
                }
            }

            public void onAdLeftApplication() {
                if (intersititalCallback != null) {
                    intersititalCallback.onEvent(2, getAdvertCode());
                }
            }

            public void onAdLoaded() {
                Logger.info("Advert, AdMob Interstitial onAdLoaded ... ");
                // The unit is marked ready before the caller is told, so a show made from inside
                // the callback can find it.
                isLoded.set(i,true);
                if (callback != null) {
                    callback.onLoadResult(1, getAdvertCode());
                }
            }
        });
        interstitialAds.add(interstitialAd);
    }
}
