/*
 * Gives every adapter empty default bodies for the lifecycle hooks, so a subclass overrides only
 * the calls it needs and has to supply just getAdvertCode.
 */
package com.drateno.advert;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * Base of every network adapter that AdvertAdapterFactory loads. The lifecycle methods do nothing
 * unless an adapter overrides them.
 */
public abstract class AdvertAdapter implements LifecycleListener {

    /**
     * The code that identifies this adapter; it is the only method a subclass must implement at
     * this level.
     */
    public abstract String getAdvertCode();

    public void validateAdsAdapter(Activity activity) {
    }

    @Override
    public void onCreateApplication(Application application) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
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
