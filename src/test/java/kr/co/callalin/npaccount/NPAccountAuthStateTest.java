/*
 * Checks the sign-in state the app reads through NPAccount with no server: which error codes count
 * as auth-crash errors, that getUserInfo answers at once with one of them when no user is signed
 * in, and that signOut drops a pending sign-in and reports signed out. setUp writes ANDROID_ID
 * before NXPApplicationManager.onCreate, which reads it, and clears the session user so each test
 * starts signed out.
 */
package kr.co.callalin.npaccount;

import android.provider.Settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kr.co.callalin.npaccount.auth.result.model.NXPToyAccountState;
import kr.co.callalin.npaccount.auth.result.NPSignOutResult;

/**
 * The sign-in state the app reads through NPAccount: which errors send the user back to the login
 * screen, user information only for a signed-in user, and sign-out leaving nothing of a sign-in.
 * No request reaches a server: every path here is answered locally.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NPAccountAuthStateTest {

    private NPAccount account;
    private NXToySessionManager sessionManager;

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID; the SDK's analytics read it when they start.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        sessionManager = NXToySessionManager.getInstance();
        // Clears any user left by an earlier test, since the session manager is a shared
        // singleton.
        sessionManager.onUpdateUser(null);
        account = NPAccount.getInstance(application);
    }

    @Test
    public void onlyErrorsThatEndTheStoredSignInAreAuthCrashErrors() {
        // Only these two codes count as crash errors among those checked; success, user cancel and
        // timeout do not.
        assertTrue(account.isAuthCrashError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode()));
        assertTrue(account.isAuthCrashError(NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()));

        assertFalse(account.isAuthCrashError(NXToyErrorCode.SUCCESS.getCode()));
        assertFalse(account.isAuthCrashError(NXToyErrorCode.USER_CANCEL.getCode()));
        assertFalse(account.isAuthCrashError(NXToyErrorCode.NETWORK_TIMEOUT.getCode()));
    }

    @Test
    public void userInfoWithoutASignedInUserSendsTheAppBackToLogin() {
        NXToyResult[] received = new NXToyResult[1];
        account.getUserInfo(result -> received[0] = result);

        // Answered at once, before any request could be sent.
        assertNotNull(received[0]);
        // The answer is the same not-valid code that isAuthCrashError accepts, so the app would go
        // back to login.
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), received[0].errorCode);
        assertTrue(account.isAuthCrashError(received[0].errorCode));
    }

    @Test
    public void signOutDropsAPendingSignInAndReportsSignedOut() {
        NXPProviderAuthenticationInfo authInfo = new NXPProviderAuthenticationInfo(
                NXToyLoginType.LoginTypeEmail.getValue(), "user@mail.example", "secret".toCharArray());
        // A pending sign-in from an inactive email account, for signOut to drop.
        sessionManager.onUpdatePendingAuthInfo(
                new NXPPendingAuthenticationInfo(authInfo, 7, NXToyErrorCode.INACTIVE_ACCOUNT.getCode()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        NPSignOutResult[] received = new NPSignOutResult[1];
        // signOut calls back before returning, since the result is checked right away with no
        // wait.
        account.signOut(activity, result -> received[0] = result);

        assertNotNull(received[0]);
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), received[0].errorCode);
        assertEquals(NXPToyAccountState.SignOut, received[0].result.accountState);
        assertNull(sessionManager.getPendingAuthenticationInfo());
        // After sign-out the stored login type is no longer a valid one, so nothing of a sign-in
        // remains.
        assertFalse(NXToyLoginType.isValidLoginType(account.getLoginType()));
    }
}
