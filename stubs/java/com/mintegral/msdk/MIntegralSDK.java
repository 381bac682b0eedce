/* Stand-in for the Mintegral SDK: init records the app's id, key and context for the rest of the SDK. */
package com.mintegral.msdk;

import android.app.Application;

import com.mintegral.msdk.base.controller.a;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
    public static final String APP_ID = "appId";
    public static final String APP_KEY = "appKey";

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(APP_ID, appId);
        map.put(APP_KEY, appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Application application) {
        a.d().init(application, configuration.get(APP_ID), configuration.get(APP_KEY));
    }
}
