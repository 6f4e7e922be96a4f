/*
 * Opens the code page through NPAccount.showPlayNowCode, waits for its web dialog, and checks that
 * it loaded the InSign server's code page with this game's service id and the in-game mobile type.
 * It then calls the page's "ToyNative" JavaScript interface to confirm the code, drains the main
 * looper, and checks that the dialog is gone and the close listener got exactly one result. Before
 * the confirm, the listener must not have been called.
 */
package kr.co.callalin.npaccount.auth.playnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import kr.co.callalin.toy.android.web.jsinterface.NXPPlayNowInterface;

/**
 * NPAccount.showPlayNowCode: the PlayNow code page of the sign-in server opens for this game, and
 * when the page confirms the code it closes and the caller hears "playNowCode".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXPPlayNowSelectorTest {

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
    public void theCodePageOpensForThisGameAndConfirmingItClosesAndTellsTheCaller() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID; the SDK's analytics read it when they start.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NXToyCloseResult[] closed = new NXToyCloseResult[1];

        NPAccount.getInstance(activity).showPlayNowCode(activity, result -> closed[0] = result);
        // The dialog appears asynchronously, so the test waits until the fragment with the
        // "NXPWebDialog" tag exists.
        FakeToyServer.await(() -> activity.getFragmentManager().findFragmentByTag("NXPWebDialog") != null);

        NXPWebDialog dialog = (NXPWebDialog) activity.getFragmentManager().findFragmentByTag("NXPWebDialog");
        assertTrue(dialog.getDialog().isShowing());
        WebView webView = webView(dialog.getDialog().getWindow().getDecorView());
        Uri page = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        // The expected prefix comes from the configured InSign URL, so the check holds for
        // whichever server the configuration names.
        String inSign = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.InSign);
        assertTrue(page.toString(), page.toString().startsWith(inSign + "/playnow/code?"));
        // gid carries the configured service id, which ties the page to this game.
        assertEquals(NXPApplicationConfigManager.getInstance().getServiceId(), page.getQueryParameter("gid"));
        assertEquals("ingame-mobile", page.getQueryParameter("type"));
        // Showing the page alone must not call the close listener.
        assertNull(closed[0]);

        NXPPlayNowInterface page2native = (NXPPlayNowInterface) shadowOf(webView).getJavascriptInterface("ToyNative");
        // An empty code string is enough to trigger the close.
        page2native.onConfirmCode("");
        // The confirm posts its work to the main looper, so the looper is drained before the
        // dialog and listener are checked.
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isAdded());
        assertNotNull(closed[0]);
        assertEquals("playNowCode", closed[0].screenName);
    }
}
