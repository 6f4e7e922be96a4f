/*
 * Checks that the account page's web client, given an nxp authpopup URL, takes over the load and
 * opens the auth page in a second dialog whose arguments hold the target URL and the query to
 * post. The client is an inner class, so it is built from a dialog instance, and the main looper
 * is idled so the second dialog's fragment is added before it is looked up by tag.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;

import com.callalin.core.android.NXPApplicationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The account page's web dialog: its auth popup scheme opens the auth page in a second dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NPNXComWebDialogTest {

    @Test
    public void theAuthPopupPostsTheOpenUrlsQueryToTheOpenUrl() {
        Application application = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID; the SDK's analytics read it when they start.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NPNXComWebDialog dialog = NPNXComWebDialog.newInstance(activity);
        // An inner, non-static class, so it needs the enclosing dialog instance.
        NPNXComWebDialog.NXJoinWebViewClient client = dialog.new NXJoinWebViewClient(activity);

        // The '&' splits the nxp URI's own query, so openurl ends at pagetype=2 and
        // protocol=webkit is a separate parameter; the openurl's query is what gets posted.
        assertTrue(client.shouldOverrideUrlLoading(null,
                "nxp://authpopup/?openurl=https://member.account.example/mobile/verify/auth.aspx?pagetype=2&protocol=webkit"));
        // Runs the posted fragment transaction so the auth dialog can be found below.
        ShadowLooper.idleMainLooper();

        Bundle arguments = activity.getFragmentManager().findFragmentByTag("NPNXComSignUpUserAuthWebDialog").getArguments();
        assertEquals("https://member.account.example/mobile/verify/auth.aspx", arguments.getString(NPNXComSignUpUserAuthWebDialog.KEY_URL));
        // The posted data is the query with a trailing '&': "pagetype=2&", not "pagetype=2".
        assertEquals("pagetype=2&", arguments.getString(NPNXComSignUpUserAuthWebDialog.KEY_POST_DATA));
    }
}
