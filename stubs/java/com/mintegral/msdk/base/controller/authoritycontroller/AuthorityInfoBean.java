/* Stand-in for the Mintegral SDK's consent statuses, 1 allowed and 0 not. */
package com.mintegral.msdk.base.controller.authoritycontroller;

import org.json.JSONObject;

public class AuthorityInfoBean {
    private final JSONObject statuses;

    AuthorityInfoBean(JSONObject statuses) {
        this.statuses = statuses;
    }

    private int status(String key) {
        return statuses.optString(key).equals("1") ? 1 : 0;
    }

    public int getAuthGenDataStatus() {
        return status("authority_general_data");
    }

    public int getAuthDeviceIdStatus() {
        return status("authority_device_id");
    }

    public int getAuthGpsStatus() {
        return status("authority_gps");
    }

    public int getAuthImeiAndMacStatus() {
        return status("authority_imei_mac");
    }

    public int getAuthAndroidIdStatus() {
        return status("authority_android_id");
    }

    public int getAuthAppListStatus() {
        return status("authority_applist");
    }

    public int getAuthAppDownloadStatus() {
        return status("authority_app_download");
    }

    public int getAuthAppProgressStatus() {
        return status("authority_app_progress");
    }
}
