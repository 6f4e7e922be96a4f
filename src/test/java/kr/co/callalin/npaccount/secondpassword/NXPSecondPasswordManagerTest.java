/*
 * With no user in the session, both setup and verify of the second password end at once. Each
 * answers with the SECOND_PASSWORD_USER_NOT_FOUND code, its own request tag and the Unregistered
 * auth state. No request or screen is reached.
 */
package kr.co.callalin.npaccount.secondpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

import com.callalin.core.session.NXToySessionManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;

/** The second password guards a signed-in user; without one, setup and verify stop at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXPSecondPasswordManagerTest {

    @Test
    public void aSignedOutUserGetsUserNotFoundWithTheUnregisteredState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NXToyLocaleManager.getInstance(activity);
        // Clearing the session user is the only precondition for the refusal path.
        NXToySessionManager.getInstance().onUpdateUser(null);
        NXToyResult[] results = new NXToyResult[2];

        // Neither call is awaited; the not-null asserts below prove both callbacks fired before
        // the calls returned.
        NXPSecondPasswordManager.getInstance().setupSecondPassword(activity, result -> results[0] = result);
        NXPSecondPasswordManager.getInstance().verifySecondPassword(activity, result -> results[1] = result);

        // The tags line up with the results by index, setup first and verify second.
        int[] tags = {NXToyRequestTag.SetupSecondPassword.getValue(), NXToyRequestTag.VerifySecondPassword.getValue()};
        for (int i = 0; i < results.length; i++) {
            assertNotNull(results[i]);
            assertEquals(NXToyErrorCode.SECOND_PASSWORD_USER_NOT_FOUND.getCode(), results[i].errorCode);
            assertEquals(tags[i], results[i].requestTag);
            // The cast holds because both refusals come back as NXToySecondPasswordResult, whose
            // authStatus carries the state.
            assertEquals(NXPSecondPasswordState.Unregistered.getValue(),
                    ((NXToySecondPasswordResult) results[i]).result.authStatus);
        }
    }
}
