/*
 * Builds and caches ad adapter instances for three ad types by loading classes through reflection.
 * On init, each type whose switch AdvertChecker reports open takes its ad codes from
 * OnlineConfig's control list. It appends each code to a fixed class-name prefix, checks the class
 * against the expected base class, and instantiates it. Adapters go into a per-type map keyed by
 * their own lowercased code, which getAdapters exposes.
 */
package com.drateno.advert.factory;

import android.content.Context;
import android.util.Log;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.utils.AdvertChecker;
import com.drateno.advert.config.AdConfigItem;
import com.drateno.advert.config.OnlineConfig;
import com.drateno.core.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AdvertAdapterFactory {

    public enum AdvertType {
        Interstitial,
        Video,
        Banner,
    }

    /**
     * Filled only by init and returned directly by getAdapters, so callers see the live maps.
     */
    private Map<String, AdvertAdapter> interstitialAdapters;
    private Map<String, AdvertAdapter> videoAdapters;
    private Map<String, AdvertAdapter> bannerAdapters;

    private static AdvertAdapterFactory instance;

    /**
     * Created on the first call; later calls return the same instance and its maps.
     */
    public static AdvertAdapterFactory getInstance() {
        if (instance == null) {
            instance = new AdvertAdapterFactory();
        }
        return instance;
    }

    private AdvertAdapterFactory(){
        interstitialAdapters = new HashMap<String, AdvertAdapter>();
        videoAdapters = new HashMap<String, AdvertAdapter>();
        bannerAdapters = new HashMap<String, AdvertAdapter>();
    }

    /**
     * A null type matches no branch and returns null.
     */
    public Map<String, AdvertAdapter> getAdapters(AdvertType type) {
        if(type == AdvertType.Interstitial) {
            return interstitialAdapters;
        } else if(type == AdvertType.Video) {
            return videoAdapters;
        } else if(type == AdvertType.Banner) {
            return bannerAdapters;
        }

        return null;
    }

    /**
     * Set before any loading, so a second call does nothing even if some adapters failed to load.
     */
    private boolean initialized = false;

    public void init(Context context) {
        if (initialized) {
            Log.i("drateno-games-sdk", "已经初始化广告列表");
            return;
        }
        initialized = true;
        // Each entry pairs a type with its class-name prefix, the base class the loaded class must
        // extend, and the map to fill.
        AdapterInfo[] adapterInfos = new AdapterInfo[] {
                new AdapterInfo(AdvertType.Interstitial, "com.pritetor.adapter.interstitial.AdvertAdapter", com.drateno.advert.interstitial.InterstitialAdapter.class, interstitialAdapters),
                new AdapterInfo(AdvertType.Video, "com.pritetor.adapter.video.AdvertAdapter", com.drateno.advert.video.VideoAdapter.class, videoAdapters),
                new AdapterInfo(AdvertType.Banner, "com.pritetor.adapter.banner.AdvertAdapter", com.drateno.advert.banner.BannerAdapter.class, bannerAdapters),
        };
        for (int i = 0; i < adapterInfos.length; i++) {
            loadAdapter(context, adapterInfos[i]);
        }

    }

    // 通过反射加载在线配置中列出的广告适配器
    private void loadAdapter(Context context,AdapterInfo adapterInfo) {
        List<String> advertCodes = getAdvertCodes(adapterInfo);
        for (int i = 0; i < advertCodes.size(); i++) {
            try {
                // The class name is the prefix followed by the code, which the config lowercases.
                // For code "ada" the interstitial class is
                // com.pritetor.adapter.interstitial.AdvertAdapterada.
                String qualifiedClassName = adapterInfo.className + advertCodes.get(i);
                Class<?> operationClass = Class.forName(qualifiedClassName);
                if (operationClass != null) {
                    // Throws ClassCastException when the class does not extend the expected base
                    // class. It is caught below, so that code is skipped.
                    operationClass.asSubclass(adapterInfo.adapterClass);
                    AdvertAdapter adapter = (AdvertAdapter) operationClass.newInstance();
                    // Keyed by the code the adapter reports, not the config code; two adapters
                    // with the same code leave only the later one.
                    adapterInfo.adapters.put(adapter.getAdvertCode().toLowerCase(Locale.getDefault()), adapter);
                    Logger.debug("AdvertAdapterFactory --- 实例化广告" + qualifiedClassName + ", 地址 = " + adapter);
                }
            } catch (Exception e) {
            } catch (Error e) {
            }
        }
    }

    /**
     * Gives an empty list when the type's switch is closed, so no adapter of that type loads.
     * Otherwise the codes keep control-list order.
     */
    private List<String> getAdvertCodes(AdapterInfo adapterInfo) {
        List<AdConfigItem> control = new ArrayList<>();
        if (adapterInfo.type == AdvertType.Interstitial && AdvertChecker.isInterstitialOpen()) {
            control = OnlineConfig.getAdControlList(OnlineConfig.ConfigAdType.Platform_InterstitialAd);
        } else if (adapterInfo.type == AdvertType.Video && AdvertChecker.isVideoOpen()) {
            control = OnlineConfig.getAdControlList(OnlineConfig.ConfigAdType.Platform_VideoAd);
        } else if (adapterInfo.type == AdvertType.Banner && AdvertChecker.isBannerOpen()) {
            control = OnlineConfig.getAdControlList(OnlineConfig.ConfigAdType.Platform_BannerAd);
        }
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < control.size(); i++) {
            codes.add(control.get(i).getAdvertCode());
        }
        return codes;
    }

    private class AdapterInfo {
        public AdvertType type;
        public String className;
        public Class<?> adapterClass;
        public Map<String, AdvertAdapter> adapters;

        public AdapterInfo(AdvertType type, String className, Class<?> adapterClass, Map<String, AdvertAdapter> adapters) {
            this.type = type;
            this.className = className;
            this.adapterClass = adapterClass;
            this.adapters = adapters;
        }
    }


}
