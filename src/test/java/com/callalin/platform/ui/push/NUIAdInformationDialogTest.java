/*
 * Runs the push settings flow of NPAccount.showPushMenu, with FakeToyServer answering by URL. The
 * policy list returns one ad policy, the push policy read returns two policies that are both
 * disabled, and every other call gets a bare success. The test waits until the first two calls
 * have been made and finds the dialog under its tag. It then flips the first row's switch, checks
 * the body of the third call, presses close and checks the listener's result.
 */
package com.callalin.platform.ui.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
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

import kr.co.callalin.npaccount.NPAccount;

/**
 * The push settings opened by NPAccount.showPushMenu: the policies and the policy list from the
 * servers fill NUIAdInformationDialog, switching ad push on posts it to /sdk/push/policy, and
 * closing the dialog answers the listener with ShowPushMenu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NUIAdInformationDialogTest {

    @Test
    public void switchingAdPushOnPostsThePolicyAndClosingAnswersTheListener() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID; the SDK's analytics read it when the application starts.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        // The user carries an empty login terms list besides the id, token and email login type.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("1234").setNpToken("token-1").setLoginType(NXToyLoginType.LoginTypeEmail.getValue())
                .setLoginTermsList(new ArrayList<>()).build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FakeToyServer server = FakeToyServer.install(call -> {
            // URLs are matched by substring, so the query string does not change which answer is
            // picked.
            if (call.url.contains("/sdk/getPolicyList.nx")) {
                return "{\"errorCode\":0,\"result\":{\"policyList\":[{\"type\":4,\"status\":2,\"title\":\"Ad\"}]}}";
            }
            // The trailing ? limits this answer to the read, which has a query; the later post to
            // /sdk/push/policy falls through to the bare success.
            if (call.url.contains("/sdk/push/policy?")) {
                return "{\"errorCode\":0,\"push\":{\"policies\":{\"1\":{\"name\":\"Ad\",\"enable\":false},"
                        + "\"2\":{\"name\":\"Night\",\"enable\":false}}}}";
            }
            return "{\"errorCode\":0}";
        });

        NXToyResult[] received = new NXToyResult[1];
        NPAccount.getInstance(activity).showPushMenu(activity, result -> received[0] = result);
        // The dialog is read only after both lookups, the policy list and the push policies, have
        // been made.
        FakeToyServer.await(() -> server.calls.size() >= 2);

        NUIAdInformationDialog dialog = (NUIAdInformationDialog) activity.getFragmentManager().findFragmentByTag("NUIAdInformationDialog");
        Dialog window = dialog.getDialog();
        assertTrue(window.isShowing());
        RecyclerView list = window.findViewById(R.id.simpleListView);
        // Row 0 is policy 1, which is off because the server sent enable false for it.
        CompoundButton adPush = list.getChildAt(0).findViewById(R.id.onOffSwitch);
        assertFalse(adPush.isChecked());

        // Moves the clock on a second before the click, as the other dialog tests do.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        adPush.performClick();
        FakeToyServer.await(() -> server.calls.size() >= 3);

        // Index 2 is the post that follows the two reads.
        FakeToyServer.Call post = server.calls.get(2);
        assertTrue(post.url.endsWith("/sdk/push/policy"));
        JSONObject push = new JSONObject(post.body).getJSONObject("push");
        // Only policy 1 is turned on; policy 2 is sent with its unchanged false.
        assertTrue(push.getBoolean("1"));
        assertFalse(push.getBoolean("2"));

        window.findViewById(R.id.closeBtn).performClick();
        // The close click is handled on the main looper, so it has to run before the listener's
        // result is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(received[0]);
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), received[0].errorCode);
        // The listener gets SUCCESS together with the ShowPushMenu request tag.
        assertEquals(NXToyRequestTag.ShowPushMenu.getValue(), received[0].requestTag);
    }
}
