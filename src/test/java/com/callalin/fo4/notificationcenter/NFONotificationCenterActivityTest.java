/*
 * Checks the notification center's paging, its tap routing and its settings button against a fake
 * app server. The server picks FIRST_CUT or LAST_CUT by the request's cutId, so one screen load
 * produces two requests. open() builds the screen and waits for the first rows. row() forces a
 * layout so that a list child can be read at an adapter position. Each test reads its requests
 * back from mServer.calls in order, and reads started intents from the activity's shadow.
 */
package com.callalin.fo4.notificationcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callalin.fo4.FakeAppServer;
import com.callalin.fo4.NFOExternalLinkActivity;
import com.callalin.fo4.NFOPrefCtl;
import com.callalin.fo4.R;
import com.callalin.fo4.setting.NFOGameNotiSettingsActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The notification center: /noticebox/list/ fills the list twenty at a time from the last id seen,
 * a tap hands the notice's push landing to NFOExternalLinkActivity, and the gear opens the game
 * notification settings.
 */
@RunWith(RobolectricTestRunner.class)
public class NFONotificationCenterActivityTest {
    private static final String ENC_KEY = "0123456789abcdef0123456789abcdef";
    /**
     * Two notices, ids 90 and 80, with hasMore true, so the screen asks again from 80. Notice 90
     * carries its landing URL inside extraData as an escaped JSON string.
     */
    private static final String FIRST_CUT = "{\"errorCode\":0,\"errorText\":\"\",\"result\":{\"hasMore\":true,\"noticeBox\":["
            + "{\"noticeBoxId\":90,\"pushType\":12,\"message\":\"Your post got a reply\",\"sendTime\":0,"
            + "\"extraData\":\"{\\\"landingURL\\\":\\\"https://m.lounge-web.example/talk/7\\\"}\"},"
            + "{\"noticeBoxId\":80,\"pushType\":3,\"message\":\"Cash charged\",\"sendTime\":0,\"extraData\":\"{\\\"amount\\\":100}\"}]}}";
    private static final String LAST_CUT = "{\"errorCode\":0,\"errorText\":\"\",\"result\":{\"hasMore\":false,\"noticeBox\":["
            + "{\"noticeBoxId\":70,\"pushType\":1,\"message\":\"Season news\",\"sendTime\":0}]}}";

    private FakeAppServer mServer;

    @Before
    public void setUp() throws Exception {
        FakeAppServer.resetSingletons();
        NFOPrefCtl pref = NFOPrefCtl.getInstance();
        pref.setEncKey(ENC_KEY);
        pref.setAccessTokenExpireDate(System.currentTimeMillis() + 2 * 3600000L);
        mServer = FakeAppServer.install(ENC_KEY, call -> {
            try {
                // Only cutId 0 gets the first cut; any other id gets LAST_CUT. A body without
                // cutId makes getLong throw, which fails the test through the AssertionError.
                return new JSONObject(call.body).getLong("cutId") == 0 ? FIRST_CUT : LAST_CUT;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    private NFONotificationCenterActivity open() throws Exception {
        NFONotificationCenterActivity screen = Robolectric.buildActivity(NFONotificationCenterActivity.class).setup().get();
        // Any count above zero means the first reply has reached the adapter.
        FakeAppServer.await(() -> ((ListView) screen.findViewById(R.id.alarm_center_listView)).getCount() > 0);
        return screen;
    }

    private static View row(NFONotificationCenterActivity screen, int position) {
        ListView list = screen.findViewById(R.id.alarm_center_listView);
        // Measuring at 480 by 800 and laying out makes the list create child views. Subtracting
        // getFirstVisiblePosition then turns an adapter position into a child index, so the result
        // is null if that row is off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void listLoadsTheFirstCutThenTheNextFromItsLastId() throws Exception {
        NFONotificationCenterActivity screen = open();

        assertEquals("https://app-api.example/noticebox/list/", mServer.calls.get(0).url);
        JSONObject first = new JSONObject(mServer.calls.get(0).body);
        assertEquals(0, first.getLong("cutId"));
        assertEquals(20, first.getInt("size"));
        assertEquals("Your post got a reply", ((TextView) row(screen, 0).findViewById(R.id.noti_desc)).getText().toString());
        // The stored last push id is the newest id from the first cut, 90.
        assertEquals(90, NFOPrefCtl.getInstance().getNotificationCenterLastPushID());

        // The list's end is on screen and the server has more: the next cut follows from id 80.
        ListView list = screen.findViewById(R.id.alarm_center_listView);
        // Footers are left out of the count: two rows from the first cut plus one from the last
        // make 3.
        FakeAppServer.await(() -> list.getCount() - list.getFooterViewsCount() == 3);
        assertEquals(80, new JSONObject(mServer.calls.get(1).body).getLong("cutId"));
        assertEquals("Season news", ((TextView) row(screen, 2).findViewById(R.id.noti_desc)).getText().toString());
        // The second cut does not move the stored id down to 80.
        assertEquals(90, NFOPrefCtl.getInstance().getNotificationCenterLastPushID());
    }

    @Test
    public void aTapHandsThePushLandingToTheLinkRouter() throws Exception {
        NFONotificationCenterActivity screen = open();

        row(screen, 0).findViewById(R.id.itemLayout).performClick();
        Intent landing = shadowOf(screen).getNextStartedActivity();
        assertEquals(NFOExternalLinkActivity.class.getName(), landing.getComponent().getClassName());
        // pushType 12 comes straight from notice 90. landingURLForPush is the landingURL pulled
        // out of that notice's extraData string.
        assertEquals(12, landing.getIntExtra("pushType", 0));
        assertEquals("https://m.lounge-web.example/talk/7", landing.getStringExtra("landingURLForPush"));

        // A fresh screen is opened, so this tap's intent is read from its own shadow and not after
        // the first tap's.
        NFONotificationCenterActivity again = open();
        row(again, 1).findViewById(R.id.itemLayout).performClick();
        Intent cash = shadowOf(again).getNextStartedActivity();
        assertEquals(3, cash.getIntExtra("pushType", 0));
        // Notice 80 has no landingURL, and its extraData string is passed on unchanged.
        assertEquals("{\"amount\":100}", cash.getStringExtra("extraData"));
    }

    @Test
    public void theGearOpensGameNotificationSettings() throws Exception {
        NFONotificationCenterActivity screen = open();

        screen.findViewById(R.id.btn_noti_setting).performClick();

        assertEquals(NFOGameNotiSettingsActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The center finishes after starting the settings screen, so it does not stay under it.
        assertTrue(screen.isFinishing());
    }
}
