/*
 * Stand-in for the Mintegral SDK's setting request (its internal name). The setting server cannot
 * be had, so the app gets the default setting stored as its own.
 */
package com.mintegral.msdk.b;

import android.content.Context;
import android.text.TextUtils;

import com.mintegral.msdk.setting.SettingManager;

public class c {

    public void a(Context context, String appId, String appKey) {
        if (!TextUtils.isEmpty(appId)) {
            SettingManager.put(appId, SettingManager.getDefaultSetting());
        }
    }
}
