/*
 * Drives the cash history screen under Robolectric against a fake app server that answers the
 * charge and usage URLs with fixed lists and any other URL with a balance. The first test waits
 * for three calls and checks the week range sent, the shown balance and the list rows. It then
 * taps the custom-period button, runs the term-select screen, hands its result back, and checks
 * the fourth charge request and the shown period. The second test restores the screen from a saved
 * bundle and checks the usage range it sends, and the third parses a usage answer directly.
 */
package com.callalin.fo4.nexoncash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.callalin.fo4.FakeAppServer;
import com.callalin.fo4.NFOPrefCtl;
import com.callalin.fo4.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The cash history screen: /nexoncash/cash/charge/ and /cash/usage/ lists for the last week, the
 * balance, and the charge list again for a month picked on the term-select screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NFONexonCashHistoryActivityTest {
    /**
     * The same key is set in the preferences and passed to the fake server.
     */
    private static final String ENC_KEY = "0123456789abcdef0123456789abcdef";

    private FakeAppServer mServer;

    @Before
    public void setUp() throws Exception {
        // As on Android 14 and later: a receiver registered at run time must say whether it is exported.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        // Resets shared singletons so each test starts from the same state before the preferences
        // are written.
        FakeAppServer.resetSingletons();
        NFOPrefCtl pref = NFOPrefCtl.getInstance();
        pref.setEncKey(ENC_KEY);
        // Sets the access-token expiry 7,200,000 ms (two hours) from now, before the screen
        // starts.
        pref.setAccessTokenExpireDate(System.currentTimeMillis() + 2 * 3600000L);
        // Routes calls by URL suffix, and the last branch answers any other call. Here that is the
        // balance request: paid 3000 plus free 500 is the 3,500 the screen shows.
        mServer = FakeAppServer.install(ENC_KEY, call -> {
            if (call.url.endsWith("/nexoncash/cash/charge/")) {
                return "{\"errorCode\":0,\"errorText\":\"\",\"result\":[{\"amount\":5000,\"chargeDate\":1767312000000,\"status\":\"Done\",\"chargeTypeName\":\"Toss\"}]}";
            }
            if (call.url.endsWith("/nexoncash/cash/usage/")) {
                return "{\"errorCode\":0,\"errorText\":\"\",\"result\":[{\"useAmount\":1200,\"useDate\":1767312000000,\"status\":\"Used\",\"serviceName\":\"FC\"},"
                        + "{\"useAmount\":300,\"useDate\":1767312000000,\"status\":\"Used\",\"serviceName\":\"FC\"}]}";
            }
            return "{\"errorCode\":0,\"errorText\":\"\",\"result\":{\"paidAmount\":3000,\"freeAmount\":500}}";
        });
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.validateReceiverExportFlags");
    }

    /**
     * Returns the list of the first attached fragment of the given class; if none is attached, the
     * AssertionError names the page.
     */
    private static ListView list(NFONexonCashHistoryActivity screen, Class<? extends Fragment> page) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.lstView);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /**
     * Builds a fresh row view from the adapter for the given position, so the check does not
     * depend on the list having laid out its rows.
     */
    private static String amountOfRow(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.textAmount)).getText().toString();
    }

    @Test
    public void showsListsForTheWeekAndThenForThePickedMonth() throws Exception {
        NFONexonCashHistoryActivity screen = Robolectric.buildActivity(NFONexonCashHistoryActivity.class).setup().get();
        // Three calls are expected at start: index 0 is charge, index 2 is usage, and index 1 is
        // the other request answered with the balance. The wait also requires the usage page to be
        // attached.
        FakeAppServer.await(() -> mServer.calls.size() == 3 && screen.getSupportFragmentManager().getFragments()
                .stream().anyMatch(f -> f instanceof NFONexonCashUsageListFragment));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar weekAgo = Calendar.getInstance();
        // The range covers today and the six days before it. With today on the 10th, startDate is
        // the 4th and endDate is the 11th, so the sent end date is the day after the last day
        // covered.
        weekAgo.add(Calendar.DATE, -6);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Calls 0 and 2 are the charge and usage requests, and both must carry the same week
        // range.
        for (int i : new int[] {0, 2}) {
            JSONObject body = new JSONObject(mServer.calls.get(i).body);
            assertEquals(day.format(weekAgo.getTime()), body.getString("startDate"));
            assertEquals(day.format(tomorrow.getTime()), body.getString("endDate"));
        }
        assertEquals("https://app-api.example/nexoncash/cash/charge/", mServer.calls.get(0).url);
        assertEquals("https://app-api.example/nexoncash/cash/usage/", mServer.calls.get(2).url);
        // The balance gets a thousands separator: 3000 + 500 shows as 3,500.
        assertEquals("3,500", ((TextView) screen.findViewById(R.id.txtCash)).getText().toString());
        ListView charges = list(screen, NFONexonCashChargeListFragment.class);
        assertEquals(1, charges.getAdapter().getCount());
        // Row amounts get a thousands separator and the 원 suffix, so 5000 becomes 5,000원.
        assertEquals("5,000원", amountOfRow(charges, 0));
        ListView usages = list(screen, NFONexonCashUsageListFragment.class);
        assertEquals(2, usages.getAdapter().getCount());
        // Only the first of the two usage rows is checked: 1200 shows as 1,200원.
        assertEquals("1,200원", amountOfRow(usages, 0));

        // A custom period, tapped on "Select period": the term-select screen's default pick is the current month.
        View period = screen.findViewById(R.id.btn_custom);
        int[] at = new int[2];
        // The button's position in the window, used to aim the touch at its centre.
        period.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down event and then an up event at the button's centre, sent through the
            // activity's dispatchTouchEvent.
            screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + period.getWidth() / 2f, at[1] + period.getHeight() / 2f, 0));
        }
        // Runs pending main-thread work so the click has started the term-select screen before the
        // next started activity is read.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(NFONexonCashHistoryTermSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The term-select screen is built from the intent the history screen started, so it gets
        // the same extras.
        NFONexonCashHistoryTermSelectActivity terms = Robolectric.buildActivity(NFONexonCashHistoryTermSelectActivity.class, pick.intent).setup().get();
        // Inquiry with the default pick finishes with RESULT_OK, and its result intent is handed
        // back to the history screen by hand below.
        terms.findViewById(R.id.btnInquiry).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(terms).getResultIntent());
        // Exactly one more call is expected: a new charge request for the picked month.
        FakeAppServer.await(() -> mServer.calls.size() == 4);

        Calendar first = Calendar.getInstance();
        // For a 30-day month, startDate is the 1st, endDate is the 1st of the next month, and the
        // shown period ends on the 30th.
        first.set(Calendar.DAY_OF_MONTH, 1);
        Calendar nextFirst = (Calendar) first.clone();
        nextFirst.add(Calendar.MONTH, 1);
        Calendar last = (Calendar) nextFirst.clone();
        last.add(Calendar.DATE, -1);
        JSONObject body = new JSONObject(mServer.calls.get(3).body);
        assertEquals("https://app-api.example/nexoncash/cash/charge/", mServer.calls.get(3).url);
        assertEquals(day.format(first.getTime()), body.getString("startDate"));
        // As with the week, the request's end date is one day past the last day the screen shows.
        assertEquals(day.format(nextFirst.getTime()), body.getString("endDate"));
        SimpleDateFormat shown = new SimpleDateFormat("yyyy.MM.dd");
        assertEquals(shown.format(first.getTime()) + " ~ " + shown.format(last.getTime()),
                ((TextView) screen.findViewById(R.id.txtPeriod)).getText().toString());
    }

    @Test
    public void aRestoredScreenFetchesEachListWithItsOwnSavedRange() throws Exception {
        // Saved state with separate yyyyMMdd ranges for the charge and usage pages, with tab 0
        // selected.
        Bundle saved = new Bundle();
        saved.putInt("tabIdx", 0);
        saved.putString("ChargeViewFromDate", "20240101");
        saved.putString("ChargeViewToDate", "20240131");
        saved.putString("UsageViewFromDate", "20240210");
        saved.putString("UsageViewToDate", "20240220");
        // Passing the bundle to both create and postCreate restores the screen the way a recreated
        // activity is restored.
        Robolectric.buildActivity(NFONexonCashHistoryActivity.class).create(saved).start().postCreate(saved).resume().visible();
        // Each poll searches a fresh copy of the call list.
        FakeAppServer.await(() -> new ArrayList<>(mServer.calls).stream().anyMatch(c -> c.url.endsWith("/cash/usage/")));

        for (FakeAppServer.Call call : new ArrayList<>(mServer.calls)) {
            if (call.url.endsWith("/cash/usage/")) {
                assertEquals("2024-02-10", new JSONObject(call.body).getString("startDate"));
                // The saved end 20240220 is sent as 2024-02-21, one day later, matching the
                // end-date rule of the other requests.
                assertEquals("2024-02-21", new JSONObject(call.body).getString("endDate"));
            }
        }
    }

    @Test
    public void aUsageEntryKeepsItsItemName() throws Exception {
        // Parsed without a screen: itemName, which the fake server's usage answers do not carry,
        // is kept on the parsed entry.
        NFOCashUsageHistoryResult result = new NFOCashUsageHistoryResult();
        result.parseResult(new JSONObject("{\"errorCode\":0,\"errorText\":\"\",\"result\":[{\"useAmount\":1200,\"serviceName\":\"FC\",\"itemName\":\"Player pack\"}]}"));
        assertEquals("Player pack", result.usageEntities.get(0).itemName);
    }
}
