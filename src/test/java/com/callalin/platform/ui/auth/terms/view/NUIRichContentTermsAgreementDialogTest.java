/*
 * Two Robolectric tests of the rich-content terms dialog. The first starts the SDK, puts a
 * signed-in user into the session, and installs a fake server that answers every call with a new
 * token. It asks the auth manager to agree the remaining terms with one GDPR term, waits for the
 * dialog's list, taps the filled button, and then checks the request body, the callback, the term
 * object and the session token. The second opens the dialog directly and checks that tapping the
 * term opens a web dialog whose URL holds the term's ID.
 */
package com.callalin.platform.ui.auth.terms.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.terms.view.adapter.NUITermsAdapter;
import com.callalin.platform.ui.web.NUIWebDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;

/**
 * The GDPR terms dialog: a term the server marks GDPR in the terms left to agree after sign-in
 * opens NUIRichContentTermsAgreementDialog instead of the plain one; "agree all" sends it to
 * /sdk/agreeTerms.nx, marks the caller's term agreed and puts the new token in the session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NUIRichContentTermsAgreementDialogTest {

    @Test
    public void agreeAllOnAGdprTermSendsItAndTheSignInGoesOn() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID; the SDK's analytics read it when the application starts.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        // A session user holding token-1 is set first, so the token-2 answer can be seen replacing
        // it.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("1234").setNpToken("token-1").setLoginType(NXToyLoginType.LoginTypeEmail.getValue()).build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Builds the account singleton for this activity before the auth manager runs.
        NPAccount.getInstance(activity);
        // Every call gets the same success body carrying token-2, whatever its URL.
        FakeToyServer server = FakeToyServer.install(call -> "{\"errorCode\":0,\"result\":{\"npToken\":\"token-2\"}}");
        // optional 0 and isAgree 0 make this a required term not yet agreed; its exposureType is
        // GDPR.
        NXToyTerm gdpr = NXJsonUtil.fromObject(
                "{\"termID\":30,\"title\":\"Data processing\",\"optional\":0,\"isAgree\":0,\"exposureType\":\"GDPR\"}", NXToyTerm.class);
        List<NXToyTerm> terms = Collections.singletonList(gdpr);

        NXToyResult[] received = new NXToyResult[1];
        // The callback keeps the result so the test can wait for it after the tap.
        NXToyAuthManager.getInstance().agreeTermsIfHasAdditionalTerms(activity, terms, -1, result -> received[0] = result);
        // Idling the main looper lets the dialog's fragment transaction run, so the dialog can be
        // found by its tag.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ((NUIRichContentTermsAgreementDialog) activity.getFragmentManager()
                .findFragmentByTag("NUIRichContentTermsAgreementDialog")).getDialog();
        assertTrue(dialog.isShowing());
        // The description header and the one term, listed once the view model has built them.
        RecyclerView.Adapter<?> list = ((RecyclerView) dialog.findViewById(R.id.termsRecyclerView)).getAdapter();
        // The adapter fills in asynchronously, so the test polls until the count reaches 2.
        FakeToyServer.await(() -> list.getItemCount() == 2);

        // Advances the main looper by one second before the tap, so main-thread work delayed up to
        // then runs first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.findViewById(R.id.filledButton).performClick();
        FakeToyServer.await(() -> received[0] != null);

        assertTrue(server.calls.stream().anyMatch(call -> call.url.endsWith("/sdk/agreeTerms.nx")));
        // The first recorded call's body is read as the agree request, and its terms array holds
        // the sent term.
        JSONObject sent = new JSONObject(server.calls.get(0).body).getJSONArray("terms").getJSONObject(0);
        assertEquals(30, sent.getInt("termID"));
        assertEquals(1, sent.getInt("isAgree"));
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), received[0].errorCode);
        // The caller's own NXToyTerm object is updated, not only the copy that was sent.
        assertEquals(1, gdpr.isAgree);
        assertEquals("token-2", NXToySessionManager.getInstance().getSession().getNptoken());
        // Once the flow completes, the dialog is gone from the fragment manager.
        assertNull(activity.getFragmentManager().findFragmentByTag("NUIRichContentTermsAgreementDialog"));
    }

    @Test
    public void tappingATermShowsItsDetailPage() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NXToyTerm gdpr = NXJsonUtil.fromObject(
                "{\"termID\":31,\"title\":\"Data processing\",\"optional\":0,\"isAgree\":0,\"exposureType\":\"GDPR\"}", NXToyTerm.class);
        // Shown directly through newInstance and showDialog, so no session user or fake server is
        // set up.
        NUIRichContentTermsAgreementDialog.newInstance(activity, Collections.singletonList(gdpr), false, null)
                .showDialog(activity, NUIRichContentTermsAgreementDialog.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        ConcatAdapter list = (ConcatAdapter) ((RecyclerView) ((NUIRichContentTermsAgreementDialog) activity.getFragmentManager()
                .findFragmentByTag(NUIRichContentTermsAgreementDialog.TAG)).getDialog().findViewById(R.id.termsRecyclerView)).getAdapter();
        // The adapter fills in asynchronously, so the test polls until the description header and
        // the term are listed.
        FakeToyServer.await(() -> list.getItemCount() == 2);

        ((NUITermsAdapter) list.getAdapters().get(1)).getCurrentList().get(0).getTermsItemClickListener().onClickTerms(31);
        // The detail page is a web dialog tagged NUIWebDialog, and it is added asynchronously.
        FakeToyServer.await(() -> activity.getFragmentManager().findFragmentByTag("NUIWebDialog") != null);

        NUIWebDialog detail = (NUIWebDialog) activity.getFragmentManager().findFragmentByTag("NUIWebDialog");
        // The detail URL includes /term/ followed by the tapped ID.
        assertTrue(detail.getWebInfo().getUrl().contains("/term/31"));
    }
}
