package com.drateno.advert.interstitial;

/**
 * The callback AdvertHelper hands to an adapter's show call.
 */
public abstract class InterstitialShowCallback extends InterstitialCallback {
}
