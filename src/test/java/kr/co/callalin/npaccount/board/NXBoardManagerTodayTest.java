/*
 * Opens the today page for one group through NPAccount.showToday and follows the "don't show
 * today" row. setUp clears the group's stored not-show date, so each run starts with the page
 * allowed. A tap on the row closes the page, and the close is reported as "today". A second call
 * the same day shows nothing and reports NOT_USED_SHOWTODAY instead. Passing true for
 * ignoreDontShowTodayCloseHistory shows the page anyway, with the row hidden. Every close, whether
 * by tap or by refusal, reaches the one listener, which records it in closes.
 */
package kr.co.callalin.npaccount.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.npaccount.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPTodayListener;

/**
 * The today page through NPAccount.showToday: the page of the group opens with its "don't show
 * today" row, a tap on the row closes it and keeps it shut for the rest of the day, unless the app
 * asks to ignore that choice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXBoardManagerTodayTest {

    /**
     * The group code the page is asked for; it must appear as groupCode=7 in the loaded URL.
     */
    private static final int GROUP = 7;
    private Activity activity;
    /**
     * Every onClose is recorded in order, so index 0 is the tap close and index 1 is the same-day
     * refusal.
     */
    private final List<NXToyCloseResult> closes = new ArrayList<>();
    private final NPTodayListener listener = new NPTodayListener() {
        @Override public void onClose(NXToyCloseResult result) { closes.add(result); }
        @Override public void onClick(String meta) {}
    };

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        // An empty date clears any "don't show today" choice stored for group 7 by an earlier
        // test, since preferences persist across tests.
        NXToyCommonPreferenceController.getInstance().setNotShowDateForShowToday(String.valueOf(GROUP), "");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private DialogFragment showToday(boolean ignoreDontShowTodayCloseHistory) {
        NPAccount.getInstance(activity).showToday(activity, GROUP, ignoreDontShowTodayCloseHistory, listener);
        // Idling the looper for one second lets the posted work that adds the dialog run; the
        // result is null when no dialog was shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("NPShowTodayDialog");
    }

    @Test
    public void dontShowTodayClosesThePageAndKeepsItShutForTheDay() {
        DialogFragment today = showToday(false);

        assertNotNull(today);
        FrameLayout container = today.getDialog().findViewById(R.id.webViewContainer);
        // The web view is taken as the container's last child, and its recorded last URL is read.
        String url = shadowOf((WebView) container.getChildAt(container.getChildCount() - 1)).getLastLoadedUrl();
        assertTrue(url, url.contains("/today?client_id=") && url.contains("&groupCode=7&os=A"));
        View dontShowToday = today.getDialog().findViewById(R.id.dontShowTodayLayout);
        assertEquals(View.VISIBLE, dontShowToday.getVisibility());
        // The row's text is the localized string from NXToyLocaleManager for the current locale.
        assertEquals(NXToyLocaleManager.getInstance(activity).getString(R.string.dont_show_today),
                ((TextView) today.getDialog().findViewById(R.id.dontShowTodayText)).getText().toString());

        dontShowToday.performClick();
        // Draining the looper runs the close and the listener call that follow the tap.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(activity.getFragmentManager().findFragmentByTag("NPShowTodayDialog"));
        assertEquals(1, closes.size());
        assertEquals("today", closes.get(0).screenName);
        assertEquals(NXToyRequestTag.ShowToday.getValue(), closes.get(0).requestTag);

        // The same day: not shown, and the app is told why.
        assertNull(showToday(false));
        // The same-day refusal still calls onClose, so the count goes from 1 to 2.
        assertEquals(2, closes.size());
        assertEquals(NXToyErrorCode.NOT_USED_SHOWTODAY.getCode(), closes.get(1).errorCode);

        // Unless the app ignores the choice; then the row is not offered.
        DialogFragment again = showToday(true);
        assertNotNull(again);
        assertEquals(View.GONE, again.getDialog().findViewById(R.id.dontShowTodayLayout).getVisibility());
    }
}
