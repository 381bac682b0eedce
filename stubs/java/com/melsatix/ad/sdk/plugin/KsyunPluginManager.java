/*
 * Stand-in for the Ksyun ad SDK's plugin loader. It fetches the plugin file with the first
 * commit's KsyunFileUtils and, once it has one, creates the plugin screens by class name; the
 * screens themselves are classes of this stand-in, so resources and assets are the host's.
 */
package com.melsatix.ad.sdk.plugin;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.melsatix.ad.sdk.PluginActivityInterface;
import com.melsatix.ad.sdk.util.KsyunFileUtils;

public class KsyunPluginManager {
    private static final String TAG = "KsyunPluginManager";
    private static KsyunPluginManager instance;
    private final Context context;
    private String pluginPath;
    private String failure;

    private KsyunPluginManager(Context context) {
        this.context = context;
        KsyunFileUtils.fetchPlugin(context, new KsyunFileUtils.FileOperationListener() {
            @Override
            public void onFileOperateSuccess(String destPath) {
                pluginPath = destPath;
            }

            @Override
            public void onFileOperateFailure(int errorCode, String debugMessage) {
                failure = errorCode + " " + debugMessage;
                Log.e(TAG, "no plugin: " + failure);
            }
        });
    }

    public static synchronized KsyunPluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new KsyunPluginManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The plugin file in use, or null when none could be fetched. */
    public String getPluginPath() {
        return pluginPath;
    }

    /** Why no plugin could be fetched: the failure code and message. */
    public String getFailure() {
        return failure;
    }

    public PluginActivityInterface getPluginActivityInterface(String className) {
        if (pluginPath == null) {
            return null;
        }
        try {
            return (PluginActivityInterface) Class.forName(className).newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.e(TAG, "no plugin screen " + className, e);
            return null;
        }
    }

    public Resources getPluginResource() {
        return context.getResources();
    }

    public AssetManager getAssetManager() {
        return context.getAssets();
    }
}
