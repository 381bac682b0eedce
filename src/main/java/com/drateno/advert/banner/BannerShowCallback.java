package com.drateno.advert.banner;

/**
 * The callback AdvertHelper hands to an adapter's show call.
 */
public abstract class BannerShowCallback extends BannerCallback {
}
