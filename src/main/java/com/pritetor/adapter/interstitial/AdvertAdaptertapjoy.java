/*
 * Serves Tapjoy interstitials through one placement for the InterstitialAdapter contract. onCreate
 * hands SDK setup to TapjoyAdapter, and onResume and onPause report app start and stop to it. Each
 * reload checks that a placement name is configured and that Tapjoy is connected. It then creates
 * the placement once through onConnectSuccess and requests content, and the placement listener
 * reports load results to the latest load callback and shows and dismissals to the latest show
 * callback. Showing and readiness both rely on the placement's isContentReady, so no separate
 * loaded flag is kept.
 */
package com.pritetor.adapter.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;
import com.drateno.advert.interstitial.InterstitialAdapter;
import com.drateno.advert.interstitial.InterstitialCallback;
import com.drateno.advert.interstitial.InterstitialLoadCallback;
import com.drateno.core.util.Logger;
import com.pritetor.tapjoy.TapjoyAdapter;
import com.pritetor.tapjoy.TapjoyConfig;

public class AdvertAdaptertapjoy extends InterstitialAdapter {

    /**
     * Built by onConnectSuccess; it stays null until a reload finds Tapjoy connected and
     * TapjoyAdapter's connecting flag set.
     */
    private TJPlacement directPlayPlacement;

    private InterstitialCallback interstitialCallback;
    private InterstitialLoadCallback callback;
    /**
     * Makes onConnectSuccess build the placement and the currency listener at most once.
     */
    private boolean placementCreated;


    @Override
    public void showIntersititalAdvert(final Activity activity, final InterstitialCallback callback) {

        interstitialCallback = callback;
        // The readiness check and the show run on the UI thread. A failure goes to the callback
        // passed into this call, captured as final, rather than to the field.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (directPlayPlacement != null && directPlayPlacement.isContentReady()) {
                    directPlayPlacement.showContent();
                } else {
                    callback.onShowFailed(2, "未成功预加载", getAdvertCode());
                }
            }
        });

    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, InterstitialLoadCallback callback) {
        this.callback = callback;
        // An empty placement name stops the reload after storing the callback, which is told the
        // load failed.
        if (TextUtils.isEmpty(TapjoyConfig.interstitialPlacement)) {
            Logger.warn("AdvertAdapterTapjoy, placementInterstitial is null");
            callback.onLoadResult(0, getAdvertCode());
            return;
        }
        //先检查 sdk是否初始化
        if (!Tapjoy.isConnected()) {
            Logger.info("Tapjoy SDK must finish connecting before requesting content.");
            // When not connected the load fails at once and no placement is created, so another
            // reload is needed after the connection completes.
            callback.onLoadResult(0, getAdvertCode());
        } else {
            // Builds the placement on the first connected reload; later reloads reuse it and only
            // request fresh content.
            onConnectSuccess();
            // The outcome arrives later through interstitialListener, either as onContentReady or
            // as onRequestFailure.
            directPlayPlacement.requestContent();
        }

    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // Returns false while no placement exists.
        return directPlayPlacement != null && directPlayPlacement.isContentReady();
    }

    /**
     * 监听插屏广告
     */
    private TJPlacementListener interstitialListener = new TJPlacementListener() {


        @Override
        public void onRequestSuccess(TJPlacement placement) {
            // A successful request is only logged; the load is reported as ready later, in
            // onContentReady.
            Logger.debug("Tapjoy  onRequestSuccess");
        }

        @Override
        public void onRequestFailure(TJPlacement placement, TJError error) {
            Logger.debug(getAdvertCode() + "  onRequestFailure");
            if (callback != null) {
                callback.onLoadResult(0, getAdvertCode());
            }
        }

        @Override
        public void onContentReady(TJPlacement placement) {
            Logger.debug(getAdvertCode() + "  onContentReady");
            if (callback != null) {
                callback.onLoadResult(1, getAdvertCode());
            }
        }

        @Override
        public void onContentShow(TJPlacement placement) {
            Logger.debug(getAdvertCode() + "  onContentShow");
            if (interstitialCallback != null) {
                // Show and dismiss events pass the literal "Tapjoy", which is the same string
                // getAdvertCode returns.
                interstitialCallback.onEvent(4, "Tapjoy");
            }

        }

        @Override
        public void onContentDismiss(TJPlacement placement) {
            Logger.debug(getAdvertCode() + "  onContentDismiss");
            if (interstitialCallback != null) {
                interstitialCallback.onEvent(0, "Tapjoy");
            }
        }


        @Override
        public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
            Logger.debug(getAdvertCode() + "  onPurchaseRequest");
        }

        @Override
        public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
            Logger.debug(getAdvertCode() + "  onRewardRequest");
        }
    };


    private void onConnectSuccess() {
        // Both conditions must hold: TapjoyAdapter's connecting flag must be set and no placement
        // may exist yet. Otherwise this returns with the fields unchanged.
        if (TapjoyAdapter.getInstance().connecting && !placementCreated) {
            Logger.debug("AdvertAdapterTapjoy, Interstitial onConnectSuccess");
            directPlayPlacement = Tapjoy.getPlacement(TapjoyConfig.interstitialPlacement, interstitialListener);
            // A currency listener with an empty body is registered alongside the placement.
            Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener() {
                @Override
                public void onEarnedCurrency(String currencyName, int amount) {

                }

            });


            // Set only after the placement is built, so a call that skipped the block can still
            // build it later.
            placementCreated = true;
        }
    }


    @Override
    public String getAdvertCode() {
        return "Tapjoy";
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void validateAdsAdapter(Activity context) {
        TapjoyAdapter.getInstance().registerComponents(context);
    }

    @Override
    public void onCreate(Activity activity) {
        TapjoyAdapter.getInstance().init(activity);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        TapjoyAdapter.getInstance().onAppStart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        TapjoyAdapter.getInstance().onAppStop(activity);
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
