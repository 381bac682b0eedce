/* Stand-in for the Mintegral SDK's setting store (its internal name), over SettingManager. */
package com.mintegral.msdk.b;

import com.mintegral.msdk.setting.SettingManager;

public class b {

    public static SettingManager a() {
        return SettingManager.getInstance();
    }

    /** The setting stored for the app, or null. */
    public static a_2 b(String appId) {
        return SettingManager.getSetting(appId);
    }

    public static a_2 b() {
        return SettingManager.getDefaultSetting();
    }
}
