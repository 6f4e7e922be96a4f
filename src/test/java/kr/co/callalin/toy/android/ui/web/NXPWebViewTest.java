/*
 * Checks NXPWebView.handleUrl, which sorts a tapped link. It returns true for links passed
 * elsewhere (the scheme handler or the callback given as second argument, whose calls the tests
 * collect in browser) and false for links kept in the web view. Each test builds a fresh activity
 * and view and loads an NXPWebURLRequest carrying the rules. The first test uses a scheme action
 * that receives matching links; the second uses an in-app link list that restricts which http
 * pages stay inside.
 */
package kr.co.callalin.toy.android.ui.web;

import android.provider.Settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.callalin.core.android.NXPApplicationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.web.NXPWebURLRequest;

/** Where a link tapped in the old web view goes: a registered scheme, the web view or the browser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NXPWebViewTest {

    @Before
    public void setUp() {
        // The web view reads its timer setting from the SDK config the application start sets up.
        // A device has an ANDROID_ID; the SDK's analytics read it when they start.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a new activity for every view, so the two tests share no view state; load hands the
     * view the request's rules before handleUrl is called.
     */
    private static NXPWebView webView(NXPWebURLRequest request) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NXPWebView view = new NXPWebView(activity);
        view.load(request);
        return view;
    }

    @Test
    public void schemeHandlerWinsThenHttpStaysInsideAndOtherSchemesGoOut() {
        List<String> schemes = new ArrayList<>();
        List<String> browser = new ArrayList<>();
        NXPWebURLRequest request = new NXPWebURLRequest("https://example.invalid/start");
        request.setSchemeAction("gameapp://", (scheme, url) -> schemes.add(url));
        NXPWebView view = webView(request);

        // Scheme matching ignores case.
        assertTrue(view.handleUrl("GameApp://close?result=1", () -> browser.add("scheme")));
        // The handler receives the link exactly as tapped, case and query included, and the
        // callback is not called for it.
        assertEquals(1, schemes.size());
        assertEquals("GameApp://close?result=1", schemes.get(0));

        // Without an in-app link list, https and about:blank both return false and never reach the
        // callback, so they stay in the web view.
        assertFalse(view.handleUrl("https://example.invalid/next", () -> browser.add("http")));
        assertFalse(view.handleUrl("about:blank", () -> browser.add("blank")));

        assertTrue(view.handleUrl("market://details?id=x", () -> browser.add("market")));
        assertEquals(1, browser.size());
        assertEquals("market", browser.get(0));
    }

    @Test
    public void inAppLinkListKeepsOnlyListedPagesInside() {
        List<String> browser = new ArrayList<>();
        NXPWebURLRequest request = new NXPWebURLRequest("https://example.invalid/start");
        // With this prefix listed, only pages that start with it stay in the web view; other http
        // pages are sent out.
        request.addInAppWebLinkURL("https://example.invalid/");
        NXPWebView view = webView(request);

        // The prefix matches despite the upper-case host, so "/help" stays inside, while a page on
        // another host goes to the callback, the only entry in browser.
        assertFalse(view.handleUrl("https://EXAMPLE.invalid/help", () -> browser.add("listed")));
        assertTrue(view.handleUrl("https://other.invalid/", () -> browser.add("other")));
        assertEquals(1, browser.size());
        assertEquals("other", browser.get(0));
    }
}
