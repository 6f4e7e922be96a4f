/*
 * Walks the push-menu path in which switching on e-mail first needs a declined term to be agreed.
 * The session user carries term 20, and the fake server's policy list links its entry titled
 * E-mail to term 20; replies for the push policy, the term agreement and a default subscription
 * cover the other calls. The test opens the menu, flips the second row's switch, ticks the term
 * and taps agree all in the consignment dialog. It then reads server.calls in order: 0 and 1 are
 * the menu's loads, 2 is the term agreement and 3 is the e-mail consent.
 */
package com.callalin.platform.ui.auth.terms.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import kr.co.callalin.npaccount.NPAccount;

/**
 * The policy terms dialog: switching on e-mail in NPAccount.showPushMenu while the server's policy
 * list links it to a term the user declined opens NXPAdInformationConsignmentDialog; agreeing sends
 * the term as agreed (/sdk/agreeTermsWithoutUpdateToyToken.nx, kept in the session) and only then
 * the e-mail consent (/sdk/putEmailPolicy.nx).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXPAdInformationConsignmentDialogTest {

    @Test
    public void agreeingToTheDeclinedTermSendsItThenTurnsOnEmail() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID; the SDK's analytics read it when the application starts.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        NXToyTerm declined = new NXToyTerm();
        declined.termID = 20;
        declined.title = "E-mail news";
        declined.optional = 1;
        // isAgree starts at 2, so the later read of 1 from the session shows that its copy was
        // updated.
        declined.isAgree = 2;
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("1234").setNpToken("token-1").setLoginType(NXToyLoginType.LoginTypeEmail.getValue())
                .setEmail("user@mail.example").setLoginTermsList(new ArrayList<>(Collections.singletonList(declined))).build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FakeToyServer server = FakeToyServer.install(call -> {
            // Replies are chosen by URL substring, and the first matching branch wins.
            if (call.url.contains("/sdk/getPolicyList.nx")) {
                return "{\"errorCode\":0,\"result\":{\"policyList\":[{\"type\":4,\"status\":1,\"title\":\"Ad\"},"
                        + "{\"type\":2,\"status\":2,\"title\":\"E-mail\",\"termsList\":[{\"termID\":20}]}]}}";
            }
            if (call.url.contains("/sdk/push/policy?")) {
                return "{\"errorCode\":0,\"push\":{\"policies\":{\"1\":{\"name\":\"Ad\",\"enable\":true}}}}";
            }
            if (call.url.contains("/sdk/agreeTermsWithoutUpdateToyToken.nx")) {
                return "{\"errorCode\":0,\"result\":{\"npToken\":\"token-2\"}}";
            }
            // Any other call, including the e-mail consent, gets this default reply.
            return "{\"errorCode\":0,\"result\":{\"isSubscription\":1}}";
        });

        NPAccount.getInstance(activity).showPushMenu(activity, null);
        // The menu makes its two loads first. Waiting for both means the rows reflect the policy
        // list before a switch is touched, and it fixes indexes 0 and 1.
        FakeToyServer.await(() -> server.calls.size() >= 2);
        Dialog settings = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("NUIAdInformationDialog")).getDialog();
        RecyclerView list = settings.findViewById(R.id.simpleListView);
        // Delayed work up to one second runs so the list's rows are bound before the second row is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Rows: ad push, e-mail, exact alarm.
        ((CompoundButton) list.getChildAt(1).findViewById(R.id.onOffSwitch)).performClick();
        // Idling lets the switch's handler open the consignment dialog before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        NXPAdInformationConsignmentDialog dialog = (NXPAdInformationConsignmentDialog)
                activity.getFragmentManager().findFragmentByTag("NXPAdInformationConsignmentDialog");
        Dialog terms = dialog.getDialog();
        assertTrue(terms.isShowing());
        ((CompoundButton) terms.findViewById(R.id.npterms_item_checkbox)).performClick();
        // Delayed work up to one second runs between ticking the term and tapping agree all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        terms.findViewById(R.id.npterms_agree_all).performClick();
        // Four calls in all; the index checks below rely on the agreement being sent before the
        // consent.
        FakeToyServer.await(() -> server.calls.size() >= 4);

        FakeToyServer.Call agree = server.calls.get(2);
        assertTrue(agree.url.endsWith("/sdk/agreeTermsWithoutUpdateToyToken.nx"));
        JSONObject sent = new JSONObject(agree.body).getJSONArray("terms").getJSONObject(0);
        assertEquals(20, sent.getInt("termID"));
        assertEquals(1, sent.getInt("isAgree"));
        // The term in the session's list has been set to 1 as well, not only in the request.
        assertEquals(1, NXToySessionManager.getInstance().getSession().getLoginTermsList().get(0).isAgree);
        FakeToyServer.Call email = server.calls.get(3);
        assertTrue(email.url.endsWith("/sdk/putEmailPolicy.nx"));
        // The consent body carries the session user's e-mail address.
        assertTrue(email.body.contains("user@mail.example"));
    }
}
