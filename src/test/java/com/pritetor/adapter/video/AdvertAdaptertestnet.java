/*
 * Video adapter for tests that always reports loaded and answers every reload with result 1. A
 * show reports events 4, 5 and 0, in that order, before the call returns.
 */
package com.pritetor.adapter.video;

import android.app.Activity;

import com.drateno.advert.video.VideoAdapter;
import com.drateno.advert.video.VideoCallback;
import com.drateno.advert.video.VideoLoadCallback;

/** A test network that AdvertAdapterFactory finds under the code "testnet". */
public class AdvertAdaptertestnet extends VideoAdapter {

    @Override
    public String getAdvertCode() {
        return "testnet";
    }

    @Override
    public void showVideoAdvert(Activity activity, VideoCallback callback) {
        callback.onEvent(4, getAdvertCode());
        callback.onEvent(5, getAdvertCode());
        callback.onEvent(0, getAdvertCode());
    }

    @Override
    public void reloadVideoAdvert(Activity activity, VideoLoadCallback callback) {
        callback.onLoadResult(1, getAdvertCode());
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return true;
    }
}
