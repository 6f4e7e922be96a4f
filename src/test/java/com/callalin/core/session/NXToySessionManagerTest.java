/*
 * Tests the session singleton. One test covers moving a user from the older NPSNSPref preferences
 * file during NXPApplicationManager.onCreate. The other covers how the OTP session's auto sign-in
 * fields are replaced when a different user is set.
 */
package com.callalin.core.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.auth.NXPUpdatedUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SDK session store: the move from the older session file and the OTP user's auto sign-in data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXToySessionManagerTest {

    @After
    public void tearDown() {
        // The manager is a process-wide singleton, so each test clears its user to keep the next
        // test independent.
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    @Test
    public void theOldSessionFileMovesAlsoWhenItHoldsAFlag() {
        Application application = RuntimeEnvironment.getApplication();
        // Writes the older layout: the user as JSON under "toy" plus an unrelated boolean. commit
        // is synchronous, so the file is complete before onCreate reads it.
        application.getSharedPreferences("NPSNSPref", 0).edit()
                .putString("toy", "{\"userId\":\"70000001\",\"nptoken\":\"np-token-1\",\"type\":1}")
                .putBoolean("pushEnabled", true)
                .commit();

        NXPApplicationManager.getInstance().onCreate(application);

        assertEquals("70000001", NXToySessionManager.getInstance().getSession().getUserId());
    }

    @Test
    public void anotherUsersAutoSignInKeepsNothingOfThePreviousUser() {
        NXPApplicationManager.getInstance().onCreate(RuntimeEnvironment.getApplication());
        NXToySessionManager manager = NXToySessionManager.getInstance();
        // The first user sets both auto sign-in values. The second sets only the member number, so
        // any platform user id still present afterwards could only have been carried over from the
        // first user.
        manager.onUpdateUser(new NXPUpdatedUser.Builder().setUserId("4020108").setNpToken("np-token-8")
                .setLoginType(NXToyLoginType.LoginTypeGuest.getValue())
                .setMemberSNForAutoSignIn(11L).setPlatformUserIdForAutoSignIn("platform-user-8").build());

        manager.onUpdateUser(new NXPUpdatedUser.Builder().setUserId("4020109").setNpToken("np-token-9")
                .setMemberSNForAutoSignIn(22L).build());

        NXToySession otpUser = manager.getOtpUserSession();
        assertEquals(22L, otpUser.getMemberSNForAutoSignIn());
        assertNull(otpUser.getPlatformUserIdForAutoSignIn());
    }
}
