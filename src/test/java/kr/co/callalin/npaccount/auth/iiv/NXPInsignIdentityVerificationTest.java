/*
 * Signs in a user, answers every request with a web token and state, and starts real-name
 * verification through NPAccount. The test waits for the web dialog, then checks the loaded
 * identity page and its query parameters. It then calls the page's JavaScript interface as the
 * page would, with Base64-encoded JSON, and checks that the listener gets a success with the
 * verification request tag and that the dialog is removed. The listener stays silent until that
 * success arrives.
 */
package kr.co.callalin.npaccount.auth.iiv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.auth.NXPUpdatedUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import kr.co.callalin.toy.android.web.jsinterface.NXPInsignIdentityVerificationInterface;

/**
 * Real-name verification of the signed-in member through NPAccount: the web token the server
 * issues opens the identity page for the member themself, and the page's success ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXPInsignIdentityVerificationTest {

    @After
    public void signOut() {
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    /**
     * Depth-first search of the view tree that returns the first WebView found, or null when there
     * is none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theIssuedWebTokenOpensTheMembersOwnVerificationAndItsSuccessIsReported() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c4a");
        NXPApplicationManager.getInstance().onCreate(application);
        // Called only so that the service singleton exists before the verification flow runs.
        NXPService.getInstance();
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("4020110").setNpToken("np-token-10").setLoginType(NXToyLoginType.LoginTypeNXCom.getValue()).build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every call gets the same answer, so the test checks which calls were made rather than
        // relying on the order of answers.
        FakeToyServer server = FakeToyServer.install(call -> "{\"errorCode\":0,\"result\":{\"webToken\":\"web-token-10\",\"state\":\"state-10\"}}");
        NXToyResult[] verified = new NXToyResult[1];

        NPAccount.getInstance(activity).verifyRealNameForNexonMembership(activity, result -> verified[0] = result);
        // The dialog is shown after the token request returns, so the test waits for the fragment
        // tag rather than a fixed time.
        FakeToyServer.await(() -> activity.getFragmentManager().findFragmentByTag("NXPWebDialog") != null);

        assertTrue(server.calls.stream().anyMatch(call -> call.url.endsWith("/sdk/encryptForIdentityVerification.nx")));
        NXPWebDialog dialog = (NXPWebDialog) activity.getFragmentManager().findFragmentByTag("NXPWebDialog");
        WebView webView = webView(dialog.getDialog().getWindow().getDecorView());
        // The shadow web view records the last URL it was asked to load; no page is actually
        // fetched.
        Uri page = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertTrue(page.toString(), page.getPath().endsWith("/verification/identity"));
        // target=self means the page verifies the signed-in member themself; state and web_token
        // are copied unchanged from the server answer.
        assertEquals("self", page.getQueryParameter("target"));
        assertEquals("state-10", page.getQueryParameter("state"));
        assertEquals("web-token-10", page.getQueryParameter("web_token"));
        // Opening the page does not report to the listener; only the page's success does.
        assertNull(verified[0]);

        // The page hands over JSON with the result nested under parameter.result, Base64-encoded
        // with NO_WRAP so there are no line breaks in the string.
        String data = "{\"parameter\":{\"result\":{\"iivKey\":\"iiv-10\"}}}";
        ((NXPInsignIdentityVerificationInterface) shadowOf(webView).getJavascriptInterface("ToyNative"))
                .successInsignService(Base64.encodeToString(data.getBytes(), Base64.NO_WRAP));
        // The success handling posts to the main looper, so the looper is drained before the
        // listener result is checked.
        ShadowLooper.idleMainLooper();

        assertEquals(0, verified[0].errorCode);
        assertEquals(NXToyRequestTag.VerifyRealNameForNexonMembership.getValue(), verified[0].requestTag);
        assertFalse(dialog.isAdded());
    }
}
