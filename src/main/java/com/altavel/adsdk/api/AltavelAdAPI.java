package com.altavel.adsdk.api;

import android.content.Context;

import com.altavel.adsdk.ClickParser;
import com.altavel.adsdk.net.HttpUtil;
import com.altavel.adsdk.utils.BuildUrl;

/**
 * Tells the ad server that an ad slot of the app is in use.
 */
public class AltavelAdAPI {
    private static final int TASK_SIGN_IN = 261;
    private static final AltavelAdAPI instance = new AltavelAdAPI();

    public static AltavelAdAPI getInstance() {
        return instance;
    }

    /**
     * Has no listener, so the answer is parsed and then dropped. The URL goes through
     * HttpUtil.serverUrl, so the altavel.server setting redirects it too.
     */
    public void signIn(Context context, String appid, String slotid) {
        HttpUtil.AddTaskToQueueHead("https://api.sample-ads.example/phone/signin.php?slotid=" + slotid
                + BuildUrl.BuildSignIn(context, appid), TASK_SIGN_IN, new ClickParser(), null);
    }
}
