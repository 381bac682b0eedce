/*
 * Checks how KsyunFileUtils picks the plugin file, what its two cached-info readers return, and
 * how the two proxy activities react to a plugin screen class name. The plugin tests share the
 * "kscplugin" folder under the app's files directory: they plant versioned files there and call
 * fetch(), which turns the listener's answer into one string, either the destination path on
 * success or the error code on failure. The proxy test reads the log to see that the permission
 * result was handled.
 */
package com.melsatix.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.melsatix.ad.sdk.plugin.RewardVideoScreen;
import com.melsatix.ad.sdk.ui.AdPermissionProxyActivity;
import com.melsatix.ad.sdk.ui.AdProxyActivity;
import com.melsatix.ad.sdk.util.KsyunFileUtils;
import com.drateno.testing.Sdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class KsyunPluginTest {
    private Context context;
    private File folder;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        folder = new File(context.getFilesDir(), "kscplugin");
    }

    private String fetch() {
        // A one-element array lets the anonymous listener hand back a value; it is read right
        // after fetchPlugin returns, so the tests expect the listener to have been called by then,
        // and a later call would leave null.
        final String[] result = new String[1];
        KsyunFileUtils.fetchPlugin(context, new KsyunFileUtils.FileOperationListener() {
            public void onFileOperateSuccess(String destPath) {
                result[0] = destPath;
            }

            public void onFileOperateFailure(int errorCode, String debugMessage) {
                // The code is stored as its decimal text so a failure compares like a path, as
                // "1005" does below.
                result[0] = String.valueOf(errorCode);
            }
        });
        return result[0];
    }

    @Test
    public void thePluginIsCopiedFromAssetsUnlessThePrivateCopyIsNotOlder() throws Exception {
        // With the folder empty, fetch copies the bundled plugin out of the assets under this v100
        // name, and its content starts with "Placeholder".
        File copied = new File(folder, "ksc_plugin_v100.apk");
        assertEquals(copied.getPath(), fetch());
        assertTrue(new String(Files.readAllBytes(copied.toPath()), "UTF-8").startsWith("Placeholder"));

        // Each earlier file is deleted first so that only one plugin file sits in the folder for
        // each fetch.
        assertTrue(copied.delete());
        // Version 101 is newer than the bundled 100, so the private file is returned untouched;
        // version 099 is older, so the asset is copied back out as v100.
        File newer = new File(folder, "ksc_plugin_v101.apk");
        Sdk.write(newer, "newer");
        assertEquals(newer.getPath(), fetch());

        assertTrue(newer.delete());
        Sdk.write(new File(folder, "ksc_plugin_v099.apk"), "older");
        assertEquals(copied.getPath(), fetch());
    }

    @Test
    public void aPrivateFolderWithoutAPluginFails() throws Exception {
        // A folder that exists but holds no plugin file makes the fetch fail rather than fall back
        // to copying the asset.
        Sdk.write(new File(folder, "notes.txt"), "no plugin here");
        assertEquals("1005", fetch());
    }

    @Test
    public void theCachedInfoReadersReturnTheFilesLines() throws Exception {
        // The device file under the external "statis_folder" is split into lines, and its trailing
        // newline adds no empty entry; the statis reader, with no file written, returns an empty
        // list.
        Sdk.write(new File(context.getExternalFilesDir("statis_folder"), "device_info.txt"), "model=x\nos=15\n");
        assertEquals(Arrays.asList("model=x", "os=15"), KsyunFileUtils.getDeviceInfoData(context));
        assertEquals(Collections.emptyList(), KsyunFileUtils.getStatisInfoData(context));
    }

    @Test
    public void thePermissionProxyHandsTheResultToThePluginScreen() throws Exception {
        Sdk.reset();
        Intent intent = new Intent(context, AdPermissionProxyActivity.class)
                .putExtra(AdPermissionProxyActivity.KEY_PLUGIN_CLASS_NAME, RewardVideoScreen.class.getName());
        AdPermissionProxyActivity proxy = Robolectric.buildActivity(AdPermissionProxyActivity.class, intent).setup().get();
        // Cleared after setup so the search below sees only what the permission result logged.
        ShadowLog.clear();
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED.
        proxy.onRequestPermissionsResult(7, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{0});
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("permission android.permission.READ_PHONE_STATE granted")));

        // A class name the plugin has no screen for closes either proxy at once.
        for (Class<? extends android.app.Activity> type : Arrays.asList(AdPermissionProxyActivity.class, AdProxyActivity.class)) {
            org.robolectric.android.controller.ActivityController<? extends android.app.Activity> screen =
                    Robolectric.buildActivity(type, new Intent(context, type).putExtra(AdPermissionProxyActivity.KEY_PLUGIN_CLASS_NAME, "none.Screen")).create();
            assertTrue(screen.get().isFinishing());
            // Destroying each controller tears the screen down before the next proxy type is
            // tried.
            screen.destroy();
        }
    }
}
