/*
 * Signs in user 1234 with token "np-token", then opens each page through NPAccount and checks the
 * URL its web view loaded. loadedUrl finds the showing dialog by fragment tag and reads the last
 * URL from its shadow web view. Pages on the Page server are checked against the configured base
 * URL. The batch notice goes through a network check first, so that step waits on FakeToyServer
 * instead of just draining the looper.
 */
package kr.co.callalin.npaccount.board;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.provider.Settings;
import android.webkit.WebView;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.cart.NUICartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import kr.co.callalin.npaccount.NPAccount;

/**
 * The SDK's web pages opened from NPAccount: the event page, the item probability page, a forum
 * board and the batch notice, each in its own dialog on its own address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXBoardManagerPagesTest {

    private Activity activity;

    @Before
    public void startSdkSignedIn() {
        // A device has an ANDROID_ID; the SDK's analytics read it when they start.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(RuntimeEnvironment.getApplication());
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("1234").setNpToken("np-token").setLoginType(NXToyLoginType.LoginTypeEmail.getValue()).build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void signOut() {
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    /** The address last loaded by the web view of the dialog shown under the tag. */
    private String loadedUrl(String tag) {
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        assertTrue(tag, dialog != null && dialog.getDialog().isShowing());
        WebView webView = NUICartTest.findWebView(dialog.getDialog().getWindow().getDecorView());
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static void assertStartsWith(String prefix, String url) {
        // A null URL fails the assertion, with the URL as the message, instead of throwing.
        assertTrue(url, url != null && url.startsWith(prefix));
    }

    @Test
    public void eachPageOpensItsDialogOnItsAddress() throws Exception {
        NPAccount account = NPAccount.getInstance(activity);
        String page = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page);

        // The event address is loaded as given; only its start is compared in case parameters are
        // appended.
        account.showEventWeb(activity, "https://example.invalid/event/7");
        ShadowLooper.idleMainLooper();
        assertStartsWith("https://example.invalid/event/7", loadedUrl("NXPWebDialog"));

        account.showItemProbability(activity);
        ShadowLooper.idleMainLooper();
        assertStartsWith(page + "/probability?client_id=", loadedUrl("NXPWebDialog"));

        // Forum 31 uses its own "NPForumDialog" tag and goes through /auth, which carries the
        // session's npsn and token and redirects to /forum/31.
        account.showForum(activity, 31);
        ShadowLooper.idleMainLooper();
        String forum = loadedUrl("NPForumDialog");
        assertStartsWith(page + "/auth?client_id=", forum);
        assertTrue(forum, forum.endsWith("&npsn=1234&np_token=np-token&redirect_uri=/forum/31"));

        // Without a close listener the batch notice opens even when the check fails (here: the
        // COMMON-encrypted reply cannot be read).
        FakeToyServer server = FakeToyServer.install(call -> "{\"errorCode\":0,\"result\":{\"isExist\":true}}");
        // With a null close listener the notice is shown whatever the existence check returns.
        account.showBatchNotice(activity, null);
        // The dialog appears only after the existence check returns, so the test waits for it
        // instead of idling once.
        FakeToyServer.await(() -> activity.getFragmentManager().findFragmentByTag("NXPBatchNoticeDialog") != null);
        // The first recorded call is the existence check that precedes the notice page.
        assertTrue(server.calls.get(0).url, server.calls.get(0).url.endsWith("isExistBatchNotice"));
        String batch = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.BatchNotice);
        assertStartsWith(batch + "/batch-notice?gid=", loadedUrl("NXPBatchNoticeDialog"));
    }
}
