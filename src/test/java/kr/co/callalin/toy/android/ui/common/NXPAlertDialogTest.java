/*
 * Tests NXPAlertDialog in two ways. Through its Builder, it checks the texts, button visibility,
 * listeners and that a button press closes the dialog. As the error alert NPAccount.showHelpCenter
 * shows when the server answers with an error, it checks the alert and the listener. The click
 * helper spaces every tap a second apart and drains the main looper, so the dialog has reacted
 * before the asserts. The help-center test changes shared state (the region flag and the signed-in
 * user) and resets both in finally, so a failed assertion still leaves them as they were.
 */
package kr.co.callalin.toy.android.ui.common;

import android.provider.Settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPUpdatedUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;

/** The SDK's alert: its buttons and cancel, and the help center's error alert that tells the caller once closed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NXPAlertDialogTest {

    private static void click(View button) {
        // The buttons drop taps that come within 300 ms of the previous one.
        SystemClock.sleep(1000);
        button.performClick();
        // Runs what the click posted to the main looper, such as the dismiss, so callers can
        // assert right after calling click.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void positiveButtonRunsListenerThenCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger positive = new AtomicInteger();

        NXPAlertDialog dialog = new NXPAlertDialog.Builder(activity)
                .setMessage("Server is busy")
                .setPositiveButton("Retry", v -> positive.incrementAndGet())
                .show();
        // Idling lets anything show() posted run, so the texts and visibilities are in place
        // before they are read.
        ShadowLooper.idleMainLooper();

        assertTrue(dialog.isShowing());
        assertEquals("Server is busy", ((TextView) dialog.findViewById(R.id.alert_text_contents)).getText().toString());
        TextView positiveButton = dialog.findViewById(R.id.alert_btn_positive);
        assertEquals("Retry", positiveButton.getText().toString());
        // No negative text was given, so that button stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.alert_btn_negative).getVisibility());

        // Pressing "Retry" must run the listener exactly once and then close the dialog: the count
        // is 1 and isShowing is false.
        click(positiveButton);

        assertEquals(1, positive.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void negativeButtonAndCancelReachTheirListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger negative = new AtomicInteger();
        AtomicInteger cancelled = new AtomicInteger();

        // The positive button takes a null listener here. Giving negative text makes the negative
        // button visible, the opposite of the first test.
        NXPAlertDialog dialog = new NXPAlertDialog.Builder(activity)
                .setMessage("Leave?")
                .setPositiveButton("Yes", null)
                .setNegativeButton("No", v -> negative.incrementAndGet())
                .setOnCancelListener(d -> cancelled.incrementAndGet())
                .create();
        dialog.show();
        ShadowLooper.idleMainLooper();

        View negativeButton = dialog.findViewById(R.id.alert_btn_negative);
        assertEquals(View.VISIBLE, negativeButton.getVisibility());
        click(negativeButton);
        assertEquals(1, negative.get());
        assertFalse(dialog.isShowing());

        // The dialog closed by the negative button is shown again and cancelled in code. The count
        // ending at 1 shows the cancel reached the OnCancelListener and the earlier negative press
        // did not.
        dialog.show();
        dialog.cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(1, cancelled.get());
    }

    @Test
    public void helpCenterErrorIsShownAndClosingItTellsTheCaller() throws Exception {
        // A device has an ANDROID_ID; the SDK's analytics read it when they start.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(RuntimeEnvironment.getApplication());
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("1234").setNpToken("np-token").setLoginType(NXToyLoginType.LoginTypeEmail.getValue()).build());
        // The region flag is set before the help-center call and cleared in finally, since the
        // preference controller is reached through getInstance and keeps its value across tests.
        NXToyCommonPreferenceController.getInstance().setUseArenaCSByRegion(true);
        // Every call is answered with errorCode 5001, errorText "No center" and an empty
        // errorDetail, which the alert and the close result are checked against below.
        FakeToyServer.install(call -> "{\"errorCode\":5001,\"errorText\":\"No center\",\"errorDetail\":\"\"}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NXToyCloseResult[] closed = new NXToyCloseResult[1];

        try {
            NPAccount.getInstance(activity).showHelpCenter(activity, Collections.emptyMap(), result -> closed[0] = result);
            // The alert only appears after the server reply, so the test goes on once the latest
            // dialog Robolectric has tracked is an NXPAlertDialog.
            FakeToyServer.await(() -> ShadowDialog.getLatestDialog() instanceof NXPAlertDialog);

            Dialog alert = ShadowDialog.getLatestDialog();
            // The message joins the server's errorText and errorCode: "No center" and 5001 give
            // "No center (5001)", and the empty errorDetail adds nothing.
            assertEquals("No center (5001)", ((TextView) alert.findViewById(R.id.alert_text_contents)).getText().toString());
            click(alert.findViewById(R.id.alert_btn_positive));

            // The listener's result, read after the positive button closed the alert, carries the
            // server's code and text unchanged.
            assertEquals(5001, closed[0].errorCode);
            assertEquals("No center", closed[0].errorText);
        } finally {
            NXToyCommonPreferenceController.getInstance().setUseArenaCSByRegion(false);
            NXToySessionManager.getInstance().onUpdateUser(null);
        }
    }
}
