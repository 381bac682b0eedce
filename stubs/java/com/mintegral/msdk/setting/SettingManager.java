/* Stand-in for the Mintegral SDK's settings by app id; the default has no consent page and reports installs. */
package com.mintegral.msdk.setting;

import java.util.HashMap;
import java.util.Map;

public class SettingManager {
    private static final SettingManager instance = new SettingManager();
    private static final Map<String, Setting> settings = new HashMap<String, Setting>();

    public static SettingManager getInstance() {
        return instance;
    }

    public static synchronized Setting getSetting(String appId) {
        return settings.get(appId);
    }

    public static Setting getDefaultSetting() {
        return new Setting("", 1);
    }

    public static synchronized void put(String appId, Setting setting) {
        settings.put(appId, setting);
    }
}
