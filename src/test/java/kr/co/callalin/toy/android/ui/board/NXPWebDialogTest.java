/*
 * Opens the notice through NPAccount.showNotice with no signed-in user and checks two things.
 * First, the NXPWebDialog's current web view last loaded a URL under the config's Page server
 * followed by "/notice?client_id=". Second, a click on its close button removes the fragment and
 * hands the listener an NXToyCloseResult with screen name "notice" and the ShowNotice request tag.
 * The listener stores its result in a one-element array because a lambda can only capture
 * effectively final locals.
 */
package kr.co.callalin.toy.android.ui.board;

import android.provider.Settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.webkit.WebView;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.npaccount.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;

/** The notice: NPAccount.showNotice opens the old web dialog on the notice page; its close button tells the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXPWebDialogTest {

    @Test
    public void showNoticeLoadsTheNoticePageAndCloseTellsTheListener() {
        // A device has an ANDROID_ID; the SDK's analytics read it when they start.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NXToyCloseResult[] closed = new NXToyCloseResult[1];

        NPAccount.getInstance(activity).showNotice(activity, result -> closed[0] = result);
        ShadowLooper.idleMainLooper();

        NXPWebDialog dialog = (NXPWebDialog) activity.getFragmentManager().findFragmentByTag("NXPWebDialog");
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        WebView webView = dialog.currentWebView;
        // The expected prefix is read from the same config that the application start set up, so
        // no server address is written into the test.
        String page = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page);
        // Robolectric's shadow records the last URL handed to the web view. It doubles as the
        // failure message, so a wrong page shows up in the report.
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().startsWith(page + "/notice?client_id="));

        // Under Robolectric, SystemClock.sleep moves the simulated clock forward instead of
        // blocking, which puts the click a second after the dialog's earlier events.
        SystemClock.sleep(1000);
        dialog.getDialog().findViewById(R.id.closeBtn).performClick();
        ShadowLooper.idleMainLooper();

        // isAdded being false shows the fragment was removed from the activity, not just hidden,
        // before the listener's result is checked.
        assertFalse(dialog.isAdded());
        assertNotNull(closed[0]);
        assertEquals("notice", closed[0].screenName);
        assertEquals(NXToyRequestTag.ShowNotice.getValue(), closed[0].requestTag);
    }
}
