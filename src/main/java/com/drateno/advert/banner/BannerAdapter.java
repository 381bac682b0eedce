/*
 * Banner contract added to AdvertAdapter: show with a BannerCallback for events, hide, remove, set
 * the align flags, and report whether a banner is loaded.
 */
package com.drateno.advert.banner;

import android.app.Activity;

import com.drateno.advert.AdvertAdapter;

public abstract class BannerAdapter extends AdvertAdapter {

    public abstract void showBanner(Activity activity, BannerCallback callback);

    public abstract void hideBanner(Activity activity);

    public abstract void removeBanner(Activity activity);

    public abstract void setBannerAlign(Activity activity, int align);

    public abstract boolean hasLoadBanner();
}
