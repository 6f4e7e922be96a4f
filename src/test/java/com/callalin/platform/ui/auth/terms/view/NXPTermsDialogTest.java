/*
 * Drives the additional-terms flow of NXToyAuthManager under Robolectric, with FakeToyServer
 * answering the SDK's requests in memory. signIn runs before each test: it starts the application,
 * puts a signed-in email user with token-1 in the session, and builds the activity that hosts the
 * dialog. The first two tests call agreeTermsIfHasAdditionalTerms directly and idle the main
 * looper so the dialog fragment is added under the tag NXPTermsDialog. They then click agree all
 * and wait for either the result callback or a toast. The third test goes through
 * NPAccount.enterToy and checks that the flow stops with PARSE_ERR5 before any dialog is added.
 */
package com.callalin.platform.ui.auth.terms.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.widget.LinearLayout;

import com.android.volley.NoConnectionError;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;

/**
 * The terms dialog the SDK opens after sign-in or enterToy when the server lists terms the user has
 * not agreed to (NXToyAuthManager.agreeTermsIfHasAdditionalTerms; both requests that carry the
 * list are COMMON-encrypted, so the test starts at the step that reads it): "agree all" sends
 * every term to /sdk/agreeTerms.nx and the caller gets success with the new token in the session.
 * NPAccount.enterToy itself ends in the decrypt error of the redacted COMMON key and shows none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXPTermsDialogTest {

    private Activity activity;

    @Before
    public void signIn() {
        Application application = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID; the SDK's analytics read it when the application starts.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        // Every test starts from this user, 1234 with token-1; the agree-all test expects the
        // server's answer to replace the token with token-2.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("1234").setNpToken("token-1").setLoginType(NXToyLoginType.LoginTypeEmail.getValue()).build());
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // show the dialog.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds a bare term whose optional and isAgree values are 0/1 flags, so term(12, 0, 1) is a
     * required term already agreed to.
     */
    private static NXToyTerm term(int id, int optional, int isAgree) {
        NXToyTerm term = new NXToyTerm();
        term.termID = id;
        term.title = "Term " + id;
        term.optional = optional;
        term.isAgree = isAgree;
        return term;
    }

    @Test
    public void agreeAllSendsTheTermsAndTheSignInGoesOnWithTheNewToken() throws Exception {
        // Made before the flow starts; the returned account is not used here.
        NPAccount.getInstance(activity);
        // Every call gets the same success body carrying npToken token-2, so the one agreeTerms
        // request is what changes the session token.
        FakeToyServer server = FakeToyServer.install(call -> "{\"errorCode\":0,\"result\":{\"npToken\":\"token-2\"}}");

        // Term 10 is required and not agreed, 11 is optional and not agreed, and 12 is already
        // agreed; that is why the dialog lists two rows.
        List<NXToyTerm> terms = Arrays.asList(term(10, 0, 0), term(11, 1, 0), term(12, 0, 1));
        // A one-element array lets the lambda hand the result back to the test.
        NXToyResult[] received = new NXToyResult[1];
        NXToyAuthManager.getInstance().agreeTermsIfHasAdditionalTerms(activity, terms, -1, result -> received[0] = result);
        // The dialog is added through a posted fragment transaction, so the main looper must run
        // before the tag lookup can find it.
        shadowOf(Looper.getMainLooper()).idle();

        NXPTermsDialog dialog = (NXPTermsDialog) activity.getFragmentManager().findFragmentByTag("NXPTermsDialog");
        assertTrue(dialog.getDialog().isShowing());
        // Only the two terms not yet agreed are listed.
        assertEquals(2, ((LinearLayout) dialog.getDialog().findViewById(R.id.npterms_terms)).getChildCount());

        // The buttons drop clicks in the first 300 ms of uptime; a device has long passed it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.getDialog().findViewById(R.id.npterms_agree_all).performClick();
        // await polls the condition until the callback has stored a result.
        FakeToyServer.await(() -> received[0] != null);

        assertEquals(1, server.calls.size());
        assertTrue(server.calls.stream().anyMatch(call -> call.url.endsWith("/sdk/agreeTerms.nx")));
        // The body carries all three terms, including term 12 that the dialog did not list, and
        // each one is sent with isAgree 1.
        JSONArray sent = new JSONObject(server.calls.get(0).body).getJSONArray("terms");
        for (int i = 0; i < sent.length(); i++) {
            assertEquals(1, sent.getJSONObject(i).getInt("isAgree"));
        }
        assertEquals(3, sent.length());
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), received[0].errorCode);
        assertEquals("token-2", NXToySessionManager.getInstance().getSession().getNptoken());
        // Once the agreement succeeds, the dialog has removed itself from the fragment manager.
        assertNull(activity.getFragmentManager().findFragmentByTag("NXPTermsDialog"));
    }

    @Test
    public void agreeAllWhileOfflineHidesTheProgressSoTheDialogStaysUsable() throws Exception {
        NPAccount.getInstance(activity);
        // Every request throws NoConnectionError, so agreeTerms fails before there is any response
        // body.
        FakeToyServer.installNetwork(request -> { throw new NoConnectionError(); });

        List<NXToyTerm> terms = Arrays.asList(term(10, 0, 0), term(11, 1, 0));
        // The callback ignores the result, because this test checks the dialog's state instead.
        NXToyAuthManager.getInstance().agreeTermsIfHasAdditionalTerms(activity, terms, -1, result -> { });
        shadowOf(Looper.getMainLooper()).idle();
        NXPTermsDialog dialog = (NXPTermsDialog) activity.getFragmentManager().findFragmentByTag("NXPTermsDialog");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.getDialog().findViewById(R.id.npterms_agree_all).performClick();
        // Toasts queue behind those that earlier tests left unshown, so the clock moves on.
        FakeToyServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return ShadowToast.getLatestToast() != null;
        });

        // After the failure the dialog is still on screen with its progress off, so agree all can
        // be pressed again.
        assertTrue(dialog.getDialog().isShowing());
        assertFalse(dialog.isShowingProgress());
    }

    @Test
    public void enterToyEndsInTheDecryptErrorWithoutATermsDialog() throws Exception {
        // The answer lists term 10 as not agreed, yet no dialog is expected, because the flow ends
        // with PARSE_ERR5.
        FakeToyServer server = FakeToyServer.install(call -> "{\"errorCode\":0,\"result\":{\"termsAgree\":[{\"termID\":10,\"isAgree\":0}]}}");

        NXToyResult[] received = new NXToyResult[1];
        NPAccount.getInstance(activity).enterToy(activity, result -> received[0] = result);
        FakeToyServer.await(() -> received[0] != null);

        // The enterToy request reached the server, so the error comes from handling its answer,
        // not from the network.
        assertTrue(server.calls.stream().anyMatch(call -> call.url.endsWith("/sdk/enterToy.nx")));
        assertEquals(NXToyErrorCode.PARSE_ERR5.getCode(), received[0].errorCode);
        assertNull(activity.getFragmentManager().findFragmentByTag("NXPTermsDialog"));
    }
}
