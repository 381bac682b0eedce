/*
 * Runs a plugin screen inside a host Activity. onCreate reads a class name from the launching
 * Intent's extras and gets the matching PluginActivityInterface from KsyunPluginManager. It
 * registers this Activity with that object through setProxy and passes it the same extras Bundle
 * as its onCreate argument. Lifecycle, configuration, key and permission-result callbacks are then
 * forwarded to that object, each before the superclass handler runs.
 */
package com.melsatix.ad.sdk.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;

import com.melsatix.ad.sdk.PluginActivityInterface;
import com.melsatix.ad.sdk.plugin.KsyunPluginManager;

public class AdPermissionProxyActivity extends Activity {
    private static final String TAG = "AdPermissionProxy";
    /**
     * Intent extra key whose String value is passed to getPluginActivityInterface to choose which
     * plugin screen this Activity hosts.
     */
    public static final String KEY_PLUGIN_CLASS_NAME = "plugin_class_name";
    /**
     * 真正实现PluginActivityInterface规范的具体实例化对象
     */
    private PluginActivityInterface mPluginInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras Bundle is used both to read the class name and as the plugin's onCreate
        // argument; savedInstanceState is not passed on.
        Bundle bundle = getIntent().getExtras();
        String className = bundle.getString(KEY_PLUGIN_CLASS_NAME);
        // Stays null when the manager returns no instance for the name; the screen then finishes
        // at once, so of the later callbacks only onDestroy runs, and it checks for null.
        mPluginInterface = KsyunPluginManager.getInstance(getApplicationContext()).getPluginActivityInterface(className);
        if (null != mPluginInterface) {
            // 设置宿主，用于通信
            mPluginInterface.setProxy(this);
            mPluginInterface.onCreate(bundle);
        } else {
            Log.d(TAG, "mPluginInterface is null");
            finish();
        }
    }

    @Override
    public Resources getResources() {
        // Resource lookups made through this Activity resolve against the Resources held by the
        // plugin manager rather than the host application's own.
        return KsyunPluginManager.getInstance(this).getPluginResource();
    }

    @Override
    public void onResume() {
        // The plugin sees each lifecycle event before the framework's own handling of it, and the
        // other forwarding overrides keep this plugin-first order.
        mPluginInterface.onResume();
        super.onResume();
    }

    @Override
    public void onStart() {
        mPluginInterface.onStart();
        super.onStart();
    }

    @Override
    public void onPause() {
        mPluginInterface.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mPluginInterface.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (mPluginInterface != null) {
            mPluginInterface.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mPluginInterface.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The plugin's return value is discarded and the superclass decides whether the key is
        // consumed; if either call throws, the event is reported as consumed by returning true.
        try{
            mPluginInterface.onKeyDown(keyCode, event);
            return super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Left empty, so pressing Back does not finish this screen through the default handling.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String []permissions, @NonNull int[] grantResults) {
        // Passes the request code and both arrays unchanged, so grantResults[i] still belongs to
        // permissions[i] when the plugin reads them.
        mPluginInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
