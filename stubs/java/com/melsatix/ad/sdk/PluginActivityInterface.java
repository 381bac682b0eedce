/* Stand-in for the Ksyun ad SDK's plugin screen contract, driven by the first commit's proxy activities. */
package com.melsatix.ad.sdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

public interface PluginActivityInterface {
    void setProxy(Activity proxy);

    void onCreate(Bundle extras);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onConfigurationChanged(Configuration configuration);

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
