/*
 * Exercises NPAccount's policy calls against FakeToyServer, with a signed-in guest and a device
 * phone number set up in setUp. The ad-consent test chains its steps in order: read the policy,
 * switch it on (which puts the phone number), read SMS state as a Korean user, then sign out.
 * Every policy call is answered from POLICIES, except phone-number calls, which get an
 * isSubscription answer. The funds test follows the confirm dialog and then the alert, using tap
 * so each click passes the click delay and its dialog is shown before the next lookup.
 */
package kr.co.callalin.npaccount.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPUpdatedUser;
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
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXPGetAdMessagePolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetSmsEnabledResult;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.etc.NPFundsSettlementItemConfirmDialog;

/**
 * The user's policies through NPAccount: the ad text-message consent read from the policy list and
 * switched on by putting the phone number, after which SMS is on for a Korean user, and the
 * funds-settlement confirmation before a purchase.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXPPolicyManagerTest {

    /**
     * Two policies. Type 1 with status 2 is the ad SMS consent and reads as not enabled. Type 3
     * with status 1 is funds settlement, with one term that becomes the one row in the confirm
     * dialog.
     */
    private static final String POLICIES = "{\"errorCode\":0,\"result\":{\"policyList\":["
            + "{\"type\":1,\"status\":2,\"title\":\"Ad SMS\"},{\"type\":3,\"status\":1,\"title\":\"Funds\","
            + "\"termsList\":[{\"termID\":12,\"title\":\"Funds terms\"}]}]}}";

    private Activity activity;
    private NPAccount account;

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        // The ANDROID_ID is fixed before the application manager starts, so every run reads the
        // same value.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c47");
        NXPApplicationManager.getInstance().onCreate(application);
        // Creates NXPService before the user is signed in, so it exists before any account call is
        // made.
        NXPService.getInstance();
        // The guest has an empty login-terms list rather than none, so code reading the terms
        // finds a list.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("4020107").setNpToken("np-token-7").setLoginType(NXToyLoginType.LoginTypeGuest.getValue())
                .setLoginTermsList(new ArrayList<>()).build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        account = NPAccount.getInstance(activity);
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        TelephonyManager telephony = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number("01012345678");
    }

    @After
    public void tearDown() {
        // Signs out after each test; the ad-consent test has already done so itself, and this
        // covers the funds test and any early failure.
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    private static void tap(View view) {
        // Taps closer than the click delay to the last one are dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        // Idling runs whatever the click posted, such as showing the next dialog, so the caller
        // can look it up at once.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theAdMessageConsentIsReadAndSwitchingItOnPutsThePhoneNumberSoSmsIsOn() throws Exception {
        // The policy list gets POLICIES; every other call, including the phone-number put and get,
        // gets isSubscription 1.
        FakeToyServer server = FakeToyServer.install(call -> call.url.endsWith("/sdk/getPolicyList.nx") ? POLICIES
                : "{\"errorCode\":0,\"result\":{\"isSubscription\":1}}");

        // One-element arrays let the callbacks store their result from inside a lambda.
        NXPGetAdMessagePolicyResult[] read = new NXPGetAdMessagePolicyResult[1];
        account.getAdMessagePolicy(activity, result -> read[0] = result);
        FakeToyServer.await(() -> read[0] != null);
        assertEquals(0, read[0].errorCode);
        assertEquals("Ad SMS", read[0].result.name);
        // status 2 in POLICIES reads as enable false.
        assertFalse(read[0].result.enable);

        NXToyResult[] set = new NXToyResult[1];
        account.setAdMessagePolicy(activity, true, result -> set[0] = result);
        FakeToyServer.await(() -> set[0] != null);
        assertEquals(0, set[0].errorCode);
        // The put is the most recent call, since setAdMessagePolicy ended with it.
        FakeToyServer.Call put = server.calls.get(server.calls.size() - 1);
        assertTrue(put.url.endsWith("/sdk/putPhoneNumberPolicy.nx"));
        assertTrue(put.body, put.body.contains("01012345678"));

        // For a Korean user SMS is now on: the number's policy is subscribed.
        String country = NXToyCommonPreferenceController.getInstance().getCountry();
        // The stored country is saved first and restored in the finally, so the Korea setting does
        // not leak into later tests even if the wait fails.
        NXToyLocaleManager.getInstance().setCountry(NXLocale.COUNTRY.Korea);
        NXToyResult[] enabled = new NXToyResult[1];
        try {
            account.getSmsEnabled(activity, result -> enabled[0] = result);
            FakeToyServer.await(() -> enabled[0] != null);
        } finally {
            NXToyCommonPreferenceController.getInstance().setCountry(country);
        }
        assertEquals(0, enabled[0].errorCode);
        assertEquals(NXToyRequestTag.GetSmsEnabled.getValue(), enabled[0].requestTag);
        // isSubscription 1 in the phone-number policy answer reads as SMS enabled, and the last
        // call shows that policy was asked for.
        assertTrue(((NXToyGetSmsEnabledResult) enabled[0]).result.isEnable);
        assertTrue(server.calls.get(server.calls.size() - 1).url.endsWith("/sdk/getPhoneNumberPolicy.nx"));

        // Signed out, nothing is asked of the server.
        NXToySessionManager.getInstance().onUpdateUser(null);
        int calls = server.calls.size();
        // There is no wait here: signed out, the callback must already have run with the auth
        // error before setAdMessagePolicy returns.
        account.setAdMessagePolicy(activity, false, result -> set[0] = result);
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), set[0].errorCode);
        // The call count is unchanged, which shows no request was sent.
        assertEquals(calls, server.calls.size());
    }

    @Test
    public void anAgreedFundsSettlementAsksToConfirmTheItemAndReportsItWithTheItem() throws Exception {
        // Every call gets POLICIES, so the funds policy has status 1 and one term.
        FakeToyServer.install(call -> POLICIES);
        List<NXToyResult> results = new ArrayList<>();

        // Item name, price and product id are passed as given and must come back unchanged in the
        // result.
        account.showSettlementFund(activity, "Gold pack", "1200", "gold.1200", results::add);
        FakeToyServer.await(() -> activity.getFragmentManager().findFragmentByTag(NPFundsSettlementItemConfirmDialog.TAG) != null);
        Dialog dialog = ((NPFundsSettlementItemConfirmDialog) activity.getFragmentManager()
                .findFragmentByTag(NPFundsSettlementItemConfirmDialog.TAG)).getDialog();
        // Nothing is reported while the confirm dialog is only open.
        assertTrue(results.isEmpty());
        // The policy's term is one row under the item.
        ViewGroup terms = dialog.findViewById(R.id.tvTermsListLayout);
        assertEquals(1, terms.getChildCount());
        assertEquals("Funds terms", ((TextView) terms.getChildAt(0)).getText().toString());

        // Confirming the item opens a second, alert dialog, and the result is reported only after
        // its positive button.
        tap(dialog.findViewById(R.id.btnConfirm));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof NUIAlertDialog);
        tap(confirm.findViewById(R.id.alert_btn_positive));

        // Exactly one result, carrying the item name, price and product id given to
        // showSettlementFund.
        assertEquals(1, results.size());
        NXToyFundsSettlementPolicyResult result = (NXToyFundsSettlementPolicyResult) results.get(0);
        assertEquals(0, result.errorCode);
        assertEquals("Gold pack", result.result.itemName);
        assertEquals("1200", result.result.itemPrice);
        assertEquals("gold.1200", result.result.productId);
    }
}
