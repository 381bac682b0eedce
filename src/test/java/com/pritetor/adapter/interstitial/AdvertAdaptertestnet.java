/*
 * Interstitial adapter for tests whose behaviour is steered through public static fields. Setting
 * fail makes it report not loaded, and then a show gives onShowFailed with code 2. Otherwise a
 * show reports events 4 then 0 inside the call. The fields created and reloads count onCreate and
 * reload calls. Every reload answers with result 1.
 */
package com.pritetor.adapter.interstitial;

import android.app.Activity;

import com.drateno.advert.interstitial.InterstitialAdapter;
import com.drateno.advert.interstitial.InterstitialCallback;
import com.drateno.advert.interstitial.InterstitialLoadCallback;

/** A test network that AdvertAdapterFactory finds under the code "testnet". */
public class AdvertAdaptertestnet extends InterstitialAdapter {
    public static boolean fail;
    public static int created;
    public static int reloads;

    @Override
    public String getAdvertCode() {
        return "testnet";
    }

    @Override
    public void onCreate(Activity activity) {
        created++;
    }

    @Override
    public void showIntersititalAdvert(Activity activity, InterstitialCallback callback) {
        if (fail) {
            callback.onShowFailed(2, "not loaded", getAdvertCode());
        } else {
            callback.onEvent(4, getAdvertCode());
            callback.onEvent(0, getAdvertCode());
        }
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, InterstitialLoadCallback callback) {
        reloads++;
        callback.onLoadResult(1, getAdvertCode());
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return !fail;
    }
}
