/*
 * Drives sign-in flows under Robolectric against FakeToyServer, which answers each request by
 * matching its URL and records every call so the tests can check the order, URLs and headers sent.
 * setUp starts the application manager, clears the session, builds a live Activity, the NPAccount
 * and the provider manager, then saves a local credential before any test signs in. signOut clears
 * both the user and the pending authentication so no session carries into the next test. Dialog
 * steps go through awaitAlert, which waits for a given alert text, and tap, which clicks one of
 * its buttons and drains the main looper. The last test skips the network and round-trips pending
 * authentication data through a Parcel.
 */
package kr.co.callalin.npaccount.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Parcel;
import android.provider.Settings;
import android.widget.TextView;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.model.NXPKrpcProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.common.NUIAlertDialog;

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
import kr.co.callalin.npaccount.auth.playnow.NXPLocalCredential;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

/**
 * The steps after a provider signs in. PlayNow's ticket sign-in, game token and an inactive
 * member's reactivation confirm are answered here; the OTP sign-in is COMMON-sealed, so its test
 * starts at the step that reads the answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXToyAuthSignInStepsTest {

    /**
     * Built fresh in every setUp; each sign-in call and each alert in these tests is tied to it.
     */
    private Activity activity;

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID; the SDK's analytics read it when they start.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        // Runs after ANDROID_ID is stored, so the analytics that start here read that value.
        NXPApplicationManager.getInstance().onCreate(application);
        // Clears any user a previous test left, so every test starts signed out.
        NXToySessionManager.getInstance().onUpdateUser(null);
        // setup() takes the Activity through create, start and resume, giving the sign-in calls
        // and alerts a visible host.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NPAccount.getInstance(activity);
        NXPProviderManager.getInstance().initialize(activity);
        // A PlayNow user of this device, as the PlayNow page stores it.
        NXPLocalCredential.generate(application, credential -> {
            // The saved credential gives a LoginTypePlayNow sign-in a stored local user for its
            // first request.
            credential.identifier = "local-credential";
            credential.playNowUserID = "playnow-1";
        }).saveLocalCredential();
    }

    @After
    public void signOut() {
        NXToySessionManager.getInstance().onUpdateUser(null);
        // Clearing the pending authentication as well as the user keeps a half-finished sign-in
        // from reaching the next test.
        NXToySessionManager.getInstance().onUpdatePendingAuthInfo(null);
    }

    /**
     * Advances the clock, clicks the button, then idles the main looper so whatever the click
     * posts (the next alert, a request or the listener) has run before the caller checks.
     */
    private static void tap(Dialog dialog, int buttonId) {
        // Taps closer than the alert's click delay to the last one are dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        dialog.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Dialog awaitAlert(String text) throws InterruptedException {
        // Waits until the newest dialog is a showing NUIAlertDialog whose content contains the
        // text, then returns it; matching on text keeps an older alert from being taken for the
        // next one, and the match is a substring, so an error code in parentheses is enough.
        FakeToyServer.await(() -> ShadowDialog.getLatestDialog() instanceof NUIAlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_text_contents)).getText().toString().contains(text));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void playNowSignsInWithItsTicketAndKeepsTheGameToken() throws Exception {
        // Answers by URL: the local sign-in returns ticket-6, the ticket sign-in returns guid
        // 6006, and any other call, the game token request, gets the game token; the call indexes
        // below rely on this order of three requests.
        FakeToyServer server = FakeToyServer.install(call -> call.url.contains("/playnow/signin/local") ? "{\"ticket\":\"ticket-6\"}"
                : call.url.endsWith("/sdk/signInWithTicket.nx") ? "{\"errorCode\":0,\"result\":{\"guid\":\"6006\",\"umKey\":\"um-6\"}}"
                : "{\"game_token\":\"game-token-6\"}");
        // A one-element array lets the lambda store the result, since a captured local must be
        // effectively final.
        NXToyResult[] received = new NXToyResult[1];

        NPAccount.getInstance(activity).login(activity, NXToyLoginType.LoginTypePlayNow.getValue(), result -> received[0] = result);
        FakeToyServer.await(() -> received[0] != null);

        assertEquals(NXToyErrorCode.SUCCESS.getCode(), received[0].errorCode);
        // Call 1 is the ticket sign-in; it must carry the ticket from call 0 in its ias-ticket
        // header.
        assertEquals("ticket-6", server.calls.get(1).request.getMessageHeader().get("ias-ticket"));
        // Call 2 is the game token request, which sends the same ticket under x-ias-ticket
        // instead.
        assertTrue(server.calls.get(2).url.contains("/v1/issue/game-token/by-ticket"));
        assertEquals("ticket-6", server.calls.get(2).request.getMessageHeader().get("x-ias-ticket"));
        // The session must hold guid 6006 as user id and the game token, not the umKey from the
        // ticket answer, as its np token.
        NXToySession session = NXToySessionManager.getInstance().getSession();
        assertEquals("6006", session.getUserId());
        assertEquals("game-token-6", session.getNptoken());
        assertEquals(NXToyLoginType.LoginTypePlayNow.getValue(), session.getType());
    }

    @Test
    public void anInactiveMemberIsReactivatedAfterTheConfirmAndADeclinedConfirmEndsWithoutARetry() throws Exception {
        // Every ticket sign-in answers with error 1205 and guid 5005; every other request, the
        // reactivation included, gets errorCode 0.
        FakeToyServer server = FakeToyServer.install(call -> call.url.contains("/playnow/signin/local") ? "{\"ticket\":\"ticket-5\"}"
                : call.url.endsWith("/sdk/signInWithTicket.nx") ? "{\"errorCode\":1205,\"errorText\":\"inactive\",\"result\":{\"guid\":\"5005\",\"memberId\":\"member-5\",\"memberType\":1}}"
                : "{\"errorCode\":0,\"result\":{}}");
        // The game offers PlayNow only, so the selector signs in with it at once.
        NXToyCommonPreferenceController.getInstance().setUseMemberships("[9996]");
        // Results collect across both logins: the first entry is the reactivated sign-in's, the
        // last the declined one's.
        List<NXToyResult> results = new ArrayList<>();

        // login without a type goes through the selector, which the membership setting above
        // leaves with one provider.
        NPAccount.getInstance(activity).login(activity, results::add);
        Dialog confirm = awaitAlert(activity.getString(R.string.npres_reactivate_account_dialog_description));
        // The call count before the tap marks the index where the reactivation request will land.
        int sent = server.calls.size();
        tap(confirm, R.id.alert_btn_positive);
        FakeToyServer.await(() -> server.calls.size() > sent);

        // The reactivation goes for the member the inactive answer named (its reply is
        // COMMON-sealed, so the sign-in ends in the decrypt error).
        assertTrue(server.calls.get(sent).url.endsWith("/sdk/reactivateAccount.nx"));
        // The npsn header must carry the guid 5005 from the inactive answer, not its memberId.
        assertEquals("5005", server.calls.get(sent).request.getMessageHeader().get("npsn"));
        // The failed sign-in shows an alert ending in the code in parentheses; the test dismisses
        // it before reading the listener's result.
        tap(awaitAlert("(" + NXToyErrorCode.PARSE_ERR5.getCode() + ")"), R.id.alert_btn_positive);
        assertEquals(NXToyErrorCode.PARSE_ERR5.getCode(), results.get(0).errorCode);

        // The second login repeats the local and ticket sign-ins, meets the inactive answer again
        // and brings back the confirm.
        NPAccount.getInstance(activity).login(activity, results::add);
        confirm = awaitAlert(activity.getString(R.string.npres_reactivate_account_dialog_description));
        tap(confirm, R.id.alert_btn_negative);
        Dialog canceled = awaitAlert(activity.getString(R.string.npres_reactivate_account_user_cancel_text));
        tap(canceled, R.id.alert_btn_positive);

        // sent + 3 counts the reactivation plus the second login's local and ticket sign-ins, so
        // declining must send neither a reactivation nor a retry.
        assertEquals(sent + 3, server.calls.size());
        assertEquals(NXToyErrorCode.USER_CANCEL.getCode(), results.get(results.size() - 1).errorCode);
    }

    @Test
    public void anOtpSignInPostsTheOtpRequestAndTheSessionKeepsTheAutoSignInMember() throws Exception {
        // Every call gets a null answer; the test only checks that the OTP request goes out and
        // that a result comes back.
        FakeToyServer server = FakeToyServer.install(call -> null);
        // The password goes in as a char array; the parcel test reads it back through
        // getPasswordChars.
        NXPProviderAuthenticationInfo membership = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.getValue(), "user-7", "secret".toCharArray());
        // Wraps the membership sign-in with a security token and 7007L, the member number kept for
        // auto sign-in.
        NXPKrpcProviderAuthenticationInfo otpInfo = new NXPKrpcProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.getValue(), membership, "security-7", 7007L);
        NXToyResult[] received = new NXToyResult[1];

        // A copy is handed to the sign-in, and the original otpInfo is reused below for
        // onSignInAnswer.
        NXToyAuthManager.getInstance().signInWithProviderAuthenticationInfo(activity, otpInfo.copy(), result -> received[0] = result);
        FakeToyServer.await(() -> received[0] != null);
        assertTrue(server.calls.get(0).url.endsWith("/sdk/signInWithNexonOTP.nx"));

        // The server's answer (COMMON-sealed, so read here as the request would read it).
        ToyLoginResult answer = new ToyLoginResult();
        answer.result.guid = "7001";
        answer.result.npToken = "np-token-7";
        // No await follows, so the assertions rely on onSignInAnswer calling the listener before
        // it returns.
        NXToyAuthManager.getInstance().onSignInAnswer(activity, otpInfo, answer, result -> received[0] = result);

        assertEquals(NXToyErrorCode.SUCCESS.getCode(), received[0].errorCode);
        assertEquals("7001", NXToySessionManager.getInstance().getSession().getUserId());
        // The OTP session keeps 7007 from otpInfo, not the guid 7001 from the answer, as the
        // member for auto sign-in.
        assertEquals(7007L, (long) NXToySessionManager.getInstance().getOtpUserSession().getMemberSNForAutoSignIn());

        // The kept membership sign-in goes again as the OTP sign-in it was.
        NPAccount.getInstance(activity).loginByLastNexonSN(activity, result -> received[0] = result);
        // Waiting for exactly two calls shows the repeated sign-in sent one request, and it must
        // again be the OTP endpoint.
        FakeToyServer.await(() -> server.calls.size() == 2);
        assertTrue(server.calls.get(1).url.endsWith("/sdk/signInWithNexonOTP.nx"));
    }

    @Test
    public void aPendingOtpSignInKeepsTheWrappedCredentialsThroughAParcel() {
        NXPProviderAuthenticationInfo membership = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.getValue(), "user-8", "secret".toCharArray());
        NXPPendingAuthenticationInfo pending = new NXPPendingAuthenticationInfo(new NXPKrpcProviderAuthenticationInfo(
                NXToyLoginType.LoginTypeNXCom.getValue(), membership, "security-8", 8008L), 7, NXToyErrorCode.INACTIVE_ACCOUNT.getCode());
        // Writes the pending info, rewinds and reads it back; every field of the wrapped OTP info,
        // the password chars included, must survive.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(pending, 0);
        // Rewinds to the start so reading begins at the parcelable just written.
        parcel.setDataPosition(0);

        NXPPendingAuthenticationInfo restored = parcel.readParcelable(NXPPendingAuthenticationInfo.class.getClassLoader());
        // The restored wrapper must still hold the OTP subclass, or this cast fails.
        NXPKrpcProviderAuthenticationInfo info = (NXPKrpcProviderAuthenticationInfo) restored.getProviderAuthenticationInfo();
        assertEquals("user-8", info.getId());
        assertEquals("secret", new String(info.getPasswordChars()));
        assertEquals("security-8", info.getSecurityToken());
        assertEquals(8008L, (long) info.getMemberSNForAutoSignIn());
    }
}
