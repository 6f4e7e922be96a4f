/*
 * Each test signs in a guest, installs a fake server that returns one fixed reply, opens the
 * backup through showDataBackup, and waits for the fragment tagged NPDataBackupDialog. The
 * dialog's views are then read through text. close moves the clock forward, taps the close button
 * and runs the main looper, so that the dismissal and the caller's callback have both happened
 * before the assertions. The caller's slot stays null while the dialog is open and is filled only
 * by closing, and signOut clears the user after each test.
 */
package kr.co.callalin.toy.android.ui.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPUpdatedUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;

/**
 * NPAccount.showDataBackup: a backup code is created for the signed-in guest and shown in groups of
 * four with its expiry in UTC; a refused creation shows the server's text instead. Closing the
 * dialog hands the creation's result to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NPDataBackupDialogTest {

    private Activity activity;

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID; the SDK's analytics read it when they start.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("1001").setNpToken("token-a").setLoginType(NXToyLoginType.LoginTypeGuest.getValue()).build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void signOut() {
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    /** Opens the backup on a server giving the reply, and returns its window once shown. */
    private Dialog showDataBackup(String reply, NXToyResult[] closed) throws Exception {
        FakeToyServer server = FakeToyServer.install(call -> reply);
        NPAccount.getInstance(activity).showDataBackup(activity, result -> closed[0] = result);
        // Polls until a fragment with the NPDataBackupDialog tag is in the activity's framework
        // fragment manager; the same tag is used below to fetch it.
        FakeToyServer.await(() -> activity.getFragmentManager().findFragmentByTag("NPDataBackupDialog") != null);
        // anyMatch is used because other calls may come before createMGToken.
        assertTrue(server.calls.stream().anyMatch(call -> call.url.endsWith("/sdk/createMGToken.nx")));
        Dialog dialog = ((NPDataBackupDialog) activity.getFragmentManager().findFragmentByTag("NPDataBackupDialog")).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        // The cast requires each id passed in to name a TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void close(Dialog dialog) {
        // Taps closer than the click delay to the last one are dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        dialog.findViewById(R.id.closeBtn).performClick();
        // Running the main looper finishes the work the click posted, so the dialog is dismissed
        // and the callback has fired before close returns.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theCodeIsShownWithItsExpiryAndClosingHandsItToTheCaller() throws Exception {
        NXToyResult[] closed = new NXToyResult[1];
        // The token arrives as sixteen characters with no spaces.
        Dialog dialog = showDataBackup("{\"errorCode\":0,\"result\":{\"mgToken\":\"ABCD1234EFGH5678\",\"expirationDate\":1798761600000}}", closed);

        assertEquals(activity.getString(R.string.npres_data_backup_title), text(dialog, R.id.title));
        // The display splits the token into four groups of four separated by single spaces, so
        // ABCD1234EFGH5678 becomes ABCD 1234 EFGH 5678.
        assertEquals("ABCD 1234 EFGH 5678", text(dialog, R.id.mgToken));
        // The expiry label string is joined to the formatted expiry by a period and a space, and
        // the expiry is written with a UTC+0 suffix.
        assertEquals(activity.getString(R.string.npres_backup_expiration_date_text) + ". 2027.01.01 00:00 (UTC+0)",
                text(dialog, R.id.expirationDate));
        // Nothing reaches the caller while the dialog is still open.
        assertNull(closed[0]);

        close(dialog);

        assertFalse(dialog.isShowing());
        assertNotNull(closed[0]);
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), closed[0].errorCode);
        assertEquals(NXToyRequestTag.DataBackup.getValue(), closed[0].requestTag);
        // The result handed to the caller keeps the token unspaced, exactly as the server sent it.
        assertEquals("ABCD1234EFGH5678", ((NXToyCreateMGTokenResult) closed[0]).result.mgToken);
    }

    @Test
    public void aRefusedCodeShowsTheServersTextAndHandsOnTheError() throws Exception {
        NXToyResult[] closed = new NXToyResult[1];
        // A non-zero errorCode with errorText and an empty errorDetail.
        Dialog dialog = showDataBackup("{\"errorCode\":2700,\"errorText\":\"Guests only\",\"errorDetail\":\"\"}", closed);

        // The server's errorText takes the place of the description in descCode, and the token
        // view is GONE.
        assertEquals("Guests only", text(dialog, R.id.descCode));
        assertEquals(View.GONE, dialog.findViewById(R.id.mgToken).getVisibility());

        close(dialog);

        // The server's code reaches the caller unchanged, still tagged DataBackup.
        assertEquals(2700, closed[0].errorCode);
        assertEquals(NXToyRequestTag.DataBackup.getValue(), closed[0].requestTag);
    }
}
