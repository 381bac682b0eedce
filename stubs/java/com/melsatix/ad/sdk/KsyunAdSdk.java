/*
 * Stand-in for the Ksyun ad SDK: a plain ad service behind the first commit's IKsyunAdApi. Init
 * needs an app id and the plugin file; it answers one rewarded-video slot for the app. Loaded
 * slots are shown in the first commit's AdProxyActivity, running this stand-in's plugin screen.
 * Splash and interstitial ads are not served.
 */
package com.melsatix.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.melsatix.ad.sdk.plugin.KsyunPluginManager;
import com.melsatix.ad.sdk.plugin.RewardVideoScreen;
import com.melsatix.ad.sdk.ui.AdProxyActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KsyunAdSdk implements IKsyunAdApi {
    private static final KsyunAdSdk instance = new KsyunAdSdk();
    private final List<String> slots = new ArrayList<String>();
    private final Set<String> loaded = new HashSet<String>();
    public IKsyunAdListener adListener;
    public IKsyunRewardVideoAdListener rewardVideoAdListener;

    public static KsyunAdSdk getInstance() {
        return instance;
    }

    @Override
    public void init(Activity activity, String mediaId, IKsyunAdInitResultListener listener) {
        init(activity, mediaId, "", null, listener);
    }

    @Override
    public void init(Activity activity, String appId, String appKey, IKsyunAdInitResultListener listener) {
        init(activity, appId, appKey, null, listener);
    }

    @Override
    public void init(Activity activity, String mediaId, KsyunAdSdkConfig config, IKsyunAdInitResultListener listener) {
        init(activity, mediaId, "", config, listener);
    }

    @Override
    public void init(Activity activity, String appId, String appKey, KsyunAdSdkConfig config, IKsyunAdInitResultListener listener) {
        if (TextUtils.isEmpty(appId)) {
            listener.onFailure(1001, "no app id");
            return;
        }
        KsyunPluginManager plugins = KsyunPluginManager.getInstance(activity);
        if (plugins.getPluginPath() == null) {
            listener.onFailure(1002, "no plugin: " + plugins.getFailure());
            return;
        }
        slots.clear();
        slots.add(appId + "_reward_video");
        Map<String, String> result = new HashMap<String, String>();
        try {
            result.put("KeyAdSlots", new JSONArray().put(new JSONObject().put("adslot_id", slots.get(0))).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onSuccess(result);
    }

    @Override
    public void loadAd(String slotId, final IKsyunAdLoadListener listener) {
        load(Collections.singletonList(slotId), listener);
    }

    @Override
    public void loadAd(IKsyunAdLoadListener listener) {
        load(new ArrayList<String>(slots), listener);
    }

    private void load(final List<String> slotIds, final IKsyunAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (slotIds.isEmpty() || !slots.containsAll(slotIds)) {
                    listener.onAdInfoFailed(2001, "unknown slot");
                    return;
                }
                listener.onAdInfoSuccess();
                for (String slotId : slotIds) {
                    loaded.add(slotId);
                    listener.onAdLoaded(slotId);
                }
            }
        });
    }

    @Override
    public boolean hasAd(String slotId) {
        return loaded.contains(slotId);
    }

    @Override
    public void showAd(Activity activity, String slotId) {
        if (!loaded.remove(slotId)) {
            if (adListener != null) {
                adListener.onShowFailed(slotId, 2002, "no ad loaded");
            }
            return;
        }
        Intent intent = new Intent(activity, AdProxyActivity.class);
        intent.putExtra(AdProxyActivity.KEY_PLUGIN_CLASS_NAME, RewardVideoScreen.class.getName());
        intent.putExtra(RewardVideoScreen.KEY_SLOT_ID, slotId);
        activity.startActivity(intent);
    }

    @Override
    public SplashAd initSplashAd(Activity activity, ViewGroup viewGroup, String slotId, int timeoutMs, boolean jumpAlbum, SplashAdListener listener) {
        return null;
    }

    @Override
    public void setSplashAdListener(SplashAdListener listener) {
    }

    @Override
    public void removeSplashAdListener() {
    }

    @Override
    public InterstitialAd initInterstitialAd(Activity activity, String slotId, boolean jumpAlbum, InterstitialAdListener listener) {
        return null;
    }

    @Override
    public void setInterstitialAdListener(InterstitialAdListener listener) {
    }

    @Override
    public void removeInterstitialAdListener() {
    }

    @Override
    public void setRewardVideoAdListener(IKsyunRewardVideoAdListener listener) {
        rewardVideoAdListener = listener;
    }

    @Override
    public void setAdListener(IKsyunAdListener listener) {
        adListener = listener;
    }

    @Override
    public void removeAdListener() {
        adListener = null;
    }

    @Override
    public void removeRewardVideoAdListener() {
        rewardVideoAdListener = null;
    }

    @Override
    public void removeAllListener() {
        adListener = null;
        rewardVideoAdListener = null;
    }

    @Override
    public String getSdkVersion() {
        return "1.0.0";
    }

    @Override
    public void clearCache() {
        loaded.clear();
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void setAutoCachedAdSlot(String slotId) {
        if (!slots.contains(slotId)) {
            slots.add(slotId);
        }
    }
}
