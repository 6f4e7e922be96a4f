/*
 * Walks the custom web through show, load and close in that order. After each step the main looper
 * is idled, so work queued there has run before the checks. Every result goes into one list in
 * arrival order: index 0 is the show result and index 1 the close result, while the load's result
 * is not checked. The view is taken as the decor view's last child, which expects showCustomWeb to
 * have added it on top.
 */
package kr.co.callalin.npaccount.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.callalin.core.requestpostman.result.NXToyResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.board.result.NXCloseCustomWebResult;
import kr.co.callalin.npaccount.board.result.NXShowCustomWebResult;
import kr.co.callalin.toy.android.ui.board.view.NXPCustomWebView;

/** The custom web: NPAccount.showCustomWeb lays a web view over the window within the margins, goCustomWebUrl loads a page in it (its listener is told when the page has loaded, which the host's web view never reports), closeCustomWeb takes it away; each tells its listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXPCustomWebViewManagerTest {

    @Test
    public void customWebShowsWithinTheMarginsLoadsThePageAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NPAccount account = NPAccount.getInstance(activity);
        List<NXToyResult> results = new ArrayList<>();

        // The Rect carries margins rather than bounds: left 0, top 100, right 0, bottom 0. The
        // layout params are then expected to hold top 100 and bottom 0.
        account.showCustomWeb(activity, new Rect(0, 100, 0, 0), results::add);
        ShadowLooper.idleMainLooper();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        NXPCustomWebView customWeb = (NXPCustomWebView) decor.getChildAt(decor.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) customWeb.getLayoutParams();
        assertEquals(100, params.topMargin);
        assertEquals(0, params.bottomMargin);
        assertTrue(results.get(0) instanceof NXShowCustomWebResult);

        account.goCustomWebUrl("https://example.invalid/event", null, results::add);
        ShadowLooper.idleMainLooper();
        // The WebView is the custom view's first child, and Robolectric's shadow remembers the
        // last URL it was told to load.
        WebView webView = (WebView) customWeb.getChildAt(0);
        assertEquals("https://example.invalid/event", shadowOf(webView).getLastLoadedUrl());

        account.closeCustomWeb(results::add);
        ShadowLooper.idleMainLooper();
        // Closing detaches the view from the decor view and clears the manager's singleton showing
        // flag, which later tests would otherwise see.
        assertNull(customWeb.getParent());
        assertFalse(NXPCustomWebViewManager.getInstance().isShowing());
        assertTrue(results.get(1) instanceof NXCloseCustomWebResult);
    }
}
