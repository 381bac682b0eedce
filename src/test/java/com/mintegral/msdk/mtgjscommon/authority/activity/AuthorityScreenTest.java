package com.mintegral.msdk.mtgjscommon.authority.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.mintegral.msdk.base.controller.authoritycontroller.AuthorityController;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AuthorityScreenTest {

    @Test
    public void theConsentScreenFallsBackToItsOwnViewAndStoresTheChoice() throws Exception {
        ActivityController<MTGAuthorityActivity> controller = Robolectric.buildActivity(MTGAuthorityActivity.class).setup();
        MTGAuthorityActivity screen = controller.get();
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(loading.isShowing());
        MTGAuthorityCustomView view = screen.customView;
        assertEquals(screen.container, view.getParent());

        view.checkBox.setChecked(true);
        view.okButton.performClick();
        assertTrue(screen.isFinishing());
        JSONObject stored = new JSONObject(view.authorityInfoToJsonString(1));
        assertEquals(8, stored.length());
        assertEquals(1, AuthorityController.getInstance().getAuthorityInfo().getAuthAppProgressStatus());

        MTGAuthorityCustomView again = Robolectric.buildActivity(MTGAuthorityActivity.class).setup().get().customView;
        assertTrue(again.checkBox.isChecked());
        again.checkBox.setChecked(false);
        again.okButton.performClick();
        assertFalse(again.isSwitch(AuthorityController.getInstance().getAuthorityInfo()));
    }

}
