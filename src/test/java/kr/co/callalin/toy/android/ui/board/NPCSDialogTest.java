/*
 * Checks NPAccount.showHelpCenter for a signed-in user. After the SDK start and a sign-in as user
 * 1234 with token "np-token", the call must open an NPCSDialog whose URL carries that user in its
 * auth query, and whose post data carries the extra info map as form-encoded JSON. The @After hook
 * signs the user out, so the session set here does not carry into other tests run in the same
 * process.
 */
package kr.co.callalin.toy.android.ui.board;

import android.provider.Settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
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

import java.util.Collections;

import kr.co.callalin.npaccount.NPAccount;

/** The help center of a signed-in user: NPAccount.showHelpCenter opens the game's customer center, signed in as that user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NPCSDialogTest {

    @After
    public void signOut() {
        // onUpdateUser(null) clears the user that the test installs through the same session
        // manager instance, which is reached through getInstance and so outlives a single test.
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    @Test
    public void helpCenterOfASignedInUserOpensTheCustomerCenterSignedIn() {
        // A device has an ANDROID_ID; the SDK's analytics read it when they start.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(RuntimeEnvironment.getApplication());
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("1234").setNpToken("np-token").setLoginType(NXToyLoginType.LoginTypeEmail.getValue()).build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The map {"server": "kr"} becomes the post data checked below. The listener argument is
        // null, so nothing is told when the dialog closes.
        NPAccount.getInstance(activity).showHelpCenter(activity, Collections.singletonMap("server", "kr"), null);
        ShadowLooper.idleMainLooper();

        NPCSDialog dialog = (NPCSDialog) activity.getFragmentManager().findFragmentByTag("NPCSDialog");
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        // The page is posted (the user info as a form field), which the host's web view does not record.
        String url = dialog.getURL();
        // Passing url as the message makes a failure print the whole URL. The npsn and np_token
        // values are the user id and token given to onUpdateUser above.
        assertTrue(url, url.contains("/auth?client_id=") && url.contains("&npsn=1234&np_token=np-token&redirect_uri=/cc"));
        // Traced: the map serializes to {"server":"kr"}. Form encoding turns { into %7B, " into
        // %22, : into %3A and } into %7D, which gives the expected userInfo value.
        assertEquals("userInfo=%7B%22server%22%3A%22kr%22%7D", dialog.getPostData());
    }
}
