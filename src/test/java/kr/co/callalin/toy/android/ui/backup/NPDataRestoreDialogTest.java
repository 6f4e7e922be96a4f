/*
 * Signs in a guest before the test and clears the user after it. The fake server answers by URL
 * and body: a validateMGToken call carrying WRONG is refused, migration returns a new guid and
 * token, and every other call succeeds with an empty result. The test types a bad code, taps
 * restore and waits for the error text. It then types a valid code, taps, accepts the confirm
 * alert and waits for a second alert. Only the tap on that last alert hands a result to the
 * caller's list, after the session has already switched to the restored guest.
 */
package kr.co.callalin.toy.android.ui.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPUpdatedUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.toy.android.ui.common.NXPFullAlertDialog;

/**
 * NPAccount.showDataRestore: the user types a backup code in four boxes; a code the server refuses
 * is explained in the dialog, a valid one is confirmed and restored, and the restored guest becomes
 * the signed-in user before the caller hears of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NPDataRestoreDialogTest {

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

    /**
     * The clock is advanced so the tap counts, and the looper is run afterwards so that the click
     * and any work it posts finish before the next assertion.
     */
    private static void tap(View view) {
        // Taps closer than the click delay to the last one are dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void enter(Dialog dialog, String code) {
        // The box order decides which four-character slice each box gets, so ABCD1234EFGH5678
        // fills ABCD, 1234, EFGH and 5678. A code shorter than sixteen characters makes substring
        // throw.
        int[] boxes = {R.id.migrationCodeEditText1, R.id.migrationCodeEditText2, R.id.migrationCodeEditText3, R.id.migrationCodeEditText4};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) dialog.findViewById(boxes[i])).setText(code.substring(i * 4, i * 4 + 4));
        }
    }

    @Test
    public void aValidCodeIsConfirmedAndRestoredIntoTheSignedInGuest() throws Exception {
        FakeToyServer server = FakeToyServer.install(call -> {
            // Matching on WRONG in capitals works only because the boxes upper-case the input
            // before the request is built.
            if (call.url.endsWith("/sdk/validateMGToken.nx") && call.body.contains("WRONG")) {
                return "{\"errorCode\":2501,\"errorText\":\"No such code\",\"errorDetail\":\"\"}";
            }
            if (call.url.endsWith("/sdk/migration.nx")) {
                // The guid and the npToken here are what the session holds after the restore.
                return "{\"errorCode\":0,\"result\":{\"guid\":\"2002\",\"npToken\":\"token-b\",\"npsn\":2002}}";
            }
            // This default also answers validateMGToken for the valid code, so that check
            // succeeds.
            return "{\"errorCode\":0,\"result\":{}}";
        });
        // A list rather than a single slot, so a second callback would show up as size 2.
        List<NXToyResult> results = new ArrayList<>();
        NPAccount.getInstance(activity).showDataRestore(activity, results::add);
        // One looper pass is enough for the fragment to be found by its tag; nothing is awaited.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ((NPDataRestoreDialog) activity.getFragmentManager().findFragmentByTag("NPDataRestoreDialog")).getDialog();
        assertEquals(activity.getString(R.string.npres_data_restore_title), ((TextView) dialog.findViewById(R.id.title)).getText().toString());

        // Typed in lower case: the boxes take letters and digits in capitals.
        enter(dialog, "wrong0wrong0abcd");
        tap(dialog.findViewById(R.id.dataRestoreCodeLoginBtn));
        TextView error = dialog.findViewById(R.id.dataRestoreErrorDescription);
        FakeToyServer.await(() -> error.getVisibility() == View.VISIBLE);
        // Call 0 is the refused validation. Its mgToken is the four boxes joined in capitals.
        assertEquals("WRONG0WRONG0ABCD", new JSONObject(server.calls.get(0).body).getString("mgToken"));
        assertEquals("No such code", error.getText().toString());
        // A refused code keeps the restore dialog open for another attempt.
        assertTrue(dialog.isShowing());

        enter(dialog, "ABCD1234EFGH5678");
        tap(dialog.findViewById(R.id.dataRestoreCodeLoginBtn));
        // The confirm alert appears only after the valid code passes validation.
        FakeToyServer.await(() -> ShadowDialog.getLatestDialog() instanceof NXPFullAlertDialog);
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.fullAlertViewPositiveButton));
        // Waits for an NXPFullAlertDialog that is not confirm, which is the alert that appears
        // once the restore is done.
        FakeToyServer.await(() -> ShadowDialog.getLatestDialog() instanceof NXPFullAlertDialog && ShadowDialog.getLatestDialog() != confirm);

        // Call 2 is the migration, after the refused and the accepted validation calls at indexes
        // 0 and 1.
        assertTrue(server.calls.get(2).url.endsWith("/sdk/migration.nx"));
        assertEquals("ABCD1234EFGH5678", new JSONObject(server.calls.get(2).body).getString("mgToken"));
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.npres_restore_restore_success),
                ((TextView) done.findViewById(R.id.fullAlertViewContentsTextView)).getText().toString());
        // The session already holds the restored guest while the final alert is still showing.
        NXToySession session = NXToySessionManager.getInstance().getSession();
        assertEquals("2002", session.getUserId());
        assertEquals("token-b", session.getNptoken());
        assertEquals(NXToyLoginType.LoginTypeGuest.getValue(), session.getType());
        // The caller has heard nothing before the final alert is tapped.
        assertTrue(results.isEmpty());

        tap(done.findViewById(R.id.fullAlertViewPositiveButton));

        assertEquals(1, results.size());
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), results.get(0).errorCode);
        assertEquals(NXToyRequestTag.DataRestore.getValue(), results.get(0).requestTag);
        // The same final tap also closes the restore dialog.
        assertFalse(dialog.isShowing());
    }
}
