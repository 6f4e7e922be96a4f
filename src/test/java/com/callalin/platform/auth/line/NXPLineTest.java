/*
 * Exercises LINE sign-in through two paths under Robolectric. setUp writes the channel ID into the
 * app's manifest metadata, gives the device an ANDROID_ID, starts the SDK, and builds an activity
 * with an NXPLine for it. signIn starts the native login, takes the activity the SDK started for a
 * result, and feeds its request code, a chosen result code and an answer back through
 * NPAccount.onActivityResult before waiting for the listener. startWebSignIn opens the web-view
 * login dialog instead and returns it, so tests can deliver a redirect URL to its success-scheme
 * action.
 */
package com.callalin.platform.auth.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.auth.provider.line.NUILineLogin;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import kr.co.callalin.npaccount.NPAccount;

/**
 * LINE sign-in (NXPLine over the LINE SDK): the login screen's answer, handed back through
 * NPAccount.onActivityResult, becomes the LINE user's authentication info; a screen closed without
 * an answer and an answer without a login map to the LINE error codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXPLineTest {

    /**
     * Written into the manifest metadata under LINE_LOGIN_CHANNEL_ID, and used again to build the
     * client the first test compares against.
     */
    private static final String CHANNEL_ID = "1657000001";

    private Activity activity;
    private NXPLine line;

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        // The app's package info in Robolectric is mutable, so the metadata is added there before
        // the SDK is started.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName())
                .applicationInfo.metaData.putString("LINE_LOGIN_CHANNEL_ID", CHANNEL_ID);
        // the device's ANDROID_ID, which the SDK's start (analytics) reads
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        // The SDK is started only after the metadata and the ANDROID_ID are in place.
        NXPApplicationManager.getInstance().onCreate(application);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // NXPLine is built for the same activity that later receives the login's result.
        line = new NXPLine(activity);
    }

    /** Signs in, lets the login screen answer (null: with its own request) and returns what the listener got. */
    private Object signIn(int resultCode, Intent answer) throws Exception {
        // One-slot array so the anonymous listener can store whichever callback fires; it stays
        // null until then.
        Object[] received = new Object[1];
        line.signIn(activity, new NXPProviderAuthenticationListener() {
            @Override public void onSuccess(NXPProviderAuthenticationInfo info) { received[0] = info; }
            @Override public void onFailure(NXPAuthError error) { received[0] = error; }
        });
        // The request code of this started activity is passed back unchanged with the answer.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        NPAccount.getInstance(activity).onActivityResult(activity, started.requestCode, resultCode,
                answer != null ? answer : started.intent);
        FakeToyServer.await(() -> received[0] != null);
        return received[0];
    }

    @Test
    public void theLoginScreensAnswerSignsInTheLineUser() throws Exception {
        NXPProviderAuthenticationInfo info = (NXPProviderAuthenticationInfo) signIn(Activity.RESULT_OK, null);

        // A client for the same channel reads the current profile and access token, which the
        // returned info must match.
        LineApiClient client = new LineApiClientBuilder(activity, CHANNEL_ID).build();
        assertEquals(NXToyLoginType.LoginTypeLine.getValue(), info.getLoginType());
        assertEquals(client.getProfile().getResponseData().getUserId(), info.getId());
        // The password comes back as a char array and must equal the current access token's
        // string.
        assertEquals(client.getCurrentAccessToken().getResponseData().getTokenString(), new String(info.getPasswordChars()));
        assertTrue(line.isConnected());
    }

    @Test
    public void unansweredOrEmptyLoginsMapToLineErrors() throws Exception {
        // RESULT_CANCELED with an empty intent stands for a login screen closed without an answer.
        NXPAuthError closed = (NXPAuthError) signIn(Activity.RESULT_CANCELED, new Intent());
        assertEquals(90202, closed.errorCode);

        // RESULT_OK with an empty intent carries no login and gives LINE_LOGIN_FAILED.
        NXPAuthError noLogin = (NXPAuthError) signIn(Activity.RESULT_OK, new Intent());
        assertEquals(NXToyErrorCode.LINE_LOGIN_FAILED.getCode(), noLogin.errorCode);
    }

    /** Starts the web-view LINE sign-in, whose result goes to received[0], and returns its web dialog. */
    private NUIWebDialog startWebSignIn(Object[] received) throws Exception {
        // This path uses the UI module's web login instead of NXPLine, with the same listener
        // shape collecting the result.
        new NUILineLogin(activity).signIn(activity, new NXPProviderAuthenticationListener() {
            @Override public void onSuccess(NXPProviderAuthenticationInfo info) { received[0] = info; }
            @Override public void onFailure(NXPAuthError error) { received[0] = error; }
        });
        // The dialog is not added at once, so the test waits for the LineLogin tag to appear.
        FakeToyServer.await(() -> activity.getFragmentManager().findFragmentByTag("LineLogin") != null);
        return (NUIWebDialog) activity.getFragmentManager().findFragmentByTag("LineLogin");
    }

    @Test
    public void aWebLoginRedirectCarryingAnErrorFailsTheSignIn() throws Exception {
        Object[] received = new Object[1];
        NUIWebDialog dialog = startWebSignIn(received);
        // The success scheme includes the package name, so the action map key differs from app to
        // app.
        String success = "nexonlineauth://" + activity.getPackageName() + "/complete";

        // The page's redirect, handed to the success scheme's action as the whole URL.
        dialog.getWebInfo().getSchemeActions().get(success)
                .getSchemeActionListener().actionPerformed(success, success + "?error=access_denied&state=s");
        FakeToyServer.await(() -> received[0] != null);

        // An error parameter in the redirect gives LINE_LOGIN_FAILED instead of a success.
        assertEquals(NXToyErrorCode.LINE_LOGIN_FAILED.getCode(), ((NXPAuthError) received[0]).errorCode);
    }

    @Test
    public void aWebLoginRedirectWithTheTokenAndTheIdSignsInTheLineUser() throws Exception {
        Object[] received = new Object[1];
        NUIWebDialog dialog = startWebSignIn(received);
        String success = "nexonlineauth://" + activity.getPackageName() + "/complete";

        // The page navigates to the redirect; the dialog's web view client hands it to the scheme's action.
        WebView webView = dialog.getCurrentWebView().getWebView();
        // Returning true means the web view does not load the URL, and the scheme's action handles
        // it instead.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, success + "?token=line-token-9&userId=U9"));
        FakeToyServer.await(() -> received[0] != null);

        NXPProviderAuthenticationInfo info = (NXPProviderAuthenticationInfo) received[0];
        // The redirect's userId and token query values become the returned ID and password.
        assertEquals("U9", info.getId());
        assertEquals("line-token-9", new String(info.getPasswordChars()));
    }
}
