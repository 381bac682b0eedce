/*
 * Drives the MTGAuthorityActivity consent screen through Robolectric. With the default setting the
 * screen shows its own consent view in its container; confirming stores the choice, and the next
 * screen starts from it. With a setting that names a page, the screen first puts a web view in the
 * container, swaps in its own view when the page reports an error, and a later timeout leaves the
 * container at one child. The second test puts the app's original setting back afterwards, since
 * SettingManager is reached through static calls.
 */
package com.mintegral.msdk.mtgjscommon.authority.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.mintegral.msdk.base.controller.SdkController;
import com.mintegral.msdk.base.controller.authoritycontroller.AuthorityController;
import com.mintegral.msdk.setting.Setting;
import com.mintegral.msdk.setting.SettingManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AuthorityScreenTest {

    @Test
    public void theConsentScreenFallsBackToItsOwnViewAndStoresTheChoice() throws Exception {
        ActivityController<MTGAuthorityActivity> controller = Robolectric.buildActivity(MTGAuthorityActivity.class).setup();
        MTGAuthorityActivity screen = controller.get();
        // The latest dialog is the one the screen built during setup, and it is expected to be
        // hidden because no page is loading.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(loading.isShowing());
        MTGAuthorityCustomView view = screen.customView;
        // The fallback view is attached straight to the screen's container.
        assertEquals(screen.container, view.getParent());

        view.checkBox.setChecked(true);
        view.okButton.performClick();
        assertTrue(screen.isFinishing());
        // The JSON built for status 1 holds eight entries.
        JSONObject stored = new JSONObject(view.authorityInfoToJsonString(1));
        assertEquals(8, stored.length());
        // Confirming sets the shared AuthorityController's progress status to 1.
        assertEquals(1, AuthorityController.getInstance().getAuthorityInfo().getAuthAppProgressStatus());

        // A fresh screen reads the stored choice back, so its box starts checked.
        MTGAuthorityCustomView again = Robolectric.buildActivity(MTGAuthorityActivity.class).setup().get().customView;
        assertTrue(again.checkBox.isChecked());
        again.checkBox.setChecked(false);
        again.okButton.performClick();
        // Unchecking and confirming again is expected to switch the stored setting off.
        assertFalse(again.isSwitch(AuthorityController.getInstance().getAuthorityInfo()));
    }

    @Test
    public void aPageThatFailsShowsTheOwnViewOnceAndTheTimeoutLeavesIt() throws Exception {
        String appId = SdkController.getInstance().getAppId();
        Setting before = SettingManager.getSetting(appId);
        // A setting with a page URL makes the screen load that page in its web view instead of
        // showing its own view.
        SettingManager.put(appId, new Setting("http://consent.test/page", 1));
        try {
            MTGAuthorityActivity screen = Robolectric.buildActivity(MTGAuthorityActivity.class).setup().get();
            assertEquals(screen.container, screen.webView.getParent());
            // -2 is WebViewClient.ERROR_HOST_LOOKUP; the error is sent through the client the
            // screen installed on its web view, for the screen's own URL.
            shadowOf(screen.webView).getWebViewClient().onReceivedError(screen.webView, -2, "host not found", screen.url);
            assertEquals(screen.container, screen.customView.getParent());
            // Running the main looper 1 s past TIMEOUT makes sure the timeout has fired; the
            // container still holds one child, so the fallback view was not added a second time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MTGAuthorityActivity.TIMEOUT + 1000));
            assertEquals(1, screen.container.getChildCount());
        } finally {
            SettingManager.put(appId, before);
        }
    }
}
