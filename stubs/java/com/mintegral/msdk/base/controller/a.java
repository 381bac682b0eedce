/* Stand-in for the Mintegral SDK's state (its internal name): the context, app id and key given at init. */
package com.mintegral.msdk.base.controller;

import android.content.Context;

public class a {
    private static final a instance = new a();
    private Context context;
    private String appId;
    private String appKey;

    public static a d() {
        return instance;
    }

    public void init(Context context, String appId, String appKey) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.appKey = appKey;
    }

    /** The application context, or null before init. */
    public Context i() {
        return context;
    }

    /** The app id. */
    public String k() {
        return appId;
    }

    /** The app key. */
    public String l() {
        return appKey;
    }

    public String getAppId() {
        return appId;
    }
}
