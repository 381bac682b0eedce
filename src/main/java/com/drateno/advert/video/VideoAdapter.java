/*
 * Rewarded-video contract added to AdvertAdapter: show with a callback, reload with a load
 * callback, and report readiness.
 */
package com.drateno.advert.video;

import android.app.Activity;

import com.drateno.advert.AdvertAdapter;

public abstract class VideoAdapter extends AdvertAdapter {

    public abstract void showVideoAdvert(Activity activity, VideoCallback callback);

    public abstract void reloadVideoAdvert(Activity activity, VideoLoadCallback callback);

    public abstract boolean videoAdvertIsLoaded(Activity activity);
}
