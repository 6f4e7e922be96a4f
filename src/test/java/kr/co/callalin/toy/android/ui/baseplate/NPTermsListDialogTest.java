/*
 * Drives NPAccount.showTermsList end to end under Robolectric. The SDK is started, a user is
 * signed in, an activity carrying the SDK theme is built, and a FakeToyServer answers every call
 * with two terms, ids 10 and 11. The test then waits for the NPTermsListDialog fragment, checks
 * that the getTermsList call was made and that two rows are listed, clicks the second row, and
 * expects an NUIWebDialog whose URL ends with that term's id. Order matters: the start and sign-in
 * come before the request, and the theme is set before the activity is set up.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.board.NUIWeb;
import com.callalin.platform.ui.web.NUIWebDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import kr.co.callalin.npaccount.NPAccount;

/**
 * NPAccount.showTermsList: the "baseplate" terms from the server are listed under the given title,
 * and tapping one opens its text in the SDK's web dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NPTermsListDialogTest {

    @Test
    public void theServersTermsAreListedAndATapOpensTheTerm() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID; the SDK's analytics read it when the application starts.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("1234").setNpToken("token-1").setLoginType(NXToyLoginType.LoginTypeEmail.getValue()).build());
        // SDK screens need the host to carry the SDK theme (toyThemeType).
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        // The theme is set on the activity returned by get(), before setup() runs its create step,
        // so it is already in place when anything is inflated.
        controller.get().setTheme(com.callalin.platform.ui.R.style.ToyTheme);
        Activity activity = controller.setup().get();
        // Every call gets this same reply whatever its URL, so any request the dialog makes sees
        // errorCode 0 and the two terms. Rows follow the array order, so index 1 is termID 11,
        // "Privacy Policy".
        FakeToyServer server = FakeToyServer.install(call -> "{\"errorCode\":0,\"result\":{\"terms\":["
                + "{\"termID\":10,\"title\":\"Terms of Service\"},{\"termID\":11,\"title\":\"Privacy Policy\"}]}}");

        NPAccount.getInstance(activity).showTermsList(activity, "Terms");
        // The list only appears after the request round trip, so the fragment is looked up by its
        // tag "NPTermsListDialog" once await's condition, its presence, holds.
        FakeToyServer.await(() -> activity.getFragmentManager().findFragmentByTag("NPTermsListDialog") != null);

        assertTrue(server.calls.stream().anyMatch(call -> call.url.endsWith("/sdk/getTermsList.nx")));
        Dialog dialog = ((NPTermsListDialog) activity.getFragmentManager().findFragmentByTag("NPTermsListDialog")).getDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.findViewById(R.id.simple_list_view);
        assertEquals(2, list.getAdapter().getCount());

        // Moves the main looper's clock on by one second and runs whatever has come due, so the
        // click below does not land right after the dialog opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getView(1, null, list) builds the row for termID 11 and clicks that view directly, so
        // the row view's own click handling is what has to open the term.
        list.getAdapter().getView(1, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The web dialog is found under NUIWeb.TAG. Its URL ending in "/term/11" ties the clicked
        // row to termID 11 rather than 10.
        NUIWebDialog web = (NUIWebDialog) activity.getFragmentManager().findFragmentByTag(NUIWeb.TAG);
        assertNotNull(web);
        assertTrue(web.getDialog().isShowing());
        assertTrue(web.webInfo.getUrl().endsWith("/term/11"));
    }
}
