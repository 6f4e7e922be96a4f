/*
 * Each test signs in guest 1001 (token-a, external auth id member-1) through the shared session
 * manager and builds a live Robolectric Activity. Each then installs its own FakeToyServer
 * handler, so requests and results are checked per test. The first test counts unregisterSVC calls
 * in its handler to refuse only the first one, then repeats the call to see the sign-out. The
 * second replaces the signed-in user with a pending authentication left by a withdrawal. The third
 * sets, by reflection, the NXPService record that the delete check reads, and restores it
 * afterwards.
 */
package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NPTEncryptedSharedPreferences;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyService;
import kr.co.callalin.npaccount.services.NXPService;

/**
 * The account's life through NPAccount: recoverUser and reactivateAccount reach the server for the
 * signed-in member (reactivation is COMMON-sealed, so it ends in the decrypt error), recoverUser
 * for the member a withdrawal left pending when there is one, and unregisterService signs out only
 * once the server agrees. canDeleteAccount follows the service's environment; loginByLastNexonSN
 * without a last membership sign-in is refused before any request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NPAccountLifecycleTest {

    private Application application;
    /**
     * A created and resumed Activity, passed to the calls that take one.
     */
    private Activity activity;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID; the SDK's analytics read it when they start.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        // The server checks below identify this member by npsn 1001, the user id given here.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("1001").setNpToken("token-a").setExternalAuthId("member-1")
                .setLoginType(NXToyLoginType.LoginTypeGuest.getValue()).build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void signOut() {
        // Resets the shared session so neither a signed-in user nor a signed-out state carries
        // into the next test.
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    @Test
    public void recoveryAndReactivationReachTheServerAndLeavingSignsOutOnceAgreed() throws Exception {
        // The one-element array lets the lambda count unregisterSVC calls. Because of the
        // post-increment, only the first call (count 0) gets 2600, and every later one falls
        // through to success.
        int[] leaves = {0};
        FakeToyServer server = FakeToyServer.install(call -> {
            if (call.url.endsWith("/sdk/unregisterSVC.nx") && leaves[0]++ == 0) {
                return "{\"errorCode\":2600,\"errorText\":\"try later\",\"errorDetail\":\"\"}";
            }
            return "{\"errorCode\":0,\"result\":{}}";
        });
        NPAccount account = NPAccount.getInstance(activity);
        List<NXToyResult> results = new ArrayList<>();

        // The three calls are fired back to back, and results are read by index, assuming the
        // listeners fire in call order.
        account.recoverUser(activity, results::add);
        account.reactivateAccount(activity, results::add);
        account.unregisterService(results::add);
        FakeToyServer.await(() -> results.size() == 3);

        // anyMatch is used so the recoverUser request's position among the recorded calls is not
        // pinned, unlike the reactivation at index 1.
        assertTrue(server.calls.stream().anyMatch(call -> call.url.endsWith("/sdk/recoverUser.nx")));
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), results.get(0).errorCode);
        assertEquals(NXToyRequestTag.RecoverUser.getValue(), results.get(0).requestTag);
        assertTrue(server.calls.get(1).url.endsWith("/sdk/reactivateAccount.nx"));
        // The reactivation's message header must carry the signed-in user's id as npsn.
        assertEquals("1001", server.calls.get(1).request.getMessageHeader().get("npsn"));
        // The plain stub reply cannot be opened by this call, so the listener gets PARSE_ERR5
        // instead of success.
        assertEquals(NXToyErrorCode.PARSE_ERR5.getCode(), results.get(1).errorCode);
        // Refused: the member stays signed in.
        assertEquals(2600, results.get(2).errorCode);
        assertEquals("1001", NXToySessionManager.getInstance().getSession().getUserId());

        // The second unregisterSVC finds the counter at 1 and is answered with success.
        account.unregisterService(results::add);
        FakeToyServer.await(() -> results.size() == 4);

        assertTrue(server.calls.get(3).url.endsWith("/sdk/unregisterSVC.nx"));
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), results.get(3).errorCode);
        assertEquals(NXToyRequestTag.UnregisterSVC.getValue(), results.get(3).requestTag);
        // After the agreed leave, the session's type is no longer a valid login type, which is how
        // signed-out shows here.
        assertFalse(NXToyLoginType.isValidLoginType(NXToySessionManager.getInstance().getSession().getType()));
        // Reading the stored session back from key toy shows that the sign-out was persisted, not
        // only held in memory.
        NXToySession stored = NXJsonUtil.fromObject(
                new NPTEncryptedSharedPreferences(application, "encryptedSessionPref").getString("toy", "{}"), NXToySession.class);
        assertNull(stored.getUserId());
    }

    @Test
    public void recoverUserSendsTheMemberWhoseSignInTheWithdrawalLeftPending() throws Exception {
        // Clears the signed-in user first, so recoverUser can only take its member from the
        // pending authentication info.
        NXToySessionManager.getInstance().onUpdateUser(null);
        // The pending info carries npsn 9009 and the withdrawal error code, and the recovery
        // request must send 9009.
        NXToySessionManager.getInstance().onUpdatePendingAuthInfo(new NXPPendingAuthenticationInfo(
                new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.getValue(), "user-9", "secret".toCharArray()),
                "member-9", "9009", 1, AuthErrorCode.WithdrawalProcessingByTheUser.value));
        FakeToyServer server = FakeToyServer.install(call -> "{\"errorCode\":0,\"result\":{}}");
        NXToyResult[] received = new NXToyResult[1];
        // The finally block clears the pending info even if the call or the wait throws, so it
        // cannot reach other tests.
        try {
            NPAccount.getInstance(activity).recoverUser(activity, result -> received[0] = result);
            FakeToyServer.await(() -> received[0] != null);
        } finally {
            NXToySessionManager.getInstance().onUpdatePendingAuthInfo(null);
        }

        assertTrue(server.calls.get(0).url.endsWith("/sdk/recoverUser.nx"));
        // npsn comes from the pending info here, since no user is signed in.
        assertEquals("9009", server.calls.get(0).request.getMessageHeader().get("npsn"));
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), received[0].errorCode);
    }

    @Test
    public void accountDeletionFollowsTheEnvironmentAndNoLastMembershipSignInIsRefusedAtOnce() throws Exception {
        // Every request gets a null answer from this handler. The start below is still awaited
        // until its listener fires.
        FakeToyServer server = FakeToyServer.install(call -> null);
        NPAccount account = NPAccount.getInstance(activity);

        // The SDK starts; enterToy's reply is COMMON-sealed, so the service information it would
        // store is set afterwards.
        NXToyResult[] started = new NXToyResult[1];
        account.enterToy(activity, result -> started[0] = result);
        FakeToyServer.await(() -> started[0] != null);
        // currentService is private, so reflection reads and writes it. The value enterToy left is
        // saved so it can be put back.
        Field service = NXPService.class.getDeclaredField("currentService");
        service.setAccessible(true);
        Object loaded = service.get(NXPService.getInstance());
        // A service record with useGbNpsn, useGbKrpc and useRegionLock all set to 1, under which
        // deletion must be allowed.
        NXToyService krpc = new NXToyService();
        krpc.useGbNpsn = 1;
        krpc.useGbKrpc = 1;
        krpc.useRegionLock = 1;
        try {
            // With no service record at all, canDeleteAccount must return false.
            service.set(NXPService.getInstance(), null);
            assertFalse(account.canDeleteAccount());
            service.set(NXPService.getInstance(), krpc);
            assertTrue(account.canDeleteAccount());
        } finally {
            // Restoring the saved record leaves the singleton as enterToy set it.
            service.set(NXPService.getInstance(), loaded);
        }

        // Clears the last membership sign-in, so loginByLastNexonSN has nothing to sign in with.
        NXToySessionManager.getInstance().updateLastNexonAuthenticationInfo(null);
        // The request count before the call; an equal count afterwards shows nothing was sent.
        int sent = server.calls.size();
        NXToyResult[] received = new NXToyResult[1];
        // The listener is checked with no wait, so the refusal has to arrive before this call
        // returns.
        account.loginByLastNexonSN(activity, result -> received[0] = result);

        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), received[0].errorCode);
        assertEquals(NXToyRequestTag.LoginWithNexonSN.getValue(), received[0].requestTag);
        assertEquals(sent, server.calls.size());
        // The refusal leaves guest 1001 signed in.
        assertEquals("1001", NXToySessionManager.getInstance().getSession().getUserId());
    }
}
