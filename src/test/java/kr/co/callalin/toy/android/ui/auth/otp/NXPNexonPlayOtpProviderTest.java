/*
 * Runs two OTP sign-in flows under Robolectric, with a FakeToyServer that scripts every server
 * reply and records each call it gets. The first test starts the SDK with enterToy and then swaps
 * NXPService's private currentService field by reflection to choose whether Nexon OTP is on. It
 * then checks which request authenticateOtp sends and which result it reports. The second test
 * sets an Arena 2FA service and lets NXPArena2FAProvider open its web dialog. It feeds the page's
 * redirect URL to the WebView client and checks the security token passed to the listener. Both
 * tests keep the field's earlier value in instance fields, so tearDown can restore it and clear
 * the session user.
 */
package kr.co.callalin.toy.android.ui.auth.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;
import android.util.Base64;
import android.webkit.WebView;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.auth.model.NXPArenaProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.board.NUIWeb;
import com.callalin.platform.ui.web.NUIWebDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.model.NXToyService;
import kr.co.callalin.npaccount.services.NXPService;

/**
 * OTP authentication through NPAccount: a KRPC service using Nexon OTP asks the server for the
 * member's security state (COMMON-sealed, so here it ends in the decrypt error, handed to the
 * caller); a service without Nexon OTP fails at once. Arena 2FA reads its web page's result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXPNexonPlayOtpProviderTest {

    /**
     * The reflected currentService field and the value it held before the test replaced it.
     * tearDown needs both, and skips the restore if a test failed before reading the field.
     */
    private Field service;
    private Object loaded;

    /**
     * Runs after each test, even a failing one, so a later test does not inherit this test's KRPC
     * or Arena service or its signed-in user.
     */
    @After
    public void tearDown() throws Exception {
        if (service != null) service.set(NXPService.getInstance(), loaded);
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    @Test
    public void aKrpcServiceAsksForTheMembersSecurityStateAndWithoutNexonOtpFailsAtOnce() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Sets a fixed ANDROID_ID before the application manager starts, so the SDK reads the same
        // device id in every run.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c4c");
        NXPApplicationManager.getInstance().onCreate(application);
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("4020112").setNpToken("np-token-12").setLoginType(NXToyLoginType.LoginTypeNXCom.getValue()).build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The handler answers every call alike, enterToy's included; server.calls is used below to
        // find the request authenticateOtp sent.
        FakeToyServer server = FakeToyServer.install(call -> "{\"errorCode\":0,\"result\":{\"securityState\":0,\"securityId\":\"sec-12\"}}");
        NPAccount account = NPAccount.getInstance(activity);
        // The SDK starts; enterToy's reply is COMMON-sealed, so the service information it would
        // store is set afterwards: KRPC with Nexon OTP.
        NXToyResult[] started = new NXToyResult[1];
        account.enterToy(activity, result -> started[0] = result);
        FakeToyServer.await(() -> started[0] != null);
        // Counts the calls that start-up made, so the call recorded at index sent is the first one
        // authenticateOtp makes.
        int sent = server.calls.size();
        // The service is private state of the NXPService singleton; reading it before replacing it
        // lets tearDown put it back.
        service = NXPService.class.getDeclaredField("currentService");
        service.setAccessible(true);
        loaded = service.get(NXPService.getInstance());
        // Each flag set to 1; useNexonOTP is the one the second half flips to 0 on this same
        // object, which stays the current service.
        NXToyService krpc = new NXToyService();
        krpc.useGbNpsn = 1;
        krpc.useGbKrpc = 1;
        krpc.useRegionLock = 1;
        krpc.useNexonOTP = 1;
        service.set(NXPService.getInstance(), krpc);

        NXToyResult[] authenticated = new NXToyResult[1];
        account.authenticateOtp(activity, result -> authenticated[0] = result);
        FakeToyServer.await(() -> authenticated[0] != null);
        assertTrue(server.calls.get(sent).url.endsWith("/sdk/getUserSecurityInfo.nx"));
        // The exact failure code is not pinned, only that it is not SUCCESS and that the result
        // carries the OTP request tag.
        assertNotEquals(NXToyErrorCode.SUCCESS.getCode(), authenticated[0].errorCode);
        assertEquals(NXToyRequestTag.OtpAuthentication.getValue(), authenticated[0].requestTag);

        krpc.useNexonOTP = 0;
        // No await here: the result must already be set when authenticateOtp returns, or the
        // checks would read the earlier result.
        account.authenticateOtp(activity, result -> authenticated[0] = result);
        assertEquals(NXToyErrorCode.NEXON_OTP_INTERNAL_ERROR.getCode(), authenticated[0].errorCode);
        // sent + 1 is the getUserSecurityInfo call from the first half, so the call without Nexon
        // OTP sent nothing.
        assertEquals(sent + 1, server.calls.size());
    }

    @Test
    public void anArena2FAPageResultWithTheTokenFirstIsValidated() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c4c");
        NXPApplicationManager.getInstance().onCreate(application);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The security id the server hands out is Base64, without line breaks, of the user id and
        // an MFA token joined by '|'.
        String securityId = Base64.encodeToString("4020112|mfa-token-7".getBytes(), Base64.NO_WRAP);
        // Replies by path: getUserSecurityInfo gives state 5 with that security id, and every
        // other call, validation included, gets the toy security token.
        FakeToyServer server = FakeToyServer.install(call -> call.url.endsWith("/sdk/getUserSecurityInfo.nx")
                ? "{\"errorCode\":0,\"result\":{\"securityState\":5,\"securityId\":\"" + securityId + "\"}}"
                : "{\"errorCode\":0,\"result\":{\"toySecurityToken\":\"toy-token-7\",\"securityState\":5}}");
        server.readsCommonReplies = true;
        // Same save-and-replace of the private service as in the first test; only useArena2FA is
        // set.
        service = NXPService.class.getDeclaredField("currentService");
        service.setAccessible(true);
        loaded = service.get(NXPService.getInstance());
        NXToyService arena = new NXToyService();
        arena.useArena2FA = 1;
        service.set(NXPService.getInstance(), arena);

        Object[] received = new Object[1];
        // Both callbacks fill the same slot, so the wait below ends on success or failure. If an
        // NXPAuthError comes back, the cast in the final check throws ClassCastException.
        new NXPArena2FAProvider().authenticateWithOtp(activity, null, new NXPProviderAuthenticationListener() {
            @Override public void onSuccess(NXPProviderAuthenticationInfo info) { received[0] = info; }
            @Override public void onFailure(NXPAuthError error) { received[0] = error; }
        });
        // The provider shows its page in an NUIWebDialog fragment under NUIWeb.TAG; the test waits
        // until it exists before touching its WebView.
        FakeToyServer.await(() -> activity.getFragmentManager().findFragmentByTag(NUIWeb.TAG) != null);
        // The page answers with the token as its result's first (and only) parameter.
        WebView webView = ((NUIWebDialog) activity.getFragmentManager().findFragmentByTag(NUIWeb.TAG)).getCurrentWebView().getWebView();
        // Calling the client's shouldOverrideUrlLoading directly simulates the page navigating to
        // this scheme URL. Robolectric's shadow exposes the client the dialog installed.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "gamescale://signin/arena/2fa/verify?mfaVerifyResultToken=mfa-result-7");
        FakeToyServer.await(() -> received[0] != null);

        // The expected token comes from the validate reply, not from the MFA token inside the
        // security id.
        assertEquals("toy-token-7", ((NXPArenaProviderAuthenticationInfo) received[0]).getSecurityToken());
        // The last recorded call is the validation, so it is the final request of the flow.
        assertTrue(server.calls.get(server.calls.size() - 1).url.endsWith("/sdk/validateSecurityInfoWithNexonOTP.nx"));
    }
}
