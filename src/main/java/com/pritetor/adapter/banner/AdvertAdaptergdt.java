/*
 * Shows a GDT banner through the BannerAdapter lifecycle. onCreate reads both ids and a refresh
 * interval from online config. When both ids are present, it builds one BannerView that refreshes
 * on that interval and starts loading, and the view's listener sets isLoaded. showBanner attaches
 * the view only when it has loaded, hideBanner detaches it, and removeBanner destroys it. Only
 * onCreate builds a view, so after removal none exists until onCreate runs again.
 */
package com.pritetor.adapter.banner;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.drateno.advert.banner.BannerAdapter;
import com.drateno.advert.banner.BannerCallback;
import com.drateno.advert.banner.BannerViewHelper;
import com.drateno.advert.config.OnlineConfig;
import com.drateno.core.util.Logger;
import com.drateno.onlineconfig.OnlineConfigManager;
import com.pritetor.platform.qq.QqAdKeyHolder;
import com.pritetor.platform.qq.QqAdManager;

/**
 * Banner adapter for gdt; ids are shared statically through QqAdKeyHolder.
 */
public class AdvertAdaptergdt extends BannerAdapter {

    private BannerCallback callback;
    /**
     * The default of 15 matches the config fallback. onCreate overwrites it before the id check,
     * so it changes even when no view is built.
     */
    private int refreshTime = 15;
    private boolean isLoaded = false;
    private BannerView bv;
    // default alignment flags
    private int align = 34;

    @Override
    public String getAdvertCode() {
        return "gdt";
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        QqAdManager.getInstance().init(activity);
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(final Activity activity) {
        QqAdKeyHolder.bannerId= OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_BannerAd,"gdt","ad_gdt_banner_id");
        QqAdKeyHolder.appId= OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_BannerAd,"gdt","ad_gdt_app_id");

        // Integer.valueOf throws NumberFormatException if the config value is not an integer,
        // which ends onCreate before any view is built.
        refreshTime = Integer.valueOf(OnlineConfigManager.getInstance().getConfigParam("Platform_AdsRefreshInterval", "15"));

        // Stops when either id is empty.
        if (TextUtils.isEmpty(QqAdKeyHolder.appId) || TextUtils.isEmpty(QqAdKeyHolder.bannerId)) {
            Logger.warn("Gdt  SDKKey  is null");
            return;
        }

        initBanner(activity);
    }

    @Override
    public void onStart(Activity ctx) {

    }

    @Override
    public void onResume(Activity ctx) {

    }

    @Override
    public void onPause(Activity ctx) {

    }

    public void onRestart(Activity ctx) {

    }

    @Override
    public void onStop(Activity ctx) {

    }

    @Override
    public void onDestroy(Activity ctx) {

    }

    public void onActivityResult(Activity ctx, int requestCode, int resultCode, Intent data) {

    }

    public void onNewIntent(Activity ctx, Intent intent) {

    }

    @Override
    public void showBanner(Activity ctx, BannerCallback callback) {
        this.callback = callback;
        // Fails early only when both ids are empty. With just one empty, onCreate built no view
        // and isLoaded stays false, so the else branch reports onAdFailedToLoad instead.
        if (TextUtils.isEmpty(QqAdKeyHolder.appId) && TextUtils.isEmpty(QqAdKeyHolder.bannerId)) {
            Logger.error("Gdt  SDKKey  is null");
            callback.onShowFailed(0, "SDK_KEY null", getAdvertCode());
            return;
        }
        // No load is started here; showing depends on the listener having set isLoaded.
        if (isLoaded) {
            Logger.debug("Gdt showBanner ");
            BannerViewHelper.attach(ctx, bv, align);
            callback.onEvent(4, getAdvertCode());
        } else {
            callback.onShowFailed(0, "onAdFailedToLoad", getAdvertCode());
        }
    }

    @Override
    public void removeBanner(Activity ctx) {
        // A replacement view is built only by onCreate, through initBanner.
        isLoaded = false;
        if (bv != null) {
            BannerViewHelper.detach(ctx, bv);
            bv.destroy();
            bv = null;
        }
    }

    @Override
    public void hideBanner(Activity ctx) {
        // Detaches the view but keeps bv and isLoaded, so showBanner can reattach the same view.
        Logger.debug("Gdt hideBanner ");
        if (bv != null) {
            BannerViewHelper.detach(ctx, bv);
        }
    }

    @Override
    public void setBannerAlign(Activity ctx, int align) {
        // The alignment is only stored and is used by the next showBanner attach; an attached
        // banner stays where it is.
        this.align = align;
        Logger.debug("Gdt setBannerAlign");
    }

    @Override
    public boolean hasLoadBanner() {
        return isLoaded;
    }

    private void initBanner(Activity ctx) {
        // At most one view is built, so a second onCreate keeps the existing one.
        if (bv == null) {
            bv = new BannerView(ctx, ADSize.BANNER, QqAdKeyHolder.appId, QqAdKeyHolder.bannerId);
            // Uses the interval that onCreate read just before this call.
            bv.setRefresh(refreshTime);
            bv.setADListener(new AbstractBannerADListener() {

                @Override
                public void onNoAD(AdError adError) {
                    Logger.debug("Gdt onNoAD ");
                    // Each load result from the view can change isLoaded. A banner that loaded and
                    // later gets no ad reports itself as not loaded.
                    isLoaded = false;
                }

                @Override
                public void onADReceiv() {
                    Logger.debug("Gdt onADReceiv ");
                    isLoaded = true;
                }
            });
            bv.loadAD();
        }

    }
}
