package com.callalin.fo4.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.callalin.fo4.FakeAppServer;
import com.callalin.fo4.NFOPrefCtl;
import com.callalin.fo4.R;
import com.callalin.fo4.join.NFOLogInActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screen's jobs: logging out (/auth/unregister/, SDK sign-out, stored login cleared,
 * login screen next), the push switch (/conf/pushactive/edit/) and the day and night ad consent
 * switches (/conf/terms/agree/ ids 2 and 3), each stored only once the server accepts it.
 */
@RunWith(RobolectricTestRunner.class)
public class NFOSettingsActivityTest {
    private static final String ENC_KEY = "0123456789abcdef0123456789abcdef";
    private static final String OK = "{\"errorCode\":0,\"errorText\":\"\"}";

    private FakeAppServer mServer;
    private NFOPrefCtl mPref;

    @Before
    public void setUp() throws Exception {
        FakeAppServer.resetSingletons();
        mPref = NFOPrefCtl.getInstance();
        mPref.setEncKey(ENC_KEY);
        mPref.setAccessTokenExpireDate(System.currentTimeMillis() + 2 * 3600000L);
        mPref.setNexonID("player@mail.example");
        mServer = FakeAppServer.install(ENC_KEY, call -> OK);
    }

    private static void confirmLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positive_button).performClick();
    }

    private JSONObject lastBody() throws Exception {
        return new JSONObject(mServer.calls.get(mServer.calls.size() - 1).body);
    }

    @Test
    public void logoutUnregistersClearsTheStoredLoginAndOpensLogin() throws Exception {
        NFOSettingsActivity settings = Robolectric.buildActivity(NFOSettingsActivity.class).setup().get();

        settings.findViewById(R.id.btnLogOut).performClick();
        confirmLatestDialog();
        FakeAppServer.await(settings::isFinishing);

        assertEquals("https://app-api.example/auth/unregister/", mServer.calls.get(0).url);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(NFOLogInActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", mPref.getEncKey());
        assertEquals("", mPref.getNexonID());
    }

    @Test
    public void pushSwitchTurnsPushOffAfterConfirmation() throws Exception {
        NFOSettingsActivity settings = Robolectric.buildActivity(NFOSettingsActivity.class).setup().get();

        settings.findViewById(R.id.alarm_switch_btn).performClick();
        confirmLatestDialog();
        FakeAppServer.await(() -> !mPref.getAlramStatus());

        assertEquals("https://app-api.example/conf/pushactive/edit/", mServer.calls.get(0).url);
        assertFalse(lastBody().getBoolean("pushActivated"));
    }

    @Test
    public void adAndNightAdSwitchesSendTheirTermIds() throws Exception {
        NFOSettingsActivity settings = Robolectric.buildActivity(NFOSettingsActivity.class).setup().get();

        // Night consent is refused while day consent is off.
        settings.findViewById(R.id.night_ad_alarm_switch_btn).performClick();
        settings.findViewById(R.id.ad_alarm_switch_btn).performClick();
        FakeAppServer.await(() -> mPref.getReceiveAdMessage() == 1);
        assertEquals(1, mServer.calls.size());
        assertEquals("https://app-api.example/conf/terms/agree/", mServer.calls.get(0).url);
        assertEquals(2, lastBody().getInt("id"));
        assertTrue(lastBody().getBoolean("isAgree"));

        settings.findViewById(R.id.night_ad_alarm_switch_btn).performClick();
        FakeAppServer.await(() -> mPref.getReceiveNightAdMessage() == 1);
        assertEquals(3, lastBody().getInt("id"));
        assertTrue(lastBody().getBoolean("isAgree"));
    }
}
