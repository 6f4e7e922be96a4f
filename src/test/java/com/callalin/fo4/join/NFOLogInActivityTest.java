/*
 * Drives the login activity and its terms detail screen against two fake servers: FakeAppServer
 * for the app API and FakeToyServer for the sign-in SDK. The first test starts with nothing stored
 * and follows the common-key fetch into enterToy's failure. The others store the common key and an
 * SDK user first, then reach the terms through openTerms, which calls the private getToyUserInfo
 * step by reflection. Requests are checked in order through each server's calls list, and stored
 * results through NFOPrefCtl. signOut clears the SDK user after every test so the next one starts
 * signed out.
 */
package com.callalin.fo4.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.fo4.FakeAppServer;
import com.callalin.fo4.NFOPrefCtl;
import com.callalin.fo4.R;
import com.callalin.fo4.custom.NFOAlertDialog;
import com.callalin.fo4.main.NFOMainActivity;
import com.callalin.fo4.setting.NFOSettingsActivity;
import com.callalin.platform.auth.NXPUpdatedUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/**
 * The login screen's chain: the common key fetched and stored before NPAccount.enterToy (whose
 * reply, sealed with the SDK's redacted COMMON key, ends in the decrypt error the screen shows);
 * for a user the SDK has signed in, getUserInfo's ids (the Nexon ID and nickname shown in settings), the
 * LAS terms, their detail screen and /auth/register/ leading to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NFOLogInActivityTest {
    /**
     * Common key the first test's fake reply hands out; the other tests store it directly and pass
     * it to FakeAppServer.install as the key for their calls.
     */
    private static final String COMMON_KEY = "fedcba9876543210fedcba9876543210";

    @Before
    public void setUp() throws Exception {
        FakeAppServer.resetSingletons();
        // A device has a WebView provider; without one the screen starts no login at all.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        ShadowWebView.setCurrentWebViewPackage(webView);
    }

    @After
    public void signOut() {
        // The session manager is a singleton, so the user a test put into it would otherwise
        // outlive that test.
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    /**
     * Returns the message view of the newest dialog, failing first if that dialog is not showing.
     */
    private static TextView alertMessage() {
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        return alert.findViewById(R.id.message_textview);
    }

    @Test
    public void firstLaunchStoresTheCommonKeyThenShowsEnterToysError() throws Exception {
        // /auth/commonkey/ goes out unencrypted (CRYPTTYPE.NONE) and is answered so: no key.
        FakeAppServer app = FakeAppServer.install(null, call -> "{\"errorCode\":0,\"errorText\":\"\",\"result\":{\"commonKey\":\"" + COMMON_KEY + "\"}}");
        // Every SDK call gets an empty success reply; toy.calls records which endpoints the screen
        // reached.
        FakeToyServer toy = FakeToyServer.install(call -> "{\"errorCode\":0,\"result\":{}}");

        NFOLogInActivity login = Robolectric.buildActivity(NFOLogInActivity.class).setup().get();
        // The alert dialog appearing marks the end of the chain, so waiting for it covers the
        // asynchronous calls to both servers.
        FakeToyServer.await(() -> ShadowDialog.getLatestDialog() instanceof NFOAlertDialog);

        // Only one app call goes out, the common-key fetch; the enterToy failure stops the screen
        // before any other app request.
        assertEquals(1, app.calls.size());
        assertEquals("https://app-api.example/auth/commonkey/", app.calls.get(0).url);
        assertEquals(COMMON_KEY, NFOPrefCtl.getInstance().getCommonKey());
        assertTrue(toy.calls.stream().anyMatch(call -> call.url.endsWith("/sdk/enterToy.nx")));
        // The decrypt error reaches the alert as its message. Afterwards the login button stays
        // visible and the activity is not finishing.
        assertEquals("fail to decrypt.", alertMessage().getText().toString().trim());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnLogIn).getVisibility());
        assertFalse(login.isFinishing());
    }

    @Test
    public void signedInUserAgreesToTheTermsRegistersAndOpensMain() throws Exception {
        NFOPrefCtl pref = NFOPrefCtl.getInstance();
        pref.setCommonKey(COMMON_KEY);
        // Puts user id 5001, NP token np-token-1 and the email login type into the SDK session;
        // getUserInfo later replaces the token.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("5001").setNpToken("np-token-1").setLoginType(NXToyLoginType.LoginTypeEmail.getValue()).build());
        // getUserInfo answers with a new NP token, the NPSN and the user's profile with SN 777 and
        // age 30; every other SDK call gets an empty success.
        FakeToyServer toy = FakeToyServer.install(call -> call.url.endsWith("/sdk/getUserInfo.nx")
                ? "{\"errorCode\":0,\"result\":{\"npToken\":\"np-token-2\",\"npsn\":5001,\"nkUserInfo\":{\"NexonSN\":777,\"Age\":30,\"NexonID\":\"kicker@mail.example\",\"NickName\":\"Kicker\"}}}"
                : "{\"errorCode\":0,\"result\":{}}");
        long expiry = System.currentTimeMillis() + 24 * 3600000L;
        // The terms call lists term 1 with required 1 and terms 2 and 3 with required 2. Every
        // other app call, here the registration, returns the access token, its expiry and the
        // EncKey.
        FakeAppServer app = FakeAppServer.install(COMMON_KEY, call -> call.url.endsWith("/auth/terms/")
                ? "{\"errorCode\":0,\"errorText\":\"\",\"result\":{\"terms\":["
                        + "{\"id\":1,\"title\":\"Service\",\"required\":1},"
                        + "{\"id\":2,\"title\":\"Ads\",\"required\":2},"
                        + "{\"id\":3,\"title\":\"Night ads\",\"required\":2}]}}"
                : "{\"errorCode\":0,\"errorText\":\"\",\"result\":{\"accessToken\":\"access-1\",\"accessTokenExpireDate\":" + expiry + ",\"encKey\":\"enc-key-1\"}}");

        NFOLogInActivity login = openTerms();

        assertTrue(toy.calls.stream().anyMatch(call -> call.url.endsWith("/sdk/getUserInfo.nx")));
        // getUserInfo's answer is stored: npsn as the NPSN, np-token-2 replacing np-token-1, and
        // the SN 777.
        assertEquals(5001L, pref.getNPSN());
        assertEquals("np-token-2", pref.getNPToken());
        assertEquals(777L, pref.getNexonSN());
        // Call 0 is the terms request; it sends the SN as the string "777" and the age as the
        // number 30.
        JSONObject termsRequest = new JSONObject(app.calls.get(0).body);
        assertEquals("777", termsRequest.getString("account"));
        assertEquals(30, termsRequest.getInt("age"));
        ViewGroup rows = login.findViewById(R.id.layout_terms_list);
        assertEquals(3, rows.getChildCount());
        // One row per term; Agree stays disabled while no term is agreed.
        assertFalse(login.findViewById(R.id.btnAgree).isEnabled());

        // Each row's detail button starts NFOAuthTermsDetailActivity with that row's term id in
        // termsID; row 0 carries term 1.
        rows.getChildAt(0).findViewById(R.id.serviceDetailBtn).performClick();
        Intent detail = shadowOf(login).getNextStartedActivity();
        assertEquals(NFOAuthTermsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("termsID", 0));

        // Agree-all checks all three rows and enables Agree. Pressing Agree sends the
        // registration, and the screen finishes once the reply is handled.
        login.findViewById(R.id.layout_auth_agree_all).performClick();
        assertTrue(login.findViewById(R.id.btnAgree).isEnabled());
        login.findViewById(R.id.btnAgree).performClick();
        FakeAppServer.await(() -> login.isFinishing());

        // Call 1 is the registration, carrying the NPSN as a string and the NP token getUserInfo
        // returned.
        JSONObject register = new JSONObject(app.calls.get(1).body);
        assertEquals("https://app-api.example/auth/register/", app.calls.get(1).url);
        assertEquals("5001", register.getString("npSN"));
        assertEquals("np-token-2", register.getString("npToken"));
        // Only the optional terms (ids 2 and 3) are sent, both agreed.
        JSONArray optional = register.getJSONArray("terms");
        assertEquals(2, optional.length());
        for (int i = 0; i < 2; i++) {
            assertEquals(i + 2, optional.getJSONObject(i).getInt("id"));
            assertEquals(1, optional.getJSONObject(i).getInt("isAgree"));
        }
        // The registration reply's access token, expiry and EncKey are stored exactly as sent.
        // Main is then started with toast type 2.
        assertEquals("access-1", pref.getAccessToken());
        assertEquals(expiry, pref.getAccessTokenExpireDate());
        assertEquals("enc-key-1", pref.getEncKey());
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(NFOMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("BUNDLE_KEY_NEED_SHOW_TOAST_TYPE", 0));

        // The settings screen shows the Nexon ID and nickname the sign-in stored.
        NFOSettingsActivity settings = Robolectric.buildActivity(NFOSettingsActivity.class).setup().get();
        assertEquals("kicker@mail.example", ((TextView) settings.findViewById(R.id.login_id)).getText().toString());
        assertEquals("Kicker", ((TextView) settings.findViewById(R.id.login_nickname)).getText().toString());
    }

    /** Opens the log-in screen, dismisses enterToy's alert and runs the step that lists the terms. */
    private static NFOLogInActivity openTerms() throws Exception {
        NFOLogInActivity login = Robolectric.buildActivity(NFOLogInActivity.class).setup().get();
        FakeToyServer.await(() -> ShadowDialog.getLatestDialog() instanceof NFOAlertDialog);
        // Confirms enterToy's alert so that it is out of the way before the terms step runs.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();

        // enterToy cannot succeed here (see the class comment); its success calls this step.
        Method userInfo = NFOLogInActivity.class.getDeclaredMethod("getToyUserInfo");
        // getToyUserInfo is private; setAccessible lets the test call it on the live activity.
        userInfo.setAccessible(true);
        userInfo.invoke(login);
        // The terms layout becomes visible only after the terms reply is shown, so this waits for
        // getUserInfo and the terms call.
        FakeAppServer.await(() -> login.findViewById(R.id.layout_terms).getVisibility() == View.VISIBLE);
        return login;
    }

    /**
     * With only one optional term, a row checked by hand followed by agree-all must still leave
     * every term agreed and Agree enabled.
     */
    @Test
    public void termsWithoutTheNightAdTermCanAllBeAgreed() throws Exception {
        NFOPrefCtl.getInstance().setCommonKey(COMMON_KEY);
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("5001").setNpToken("np-token-1").setLoginType(NXToyLoginType.LoginTypeEmail.getValue()).build());
        // This reply has no NexonID or NickName; the terms step needs only the SN and the age.
        FakeToyServer.install(call -> call.url.endsWith("/sdk/getUserInfo.nx")
                ? "{\"errorCode\":0,\"result\":{\"npToken\":\"np-token-2\",\"npsn\":5001,\"nkUserInfo\":{\"NexonSN\":777,\"Age\":30}}}"
                : "{\"errorCode\":0,\"result\":{}}");
        FakeAppServer.install(COMMON_KEY, call -> "{\"errorCode\":0,\"errorText\":\"\",\"result\":{\"terms\":["
                + "{\"id\":1,\"title\":\"Service\",\"required\":1},"
                + "{\"id\":2,\"title\":\"Ads\",\"required\":2}]}}");

        NFOLogInActivity login = openTerms();

        ViewGroup rows = login.findViewById(R.id.layout_terms_list);
        // Row 1 is the optional Ads term, so agree-all runs with one row already checked.
        rows.getChildAt(1).findViewById(R.id.cbServiceAgree).performClick();
        login.findViewById(R.id.layout_auth_agree_all).performClick();
        assertTrue(login.findViewById(R.id.btnAgree).isEnabled());
    }

    @Test
    public void termsDetailLoadsTheTermItWasOpenedWith() throws Exception {
        NFOPrefCtl.getInstance().setCommonKey(COMMON_KEY);
        // Every call gets the detail of term 2, whose desc holds an HTML link.
        FakeAppServer app = FakeAppServer.install(COMMON_KEY, call ->
                "{\"errorCode\":0,\"errorText\":\"\",\"result\":{\"id\":2,\"title\":\"Ads\",\"required\":2,"
                        + "\"desc\":\"Offers by mail. <a href=\\\"https://terms.example/ads\\\">More</a>\"}}");

        // The term id arrives as the termsID extra, the same extra the list's detail button sets.
        NFOAuthTermsDetailActivity detail = Robolectric.buildActivity(NFOAuthTermsDetailActivity.class,
                new Intent().putExtra("termsID", 2)).setup().get();
        TextView title = detail.findViewById(R.id.title_text);
        // The title is set only when the reply arrives, so waiting on it covers the request.
        FakeAppServer.await(() -> "Ads".contentEquals(title.getText()));

        assertEquals("https://app-api.example/auth/terms/detail/", app.calls.get(0).url);
        assertEquals(2, new JSONObject(app.calls.get(0).body).getInt("id"));
        TextView text = detail.findViewById(R.id.terms_text);
        // The desc is rendered as HTML: the tags go, the link text stays, and LinkMovementMethod
        // makes the link tappable.
        assertEquals("Offers by mail. More", text.getText().toString());
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
    }
}
