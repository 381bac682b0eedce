/*
 * Keeps one JSON config per app key in private SharedPreferences and fetches it from a fixed
 * config URL. init records the application context and starts a fetch. The download runs on a new
 * thread and its result is posted to the main looper, where it is stored and ACTION_CONFIG is
 * broadcast. A failed fetch leaves any stored config in place, and onResume asks again only while
 * nothing is stored.
 */
package com.drateno.onlineconfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drateno.core.util.Logger;
import com.drateno.net.HttpClientProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the game's online config by its app key, keeps it on the device and announces a new one
 * with the broadcast that AdvertHelper waits for.
 */
public class OnlineConfigManager {
    public static final String ACTION_CONFIG = "cn.drateno.broadcastreceiverregister.OnlineConfig";
    private static final String CONFIG_URL = "https://config.example/config?appkey=";
    private static final String PREFS = "drateno_online_config";
    private static final String KEY_CONFIG = "config";

    /** Channel reported by the statistics when the manifest names none. */
    public static String defaultChannelCode = "default";

    private static OnlineConfigManager instance;
    private Context context;
    private String appKey = "";
    /**
     * Set by fetch and cleared on the main thread when the download ends, so only one download
     * runs at a time.
     */
    private boolean fetching = false;

    public static synchronized OnlineConfigManager getInstance() {
        if (instance == null) {
            instance = new OnlineConfigManager();
        }
        return instance;
    }

    /** Remembers the context; with a key, fetches that key's config in the background. */
    public void init(Context context, String appKey) {
        // prefs() and the broadcast both use this application context, which stays valid after the
        // calling activity is gone.
        this.context = context.getApplicationContext();
        // With an empty key nothing is fetched and appKey keeps its previous value, which starts
        // as "", so onResume fetches only after a non-empty key has been given.
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        this.appKey = appKey;
        fetch();
    }

    /** A config that failed to arrive is asked for again when the game comes back. */
    public void onResume(Activity activity) {
        // Retries only while no config is stored; once one is stored, new fetches come only from
        // init.
        if (!TextUtils.isEmpty(appKey) && !hasLocalConfig()) {
            fetch();
        }
    }

    public boolean hasLocalConfig() {
        // False before init, because prefs() needs the context.
        return context != null && prefs().contains(KEY_CONFIG);
    }

    /** The stored config, or null when none is stored. */
    public JSONObject getConfig() throws JSONException {
        String config = context == null ? null : prefs().getString(KEY_CONFIG, null);
        return config == null ? null : new JSONObject(config);
    }

    public String getConfigParam(String key, String defaultValue) {
        try {
            JSONObject config = getConfig();
            // isNull covers both a missing key and a JSON null. Other values come back as text, so
            // {"n":5} gives "5" for key n.
            return config == null || config.isNull(key) ? defaultValue : config.optString(key, defaultValue);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * synchronized together with the fetching check, so two callers cannot both start a download.
     */
    private synchronized void fetch() {
        if (fetching) {
            return;
        }
        fetching = true;
        final String url;
        try {
            url = HttpClientProvider.serverUrl(CONFIG_URL + URLEncoder.encode(appKey, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String config = download(url);
                // The result is handled on the main thread, where fetching is cleared and the
                // preferences and broadcast are used.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        fetching = false;
                        if (config == null) {
                            Logger.warn("OnlineConfig: no config for " + appKey);
                            return;
                        }
                        // commit writes synchronously, so the new config can be read before the
                        // broadcast reaches its receivers.
                        prefs().edit().putString(KEY_CONFIG, config).commit();
                        Logger.debug("OnlineConfig: stored " + config);
                        // Sent after every stored config, even when the content repeats the
                        // previous one.
                        context.sendBroadcast(new Intent(ACTION_CONFIG));
                    }
                });
            }
        }).start();
    }

    /** The body of a 200 answer that is a JSON object, else null. */
    private static String download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Any status other than 200 counts as no config.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            String body = out.toString("UTF-8");
            // Parsed only to reject a body that is not a JSON object; the raw text is what gets
            // stored.
            new JSONObject(body);
            return body;
        } catch (IOException | JSONException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
