package com.obsadex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Declared in the manifest for package-added broadcasts; PackageAddedHandler records and reports
 * the installed package.
 */
public class AlphabReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the constructor is called; the created object is not kept.
        new PackageAddedHandler(intent);
    }
}
