/*
 * Runs NPAccount.verifyParentalIdentity end to end under Robolectric, with FakeToyServer answering
 * every request with the same web token and state. The test waits for the NUIWebDialog fragment,
 * finds its WebView and checks the query of the loaded URL. It then calls the page's "ToyNative"
 * JavaScript interface directly with a Base64 success payload and idles the main looper, so the
 * callback runs and the dialog closes. The signed-in user is cleared in @After because the session
 * manager is shared.
 */
package com.callalin.platform.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.auth.iiv.NUIInsignIdentityVerificationInterface;
import com.callalin.platform.ui.web.NUIWebDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NPVerifyParentalIdentityResult;
import kr.co.callalin.npaccount.services.NXPService;

/**
 * Parental identity verification through NPAccount: the web token the server issues opens the
 * identity page for the parent, and the iivKey the page returns is handed to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NUIAuthTest {

    @After
    public void signOut() {
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    /**
     * Depth-first search of the view tree. It returns the first WebView found, or null if there is
     * none.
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
    public void theParentsVerificationPageReturnsTheIivKeyToTheCaller() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The device id is set before the SDK's application setup on the next line runs.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c4b");
        NXPApplicationManager.getInstance().onCreate(application);
        // Called only to create the singleton; the returned instance is not kept.
        NXPService.getInstance();
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("4020111").setNpToken("np-token-11").setLoginType(NXToyLoginType.LoginTypeNXCom.getValue()).build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every call gets this body with errorCode 0, whatever was asked.
        FakeToyServer.install(call -> "{\"errorCode\":0,\"result\":{\"webToken\":\"web-token-11\",\"state\":\"state-11\"}}");
        NPVerifyParentalIdentityResult[] verified = new NPVerifyParentalIdentityResult[1];

        NPAccount.getInstance(activity).verifyParentalIdentity(activity, result -> verified[0] = result);
        // The dialog appears only after the request completes, so the test polls for its tag
        // instead of asserting at once.
        FakeToyServer.await(() -> activity.getFragmentManager().findFragmentByTag("NUIWebDialog") != null);

        Fragment dialog = activity.getFragmentManager().findFragmentByTag("NUIWebDialog");
        WebView webView = webView(((NUIWebDialog) dialog).getDialog().getWindow().getDecorView());
        // The shadow records the last URL passed to the WebView, so the query can be checked
        // without loading any page.
        Uri page = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals("parent", page.getQueryParameter("target"));
        assertEquals("state-11", page.getQueryParameter("state"));
        assertEquals("web-token-11", page.getQueryParameter("web_token"));
        // The callback has not run while the page is still open.
        assertNull(verified[0]);

        // The success data nests the key under parameter.result.iivKey. NO_WRAP keeps the Base64
        // text on one line.
        String data = "{\"parameter\":{\"result\":{\"iivKey\":\"iiv-11\"}}}";
        ((NUIInsignIdentityVerificationInterface) shadowOf(webView).getJavascriptInterface("ToyNative"))
                .successInsignService(Base64.encodeToString(data.getBytes(), Base64.NO_WRAP));
        // The page's success reaches the caller through the main looper, so it is idled before the
        // result is read.
        ShadowLooper.idleMainLooper();

        assertEquals(0, verified[0].errorCode);
        assertEquals("iiv-11", verified[0].getResult().getIivKey());
        // After success the dialog fragment is no longer added to the activity.
        assertFalse(dialog.isAdded());
    }
}
