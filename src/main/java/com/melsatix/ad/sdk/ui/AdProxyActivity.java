/*
 * Hosts a plugin screen inside a host Activity. onCreate takes the name stored under
 * KEY_PLUGIN_CLASS_NAME in the launching Intent's extras and fetches the matching
 * PluginActivityInterface from KsyunPluginManager. It gives that object this Activity through
 * setProxy and calls its onCreate with the extras Bundle. Assets and resources are both served by
 * the plugin manager. Lifecycle, restart, configuration, key and permission-result callbacks are
 * forwarded to the plugin before the superclass handles each.
 */
package com.melsatix.ad.sdk.ui;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;

import com.melsatix.ad.sdk.PluginActivityInterface;
import com.melsatix.ad.sdk.plugin.KsyunPluginManager;

public class AdProxyActivity extends Activity {
    private static final String TAG = "AdProxyActivity";
    public static final String KEY_PLUGIN_CLASS_NAME = "plugin_class_name";
    /**
     * 真正实现PluginActivityInterface规范的具体实例化对象
     */
    private PluginActivityInterface mPluginInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Whatever the launcher puts in the Intent extras reaches the plugin's onCreate, since
        // this Bundle is passed on as is; savedInstanceState is not forwarded.
        Bundle bundle = getIntent().getExtras();
        String className = bundle.getString(KEY_PLUGIN_CLASS_NAME);
        // Stays null if the manager has no instance for the name; the screen then finishes at
        // once, so of the other callbacks only onDestroy runs, and it checks for null.
        mPluginInterface = KsyunPluginManager.getInstance(getApplicationContext()).getPluginActivityInterface(className);
        if (null != mPluginInterface) {
            // 设置宿主，用于通信
            mPluginInterface.setProxy(this);
            mPluginInterface.onCreate(bundle);
        } else {
            Log.d(TAG, "onCreate: mPluginInterface is null");
            finish();
        }
    }

    @Override
    public AssetManager getAssets() {
        // Assets and resources both come from the plugin manager, so file and resource lookups
        // through this Activity see the plugin manager's AssetManager and Resources together
        // rather than the host's.
        return KsyunPluginManager.getInstance(this).getAssetManager();
    }
    @Override
    public Resources getResources() {
        return KsyunPluginManager.getInstance(this).getPluginResource();
    }

    @Override
    public void onResume() {
        // Plugin first, then the framework; the other forwarding overrides below follow the same
        // order.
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
        // The plugin's return value is ignored; only the superclass result decides whether the key
        // event counts as consumed.
        mPluginInterface.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String []permissions, @NonNull int[] grantResults) {
        mPluginInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        // The platform calls onRestart before onStart when a stopped Activity comes back, so the
        // plugin receives onRestart and then onStart.
        mPluginInterface.onRestart();
        super.onRestart();
    }
}
