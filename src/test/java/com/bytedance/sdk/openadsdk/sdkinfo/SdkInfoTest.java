/*
 * Checks that SdkInfo reports fixed version, type and channel values, an app id taken from the
 * stored video config, the device id from secure settings and a non-empty user agent. The
 * settings, the config and the ad manager lookup all come before the reads, because the reads are
 * expected to see them.
 */
package com.bytedance.sdk.openadsdk.sdkinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.provider.Settings;

import com.drateno.testing.Sdk;
import com.pritetor.toutiao.ToutiaoAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkInfoTest {

    @Test
    public void answersTheSdkIdentityAndTheToutiaoAppId() throws Exception {
        Sdk.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The device id goes into secure settings before anything reads it, so getDeviceId is
        // expected to echo "device-1".
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // The config value is itself a JSON string, so the inner quotes are escaped twice: the
        // video config maps a network code to an object whose app id is "tt-app".
        Sdk.storeConfig(activity, "{\"Platform_VideoAdConfig\":\"{\\\"toutiao\\\":{\\\"ad_toutiao_appid\\\":\\\"tt-app\\\"}}\"}");
        // Getting the ad manager is expected to bring the stored app id into SdkInfo, so this call
        // sits after storeConfig and before the assertions.
        ToutiaoAdapter.getAdManager(activity);

        assertEquals("1.9.4.3 34 open_news", SdkInfo.getVersion() + " " + SdkInfo.getSdkTypeId() + " " + SdkInfo.getChannel());
        assertEquals("tt-app", SdkInfo.getAppId());
        assertEquals("device-1", SdkInfo.getDeviceId());
        assertEquals("mobile", SdkInfo.getNetworkType());
        assertFalse(SdkInfo.getUserAgent(activity).isEmpty());
    }
}
