/*
 * Walks through second-password setup for a signed-in user who has none. The fake server answers
 * the info call with a released state and a stored mail address, records the body of the register
 * call, and answers any other URL with null. Setup opens the register dialog with the mail
 * prefilled. The test types too many digits, then a mismatching confirmation, then corrects it,
 * and confirms in the follow-up alert. It then closes the pending screen that replaces the
 * register one, and checks that both the listener's result and the manager's own status are
 * Processing.
 */
package kr.co.callalin.toy.android.ui.secondpassword;

import android.provider.Settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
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

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.npaccount.secondpassword.NXPSecondPasswordManager;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;

/**
 * Second-password setup of a user without one: the register screen opened by
 * NXPSecondPasswordManager.setupSecondPassword takes six digits, refuses a confirmation that
 * differs, registers the mail address and password, and the caller learns the Processing state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXPSecondPasswordDialogTest {

    @After
    public void signOut() {
        // Clears the signed-in user after each test, even a failed one, because the session
        // manager is reached through getInstance and keeps the user between tests.
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    /**
     * Appends one character at a time, like separate key presses, so the field's input filters see
     * each character on its own rather than one pasted block.
     */
    private static void type(NXInputEditView field, String keys) {
        for (char key : keys.toCharArray()) {
            field.editText.append(String.valueOf(key));
        }
    }

    private static void click(View view) {
        // The screens' buttons drop taps within 300 ms of the previous one.
        SystemClock.sleep(1000);
        view.performClick();
        // Drains the main looper so whatever the click posted, such as a new screen or alert,
        // exists before the next line looks for it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void registeringSixMatchingDigitsReportsProcessing() throws Exception {
        // A device has an ANDROID_ID; the SDK's analytics read it when they start.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(RuntimeEnvironment.getApplication());
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("1234").setNpToken("np-token").setLoginType(NXToyLoginType.LoginTypeEmail.getValue()).build());
        // The server lambda stores the register request's body here; the test reads it once
        // await's condition sees it set.
        String[] registerBody = new String[1];
        FakeToyServer.install(call -> {
            if (call.url.endsWith("/sdk/getSecondPasswordInfo.nx")) {
                // authStatus 0 with isReleased true is the no-password state this test starts
                // from, and emailId is the address the register screen prefills.
                return "{\"errorCode\":0,\"result\":{\"authStatus\":0,\"emailId\":\"user@mail.example\",\"remainedCount\":5,\"isRequired\":false,\"isReleased\":true}}";
            }
            if (call.url.endsWith("/sdk/registerSecondPassword.nx")) {
                registerBody[0] = call.body;
                // The register reply returns authStatus 2, which the final asserts expect the
                // listener and the manager to report as Processing.
                return "{\"errorCode\":0,\"result\":{\"authStatus\":2,\"remainedCount\":5}}";
            }
            return null;
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NXToyResult[] reported = new NXToyResult[1];

        NXPSecondPasswordManager.getInstance().setupSecondPassword(activity, result -> reported[0] = result);
        FakeToyServer.await(() -> activity.getFragmentManager().findFragmentByTag(NXPSecondPasswordDialog.TAG) != null);
        NXPSecondPasswordDialog register = (NXPSecondPasswordDialog) activity.getFragmentManager().findFragmentByTag(NXPSecondPasswordDialog.TAG);
        NXInputEditView email = register.getDialog().findViewById(R.id.nxp_second_password_register_input_email);
        NXInputEditView password = register.getDialog().findViewById(R.id.nxp_second_password_register_input_password);
        NXInputEditView confirm = register.getDialog().findViewById(R.id.nxp_second_password_register_input_confirm_password);
        View confirmButton = register.getDialog().findViewById(R.id.nxp_second_password_register_confirm);
        assertEquals("user@mail.example", email.getText());

        // Six digits at most; a confirmation that differs is refused on the screen.
        type(password, "1234567");
        // Seven digits are typed and six kept: the field takes six digits at most, so the trailing
        // 7 is dropped.
        assertEquals("123456", password.getText());
        type(confirm, "123450");
        // The button is enabled with six digits in each field even though they differ, so the
        // mismatch is only caught when it is clicked.
        assertTrue(confirmButton.isEnabled());
        click(confirmButton);
        // tvMessageArea is the error line inside the confirm field's own view, so it is looked up
        // through confirm rather than the dialog.
        TextView confirmError = confirm.findViewById(R.id.tvMessageArea);
        assertEquals(View.VISIBLE, confirmError.getVisibility());
        assertEquals(activity.getString(R.string.npres_second_password_register_view_error_msg_password_invalid), confirmError.getText().toString());

        // delete(5, 6) removes the last character, the 0, leaving "12345". Typing "6" then gives
        // "123456", equal to the password.
        confirm.getEditable().delete(5, 6);
        type(confirm, "6");
        click(confirmButton);
        // The first press opens an alert, and that alert's own confirm button sends the register
        // request. The alert is found as the latest AlertDialog Robolectric tracked.
        click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.nxp_second_password_register_confirm_confirm_button));
        FakeToyServer.await(() -> registerBody[0] != null);
        // The recorded body is parsed as JSON: emailId must be the prefilled address and
        // secondPassword the six digits typed.
        JSONObject sent = new JSONObject(registerBody[0]);
        assertEquals("user@mail.example", sent.getString("emailId"));
        assertEquals("123456", sent.getString("secondPassword"));

        // Registered and waiting for the mail: the pending screen follows; closing it ends the setup.
        FakeToyServer.await(() -> !register.isAdded() && activity.getFragmentManager().findFragmentByTag(NXPSecondPasswordDialog.TAG) != null);
        NXPSecondPasswordDialog pending = (NXPSecondPasswordDialog) activity.getFragmentManager().findFragmentByTag(NXPSecondPasswordDialog.TAG);
        click(pending.getDialog().findViewById(R.id.closeBtn));

        // Checked only after the pending screen is closed: SUCCESS, the SetupSecondPassword tag,
        // and authStatus equal to Processing.
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), reported[0].errorCode);
        assertEquals(NXToyRequestTag.SetupSecondPassword.getValue(), reported[0].requestTag);
        assertEquals(NXPSecondPasswordState.Processing.getValue(), ((NXToySecondPasswordResult) reported[0]).result.authStatus);
        assertEquals(NXPSecondPasswordState.Processing, NXPSecondPasswordManager.getInstance().getStatus());
    }
}
