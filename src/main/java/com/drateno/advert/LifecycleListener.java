package com.drateno.advert;

import android.app.Activity;
import android.app.Application;

/**
 * The lifecycle calls that the host game forwards to AdvertHelper and AdvertHelper to each adapter.
 */
public interface LifecycleListener {
    /**
     * This is the only call that takes the Application rather than an Activity.
     */
    void onCreateApplication(Application application);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);
}
