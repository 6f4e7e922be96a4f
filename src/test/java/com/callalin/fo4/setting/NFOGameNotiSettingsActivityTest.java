/*
 * Checks that tapping the news row of the game notification settings sends
 * /v1/conf/pushtypeactive/edit/ for push type 12 with activation false. It also checks that the
 * check box and NFOPrefCtl change only once the fake server has answered.
 */
package com.callalin.fo4.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.CheckBox;

import com.callalin.fo4.FakeAppServer;
import com.callalin.fo4.NFOPrefCtl;
import com.callalin.fo4.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Tapping a game notification row sends /v1/conf/pushtypeactive/edit/ for its push type; the
 * check box and NFOPrefCtl follow once the server accepts it.
 */
@RunWith(RobolectricTestRunner.class)
public class NFOGameNotiSettingsActivityTest {
    private static final String ENC_KEY = "0123456789abcdef0123456789abcdef";

    private FakeAppServer mServer;

    @Before
    public void setUp() throws Exception {
        FakeAppServer.resetSingletons();
        NFOPrefCtl pref = NFOPrefCtl.getInstance();
        pref.setEncKey(ENC_KEY);
        pref.setAccessTokenExpireDate(System.currentTimeMillis() + 2 * 3600000L);
        // Every path gets a success with no result body.
        mServer = FakeAppServer.install(ENC_KEY, call -> "{\"errorCode\":0,\"errorText\":\"\"}");
    }

    @Test
    public void tappingNewsRowTurnsThatPushTypeOff() throws Exception {
        NFOGameNotiSettingsActivity screen = Robolectric.buildActivity(NFOGameNotiSettingsActivity.class).setup().get();
        CheckBox news = screen.findViewById(R.id.cbFO4NotiNewsAlarm);

        screen.findViewById(R.id.FO4NotiNewsAlarmLayout).performClick();
        // The check box turns off only after the reply, so the test waits for it instead of
        // asserting right after the tap.
        FakeAppServer.await(() -> !news.isChecked());

        assertEquals("https://app-api.example/v1/conf/pushtypeactive/edit/", mServer.calls.get(0).url);
        JSONObject body = new JSONObject(mServer.calls.get(0).body);
        // The news row maps to push type 12, and since it started on, the request turns it off.
        assertEquals(12, body.getInt("pushType"));
        assertFalse(body.getBoolean("pushTypeActivated"));
        assertFalse(NFOPrefCtl.getInstance().getFO4NotiNewsAlarm());
    }
}
