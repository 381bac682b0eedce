/*
 * Checks that the analytics events the advert helper records are uploaded to the backend and then
 * removed from the file cache, and that an event tracked during an upload survives it. The helper
 * is started on an empty control list, a video show is asked for and onPause is expected to send
 * the cached events. The events sit in FileCache under AnalyticsCache's private cacheKey, which
 * the test reads by reflection.
 */
package com.drateno.analytics.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import backend.AdBackend;

import com.drateno.advert.helper.AdvertHelper;
import com.drateno.core.util.FileCache;
import com.drateno.testing.Sdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class StatisticsUploadTest {
    private AdBackend backend;

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        backend = Sdk.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theHelpersEventsAreUploadedGzippedAndThenCleared() throws Exception {
        // An empty control list means no adapters; the video request still leaves a VideoAdShow
        // event behind.
        Sdk.write(new File(backend.data, "config/game.json"), Sdk.config("[]", 0));
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        AdvertHelper.getInstance().onCreateApplication(activity.getApplication());
        AdvertHelper.getInstance().init(activity, "game");
        AdvertHelper.getInstance().onResume(activity);
        Sdk.pass(1500);
        // The callback ignores every result; only the events the request logs matter here.
        AdvertHelper.getInstance().showVideoAd(activity, new com.drateno.advert.callback.VideoCallback() {
            public void onVideoShowFailed(com.drateno.advert.entity.AdErrorCode errorCode) {
            }

            public void onVideoShow() {
            }

            public void onVideoClosed(boolean finished) {
            }

            public void onVideoClicked() {
            }
        });
        // Pausing is expected to start the upload of the cached events.
        AdvertHelper.getInstance().onPause(activity);

        assertTrue(Sdk.await(() -> backend.events.size() > 0));
        String uploaded = backend.events.toString();
        assertTrue(uploaded, uploaded.contains("\"eventid\":\"VideoAdInit\""));
        assertTrue(uploaded, uploaded.contains("\"eventid\":\"VideoAdShow\""));
        assertTrue(uploaded, uploaded.contains("\"launch\""));
        String cacheKey = (String) Sdk.getStatic(AnalyticsCache.class, "cacheKey");
        // After a successful upload the cache entry is expected to be gone, so the wait ends once
        // it reads null.
        assertTrue(Sdk.await(() -> FileCache.getDefault(activity).getString(cacheKey) == null));
        assertNull(FileCache.getDefault(activity).getString(cacheKey));

        // An event tracked while an upload is on its way stays for the next upload.
        AnalyticsCache cache = AnalyticsCache.getInstance();
        cache.trackEvent("Early", new HashMap<String, Object>());
        // Zeroing the static lastUploadTime puts it back to the value Sdk.reset gives it before
        // upload is called again.
        Sdk.setStatic(AnalyticsCache.class, "lastUploadTime", 0L);
        // The response callback tracks "Late" before passing the response on, so Late arrives
        // while Early's upload is in flight; onResult is expected to drop only what was sent and
        // keep Late.
        cache.upload(response -> {
            cache.trackEvent("Late", new HashMap<String, Object>());
            cache.onResult(response);
        });
        assertTrue(Sdk.await(() -> !String.valueOf(FileCache.getDefault(activity).getString(cacheKey)).contains("\"Early\"")));
        assertTrue(FileCache.getDefault(activity).getString(cacheKey).contains("\"eventid\":\"Late\""));
    }
}
