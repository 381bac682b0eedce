/*
 * Exercises OnlineConfig and AdvertChecker against configs written straight into the stored
 * preferences by Sdk.storeConfig, with no fetch. Control lists are expected to keep their order,
 * lower-case the network codes and use -1 for a missing ratio or show limit. Config values are
 * looked up by ad type, network code and key. Switches and times fall back to off, no interval and
 * thirty seconds, and configured seconds become milliseconds.
 */
package com.drateno.advert.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drateno.advert.utils.AdvertChecker;
import com.drateno.testing.Sdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Singletons outlive each test in the same JVM, so without this reset an earlier test's
        // stored config would leak into this one.
        Sdk.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void controlListsKeepOrderLowerTheCodesAndDefaultToNoShareNoLimit() throws Exception {
        // Each control list is a JSON string holding an array of one-key objects, each key a
        // network code and each value a JSON string of its settings, hence three levels of
        // escaping; the first entry sets ratio 3 and maxShowTimes 5, the second sets nothing.
        Sdk.storeConfig(context, "{\"Platform_InterstitialAdControl\":\"[{\\\"AdMob\\\":\\\"{\\\\\\\"ratio\\\\\\\":\\\\\\\"3\\\\\\\",\\\\\\\"maxShowTimes\\\\\\\":\\\\\\\"5\\\\\\\"}\\\"},{\\\"gdt\\\":\\\"{}\\\"}]\","
                + "\"Platform_BannerAdControl\":\"[{\\\"gdt\\\":\\\"{}\\\"}]\"}");
        List<AdConfigItem> items = OnlineConfig.getAdControlList(OnlineConfig.ConfigAdType.Platform_InterstitialAd);
        // The expected text shows the first code lower-cased, the list order kept and the empty
        // second entry read as ratio -1 and maxShowTimes -1.
        assertEquals("[admob{ratio=3, maxShowTimes=5}, gdt{ratio=-1, maxShowTimes=-1}]", items.toString());
        // A control list is read without a config entry beside it.
        assertEquals(1, OnlineConfig.getAdControlList(OnlineConfig.ConfigAdType.Platform_BannerAd).size());
        // No video control list is stored, so an empty list, not null, is expected.
        assertEquals(0, OnlineConfig.getAdControlList(OnlineConfig.ConfigAdType.Platform_VideoAd).size());
    }

    @Test
    public void configValuesAreFoundUnderTheCodeOrItsLowerCase() throws Exception {
        Sdk.storeConfig(context, "{\"Platform_VideoAdConfig\":\"{\\\"vungle\\\":{\\\"ad_vungle_app_id\\\":\\\"v1\\\"}}\"}");
        // The code is passed capitalised while the stored key is lower case, so the lookup is
        // expected to also try the lower-cased code.
        assertEquals("v1", OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_VideoAd, "Vungle", "ad_vungle_app_id"));
        // A missing key, or a type with no config entry at all, both give an empty string rather
        // than null.
        assertEquals("", OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_VideoAd, "Vungle", "other"));
        assertEquals("", OnlineConfig.getConfigValue(OnlineConfig.ConfigAdType.Platform_InterstitialAd, "Vungle", "ad_vungle_app_id"));
    }

    @Test
    public void switchesAndTimesFallBackToOffNoIntervalAndThirtySeconds() throws Exception {
        Sdk.storeConfig(context, "{}");
        // With an empty config every switch reads as off, the interstitial interval as 0 and the
        // banner cycle as 30000 ms.
        assertFalse(AdvertChecker.isVideoOpen());
        assertEquals(0, AdvertChecker.getInterstitialInterval());
        assertEquals(30000, AdvertChecker.getBannerSwitchTime());

        // Configured times are seconds: 45 becomes 45000 ms and 10 becomes 10000 ms; "on" opens
        // the video switch and "off" closes the banner one.
        Sdk.storeConfig(context, "{\"Platform_VideoAdMasterSwitch\":\"on\",\"Platform_BannerAdMasterSwitch\":\"off\","
                + "\"Platform_InterstitialAdInterval\":\"45\",\"Platform_BannerAdSwitchingCycle\":\"10\"}");
        assertTrue(AdvertChecker.isVideoOpen());
        assertFalse(AdvertChecker.isBannerOpen());
        assertEquals(45000, AdvertChecker.getInterstitialInterval());
        assertEquals(10000, AdvertChecker.getBannerSwitchTime());
    }
}
