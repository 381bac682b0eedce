/*
 * Stand-in for the Ksyun plugin's rewarded-video screen: a plain coloured screen inside the proxy
 * activity. Shown, it reports the show, completion and reward and closes itself; closing reports
 * the close. Permission results it is handed are logged.
 */
package com.melsatix.ad.sdk.plugin;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.melsatix.ad.sdk.KsyunAdSdk;
import com.melsatix.ad.sdk.PluginActivityInterface;

public class RewardVideoScreen implements PluginActivityInterface {
    public static final String KEY_SLOT_ID = "slot_id";
    private Activity proxy;
    private String slotId;
    private boolean shown;

    @Override
    public void setProxy(Activity proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onCreate(Bundle extras) {
        slotId = extras.getString(KEY_SLOT_ID);
        View video = new View(proxy);
        video.setBackgroundColor(Color.rgb(0, 102, 204));
        proxy.setContentView(video);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
        if (shown) {
            return;
        }
        shown = true;
        KsyunAdSdk sdk = KsyunAdSdk.getInstance();
        if (sdk.adListener != null) {
            sdk.adListener.onShowSuccess(slotId);
            sdk.adListener.onADComplete(slotId);
        }
        if (sdk.rewardVideoAdListener != null) {
            sdk.rewardVideoAdListener.onAdAwardSuccess(slotId);
        }
        proxy.finish();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        if (KsyunAdSdk.getInstance().adListener != null) {
            KsyunAdSdk.getInstance().adListener.onADClose(slotId);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            Log.i("RewardVideoScreen", "permission " + permissions[i] + (grantResults[i] == 0 ? " granted" : " denied"));
        }
    }
}
