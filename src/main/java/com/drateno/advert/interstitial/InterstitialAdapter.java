/*
 * Interstitial contract added to AdvertAdapter: show with a callback, reload with a load callback,
 * and report whether an interstitial is ready.
 */
package com.drateno.advert.interstitial;

import android.app.Activity;

import com.drateno.advert.AdvertAdapter;

public abstract class InterstitialAdapter extends AdvertAdapter {

    public abstract void showIntersititalAdvert(Activity activity, InterstitialCallback callback);

    public abstract void reloadInterstitialAdvert(Activity activity, InterstitialLoadCallback callback);

    public abstract boolean interstitialAdvertIsLoaded(Activity activity);
}
