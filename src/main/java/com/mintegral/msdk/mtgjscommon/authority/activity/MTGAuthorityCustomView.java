/*
 * Builds the built-in authority view from the mintegral_jscommon_authoritylayout resource: a web
 * view showing a fixed local info page, one checkbox and an OK button. The checkbox starts checked
 * when any of the eight statuses in AuthorityController's stored info equals 1. On OK, the single
 * checkbox value is written to all eight authority keys as one JSON string, handed to
 * AuthorityController.setAuthorityInfo, and an Activity host is finished.
 */
package com.mintegral.msdk.mtgjscommon.authority.activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.base.controller.authoritycontroller.AuthorityController;
import com.mintegral.msdk.base.controller.authoritycontroller.AuthorityInfoBean;
import com.mintegral.msdk.base.utils.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MTGAuthorityCustomView extends RelativeLayout {

    public WebView webViewContent;
    public CheckBox checkBox;
    public Button okButton;

    public MTGAuthorityCustomView(final Context context) {
        super(context);
        initView(context);
    }

    private void initView(final Context context) {

        // Resource ids are resolved by name at run time through ResourceUtil, so the layout and
        // these ids must exist under these names in the host app's resources.
        int layoutRes = ResourceUtil.getIdentifier(getContext(), "mintegral_jscommon_authoritylayout", "layout");

        View authorityView = null;

        // Inflating with this view as root attaches the layout and returns the root, so
        // authorityView is this custom view itself.
        if ((authorityView = LayoutInflater.from(getContext()).inflate(layoutRes, this)) != null) {
            webViewContent = (WebView) authorityView.findViewById(ResourceUtil.getIdentifier(getContext(), "mintegral_jscommon_webcontent", "id"));
            checkBox = (CheckBox) authorityView.findViewById(ResourceUtil.getIdentifier(getContext(), "mintegral_jscommon_checkBox", "id"));
            okButton = (Button) authorityView.findViewById(ResourceUtil.getIdentifier(getContext(), "mintegral_jscommon_okbutton", "id"));
            webViewContent.getSettings().setJavaScriptEnabled(true);
            webViewContent.getSettings().setDefaultTextEncodingName("utf-8");
            webViewContent.loadUrl(MIntegralConstans.AUTHORITY_DEFAULTLOCAL_INFO_URL);

            // Because authorityView is this view, these params apply to the custom view; an
            // addView call that passes its own params replaces them.
            authorityView.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            okButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps the checkbox to 1 or 0, so checked grants every permission and
                    // unchecked revokes every one.
                    int isChecked = 0;
                    if (checkBox.isChecked()) {
                        isChecked = 1;
                    } else {
                        isChecked = 0;
                    }
                    AuthorityController.getInstance().setAuthorityInfo(
                            authorityInfoToJsonString(isChecked));
                    // Only an Activity context is finished, and any other context leaves the view
                    // in place after saving.
                    if(context instanceof Activity){
                        ((Activity)context).finish();}
                }
            });

            // setChecked only shows the stored state and does not fire the click listener, so
            // nothing is saved until OK is pressed.
            checkBox.setChecked(isSwitch(AuthorityController.getInstance().getAuthorityInfo()));
        }

    }

    /**
     * Returns true if at least one of the eight statuses is exactly 1, and any other value such as
     * 0 or 2 counts as off. For example, all zeros except GPS at 1 gives true. info must be
     * non-null.
     */
    public boolean isSwitch(AuthorityInfoBean info) {
        boolean res = false;
        int isDeviceIdSwitch = info.getAuthDeviceIdStatus();
        int isAndroidSwitch = info.getAuthAndroidIdStatus();
        int isGpsSwitch = info.getAuthGpsStatus();
        int isImeiAndMacSwitch = info.getAuthImeiAndMacStatus();
        int isGeneralDataSwitch = info.getAuthGenDataStatus();
        int isAppListSwitch = info.getAuthAppListStatus();
        int isAppDownloadStateSwitch = info.getAuthAppDownloadStatus();
        int isAppProgressStateSwitch = info.getAuthAppProgressStatus();
        if (isAndroidSwitch == 1
                || isAppDownloadStateSwitch == 1
                || isAppListSwitch == 1
                || isAppProgressStateSwitch == 1
                || isDeviceIdSwitch == 1
                || isGeneralDataSwitch == 1
                || isGpsSwitch == 1
                || isImeiAndMacSwitch == 1
                ) {
            res = true;
        } else {
            res = false;
        }
        return res;
    }

    /**
     * Every key gets the same string value, so isChecked 1 yields "1" for all eight keys. Values
     * are stored as strings, not numbers, and an empty string is returned if a put throws.
     */
    public String authorityInfoToJsonString(int isChecked) {
        JSONObject authorityjson = new JSONObject();
        try {
            authorityjson.put("authority_general_data", String.valueOf(isChecked));
            authorityjson.put("authority_device_id", String.valueOf(isChecked));
            authorityjson.put("authority_gps", String.valueOf(isChecked));
            authorityjson.put("authority_imei_mac", String.valueOf(isChecked));
            authorityjson.put("authority_android_id", String.valueOf(isChecked));
            authorityjson.put("authority_applist", String.valueOf(isChecked));
            authorityjson.put("authority_app_download", String.valueOf(isChecked));
            authorityjson.put("authority_app_progress", String.valueOf(isChecked));
            return authorityjson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

}
