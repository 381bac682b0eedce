/*
 * Stands in for a game process: one Robolectric activity, the shared AdvertHelper singleton, and
 * two lists collecting what the ad callbacks and the ad broadcast report. start writes a full
 * config for the backend, starts the helper in the order onCreateApplication, init, onResume and
 * waits until a config is stored. The show methods then clear both lists, ask for one ad and run
 * the looper so the results are ready to compare as text. loadResults reads the statistics
 * AnalyticsCache has cached to check each network's load outcome.
 */
package com.drateno.testing;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import backend.AdBackend;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.helper.AdvertHelper;
import com.drateno.analytics.cache.AnalyticsCache;
import com.drateno.core.util.FileCache;
import com.drateno.onlineconfig.OnlineConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A game's activity driving AdvertHelper, recording what its callbacks and the ad broadcast tell.
 */
public class Game {
    public final Activity activity;
    /**
     * Filled by the callbacks in the order they fire; tests compare it as text, as in "[shown,
     * closed]".
     */
    public final List<String> seen = new ArrayList<String>();
    /**
     * Each broadcast adds "event:advertCode" built from its extras.
     */
    public final List<String> broadcasts = new ArrayList<String>();
    private final AdBackend backend;

    public Game(AdBackend backend) {
        this.backend = backend;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The receiver is registered before any ad runs so no broadcast is missed, and it listens
        // only for the SDK's ad broadcast action.
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getStringExtra("event") + ":" + intent.getStringExtra("advertCode"));
            }
        }, new IntentFilter("com.drateno.advert.broadcast"));
    }

    public AdvertHelper helper() {
        return AdvertHelper.getInstance();
    }

    /** A control-list entry. */
    public static String item(String code, String ratio, String max) throws Exception {
        // For code x, ratio 2 and max 3 this gives
        // {"x":"{\"ratio\":\"2\",\"maxShowTimes\":\"3\"}"}: the settings sit in the entry as a
        // JSON string, not as a nested object.
        return new JSONObject().put(code, new JSONObject().put("ratio", ratio).put("maxShowTimes", max).toString()).toString();
    }

    /**
     * Starts the game with a config of these control lists (entries joined by commas) and
     * network settings ({"Interstitial": {code: {key: value}}, "Video": ..., "Banner": ...}).
     */
    public void start(String interstitial, String video, String banner, String interval, String cycle, String settings) throws Exception {
        // All three switches are on, interval and cycle go in as given in seconds, and each
        // control list is the comma-joined entries wrapped in brackets and kept as a string.
        JSONObject config = new JSONObject()
                .put("Platform_InterstitialAdMasterSwitch", "on").put("Platform_VideoAdMasterSwitch", "on")
                .put("Platform_BannerAdMasterSwitch", "on")
                .put("Platform_InterstitialAdInterval", interval).put("Platform_BannerAdSwitchingCycle", cycle)
                .put("Platform_InterstitialAdControl", "[" + interstitial + "]")
                .put("Platform_VideoAdControl", "[" + video + "]").put("Platform_BannerAdControl", "[" + banner + "]");
        JSONObject all = new JSONObject(settings);
        for (String type : new String[]{"Interstitial", "Video", "Banner"}) {
            // Types missing from settings get "{}", so each of the three types has a config entry.
            config.put("Platform_" + type + "AdConfig", all.optJSONObject(type) == null ? "{}" : all.optJSONObject(type).toString());
        }
        // The file name matches the "game" key passed to init below.
        Sdk.write(new File(backend.data, "config/game.json"), config.toString());
        helper().onCreateApplication(activity.getApplication());
        helper().init(activity, "game");
        helper().onResume(activity);
        // Waits for the fetched config to be stored, then runs the looper one more second to let
        // the work that follows it settle.
        assertTrue(Sdk.await(() -> OnlineConfigManager.getInstance().hasLocalConfig()));
        Sdk.pass(1000);
    }

    /** Shows an interstitial and lets it run; returns what the callbacks and broadcasts told. */
    public String showInterstitial() throws Exception {
        clear();
        helper().showInterstitialAd(activity, interstitial());
        // 600 ms of looper time is given for the show and close to arrive before the two lists are
        // joined into one string.
        Sdk.pass(600);
        return seen + " " + broadcasts;
    }

    /** A game's interstitial callback, telling seen. */
    public InterstitialCallback interstitial() {
        return new InterstitialCallback() {
            public void onInterstitialShowFailed(AdErrorCode errorCode) {
                seen.add(errorCode.name());
            }

            public void onInterstitialShowSucceeded() {
                seen.add("shown");
            }

            public void onInterstitialClosed() {
                seen.add("closed");
            }

            public void onInterstitialClicked() {
                seen.add("clicked");
            }
        };
    }

    public String showVideo() throws Exception {
        clear();
        helper().showVideoAd(activity, video());
        // A video is given 1000 ms, more than an interstitial's 600.
        Sdk.pass(1000);
        return seen + " " + broadcasts;
    }

    /** A game's video callback, telling seen. */
    public VideoCallback video() {
        return new VideoCallback() {
            public void onVideoShowFailed(AdErrorCode errorCode) {
                seen.add(errorCode.name());
            }

            public void onVideoShow() {
                seen.add("shown");
            }

            public void onVideoClosed(boolean finished) {
                // Records the finished flag too, as "closed true" or "closed false".
                seen.add("closed " + finished);
            }

            public void onVideoClicked() {
                seen.add("clicked");
            }
        };
    }

    public void showBanner() {
        clear();
        // The looper is not run here, so callers run it themselves before reading seen.
        helper().showBannerAd(activity, new BannerCallback() {
            public void onBannerShowFailed(AdErrorCode errorCode) {
                seen.add(errorCode.name());
            }

            public void onBannerShow() {
                seen.add("shown");
            }

            public void onBannerClosed() {
                seen.add("closed");
            }

            public void onBannerClicked() {
                seen.add("clicked");
            }
        });
    }

    /** The load results that the cached statistics hold under this event id, as "code:result". */
    public List<String> loadResults(String eventId) throws Exception {
        // The cache key is a private static of AnalyticsCache read by reflection; with nothing
        // cached the result is an empty list.
        String cached = FileCache.getDefault(activity).getString((String) Sdk.getStatic(AnalyticsCache.class, "cacheKey"));
        JSONArray events = new JSONArray(cached == null ? "[]" : cached);
        List<String> results = new ArrayList<String>();
        for (int i = 0; i < events.length(); i++) {
            // Entries without an "event" object, or with another event id, are skipped.
            JSONObject event = events.getJSONObject(i).optJSONObject("event");
            if (event != null && event.getString("eventid").equals(eventId)) {
                JSONObject data = event.getJSONObject("event_data");
                // The code is lower-cased, so results compare as "code:result" whatever case the
                // config used.
                results.add(data.getString("advertCode").toLowerCase() + ":" + data.getString("result"));
            }
        }
        return results;
    }

    public void clear() {
        seen.clear();
        broadcasts.clear();
    }
}
