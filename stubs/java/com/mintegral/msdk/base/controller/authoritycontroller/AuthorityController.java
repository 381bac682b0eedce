/*
 * Stand-in for the Mintegral SDK's consent store: the statuses the consent screen sets, kept in
 * the app's preferences once the SDK has a context, and the listener told how the screen went.
 */
package com.mintegral.msdk.base.controller.authoritycontroller;

import android.content.Context;
import android.util.Log;

import com.mintegral.msdk.base.controller.a;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorityController {
    private static final String PREFS = "mintegral_authority";
    private static final AuthorityController instance = new AuthorityController();
    private String statuses = "{}";

    public interface PopWindowListener {
        void onShowPopWindowStatusFaile(String message);

        void onShowPopWindowStatusSucessful();
    }

    public PopWindowListener popWindowListener = new PopWindowListener() {
        public void onShowPopWindowStatusFaile(String message) {
            Log.w("AuthorityController", "consent page failed: " + message);
        }

        public void onShowPopWindowStatusSucessful() {
            Log.i("AuthorityController", "consent page shown");
        }
    };

    public static AuthorityController getInstance() {
        return instance;
    }

    public synchronized void setAuthorityInfo(String json) {
        statuses = json;
        Context context = a.d().i();
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("statuses", json).apply();
        }
    }

    public synchronized AuthorityInfoBean getAuthorityInfo() {
        Context context = a.d().i();
        String stored = context == null ? statuses : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("statuses", statuses);
        try {
            return new AuthorityInfoBean(new JSONObject(stored));
        } catch (JSONException e) {
            return new AuthorityInfoBean(new JSONObject());
        }
    }
}
