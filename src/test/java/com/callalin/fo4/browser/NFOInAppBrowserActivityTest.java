/*
 * Builds the browser screens with Robolectric and then calls their WebView's clients and
 * JavaScript interfaces directly. Robolectric's WebView only records calls, so loadUrl is read
 * back through getLastLoadedUrl, and shouldOverrideUrlLoading and onCreateWindow are invoked by
 * hand. Started intents and results are read off each activity's shadow. open creates a screen
 * from any intent and drops the intent the screen starts on its own; setUp resets the app
 * singletons and registers a system WebView package before each test.
 */
package com.callalin.fo4.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.callalin.fo4.FakeAppServer;
import com.callalin.fo4.NFOApplication;
import com.callalin.fo4.R;
import com.callalin.fo4.browser.base.NFOBaseBrowserActivity;
import com.callalin.fo4.browser.base.NFOBaseBrowserActivity.BrowserType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-app browsers: opening a page with its bar and title, the app's URL schemes caught by the
 * screen's WebViewClient, popup windows through NFOApplication's transport and the auth popup, and
 * the FO4Shop / FC JavaScript bridges.
 */
@RunWith(RobolectricTestRunner.class)
public class NFOInAppBrowserActivityTest {
    /**
     * A plain https page, which the client lets the WebView load, unlike the app's schemes.
     */
    private static final String PAGE = "https://m.lounge-web.example/coupon";

    @Before
    public void setUp() throws Exception {
        FakeAppServer.resetSingletons();
        // The device's system WebView, which the browsers check before they inflate.
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.packageName = "com.google.android.webview";
        webViewPackage.versionName = "135.0";
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
    }

    private static <T extends NFOBaseBrowserActivity> T open(Class<T> browser, Intent extras) {
        // new Intent(extras) copies the given intent, extras included, and setClass then makes it
        // explicit, so a popup intent passed in keeps targetTransportID.
        Intent intent = new Intent(extras).setClass(RuntimeEnvironment.getApplication(), browser);
        T activity = Robolectric.buildActivity(browser, intent).setup().get();
        // The SDK analytics' start-up probe for its debug app (basetech://) is not this screen's.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    private static WebView webView(Activity browser) {
        // Every browser screen here uses the vwWebView id, so one lookup serves them all.
        return browser.findViewById(R.id.vwWebView);
    }

    @Test
    public void myLoungeLinkOpensThePageUnderItsTitle() {
        NFOMyLoungeInAppBrowserActivity browser = open(NFOMyLoungeInAppBrowserActivity.class, new Intent()
                .putExtra("linkurl", PAGE)
                .putExtra("inAppBrowserTitle", "Coupon")
                .putExtra("inAppBrowserType", BrowserType.ActionBarWithClose));

        // The shadow records loadUrl, so this checks the URL the screen asked for, not a page that
        // was loaded.
        assertEquals(PAGE, shadowOf(webView(browser)).getLastLoadedUrl());
        assertEquals("Coupon", ((TextView) browser.findViewById(R.id.titleText)).getText().toString());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.titleLayout).getVisibility());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.backClose).getVisibility());
        // ActionBarWithClose shows the title bar and the close button and hides the bottom menu.
        assertEquals(View.GONE, browser.findViewById(R.id.bottomMenuList).getVisibility());

        browser.findViewById(R.id.backClose).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void appSchemesAreCaughtByTheWebViewClient() {
        NFOInAppBrowserActivity browser = open(NFOInAppBrowserActivity.class, new Intent().putExtra("linkurl", PAGE));
        // A second default browser, kept open to check that closing the first one also finishes
        // it.
        NFOInAppBrowserActivity other = open(NFOInAppBrowserActivity.class, new Intent().putExtra("linkurl", PAGE));
        WebView webView = webView(browser);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        ShadowActivity shadow = shadowOf(browser);

        // false lets the WebView load the page itself and starts nothing.
        assertFalse(client.shouldOverrideUrlLoading(webView, PAGE + "/next"));
        assertNull(shadow.getNextStartedActivity());

        // The fo4 scheme and market links are both sent out as ACTION_VIEW on the unchanged URL.
        for (String url : new String[] {"fo4://store?itemId=7", "market://details?id=com.example.game"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, url));
            Intent out = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals(url, out.getDataString());
        }

        assertTrue(client.shouldOverrideUrlLoading(webView, "intent://send?text=hi#Intent;scheme=kakaolink;package=com.example.talk;end"));
        Intent app = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("com.example.talk", app.getPackage());
        assertTrue(app.hasCategory(Intent.CATEGORY_BROWSABLE));

        // tel: is caught, yet nothing is started; an alert with alert_no_service_tellink is shown
        // instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:0212345678"));
        assertNull(shadow.getNextStartedActivity());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(browser.getString(R.string.alert_no_service_tellink),
                ((TextView) alert.findViewById(R.id.message_textview)).getText().toString());

        // Idles the looper so any posted close runs. The screen then finishes with result code 80,
        // and the other browser from above finishes with it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "nxp://webviewclose"));
        ShadowLooper.idleMainLooper();
        assertTrue(browser.isFinishing());
        assertEquals(80, shadow.getResultCode());
        assertTrue("the other default browser closes with it", other.isFinishing());
    }

    @Test
    public void popupsTakeTheOpenersTransportAndReturnTheAuthResult() {
        NFOInAppBrowserActivity browser = open(NFOInAppBrowserActivity.class, new Intent().putExtra("linkurl", PAGE));
        WebView webView = webView(browser);

        // window.open: the new window's message waits in NFOApplication until the popup takes it.
        List<Message> delivered = new ArrayList<>();
        // Records each message delivered to it; the popup sends the transport message back here
        // once it has put its WebView on the transport.
        Handler target = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                delivered.add(msg);
            }
        };
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        // onCreateWindow returns true to say the screen handles the new window, which it does by
        // starting the popup screen with a transport id.
        assertTrue(shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, Message.obtain(target, 0, transport)));
        Intent popupIntent = shadowOf(browser).getNextStartedActivity();
        assertEquals(NFOInAppBrowserPopUpActivity.class.getName(), popupIntent.getComponent().getClassName());
        long id = popupIntent.getLongExtra("targetTransportID", -1L);

        NFOInAppBrowserPopUpActivity popup = open(NFOInAppBrowserPopUpActivity.class, popupIntent);
        // Delivers the message the popup sent, so the handler above receives it exactly once.
        ShadowLooper.idleMainLooper();
        assertSame(webView(popup), transport.getWebView());
        assertEquals(1, delivered.size());

        shadowOf(webView(popup)).getWebChromeClient().onCloseWindow(webView(popup));
        assertTrue(popup.isFinishing());
        // Closing the window also removes the transport from NFOApplication, so its id now
        // resolves to null.
        assertNull(NFOApplication.mInstance.getTransport(id));

        // Auth popup: opened for a result, its authsuccess callback is run in the opener's page.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "nxp://authpopup/?openurl=https://member.game-portal.example/auth"));
        // The openurl query value becomes the linkurl of an intent started for a result with
        // request code 100.
        ShadowActivity.IntentForResult auth = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(100, auth.requestCode);
        assertEquals("https://member.game-portal.example/auth", auth.intent.getStringExtra("linkurl"));

        NFOInAppBrowserPopUpActivity authPopup = open(NFOInAppBrowserPopUpActivity.class, auth.intent);
        assertEquals("https://member.game-portal.example/auth", shadowOf(webView(authPopup)).getLastLoadedUrl());
        // authsuccess finishes the popup with RESULT_OK and a result intent carrying the callback
        // and its values back to the opener.
        assertTrue(shadowOf(webView(authPopup)).getWebViewClient().shouldOverrideUrlLoading(webView(authPopup),
                "nxp://authsuccess/?callbackfunc=onAuth&certifyResp=ok&crypt=c1"));
        assertTrue(authPopup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(authPopup).getResultCode());

        // Hands the popup's result to the opener as the system would, matched by the same request
        // intent.
        shadowOf(browser).receiveResult(auth.intent, Activity.RESULT_OK, shadowOf(authPopup).getResultIntent());
        // callbackfunc=onAuth, certifyResp=ok and crypt=c1 become javascript:onAuth('ok','c1');
        // loaded into the opener's WebView.
        assertEquals("javascript:onAuth('ok','c1');", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void javascriptBridgesOpenLinksStoreTheCartAndClose() {
        NFOInAppBrowserActivity browser = open(NFOInAppBrowserActivity.class, new Intent().putExtra("linkurl", PAGE));
        WebView webView = webView(browser);
        // The interfaces are fetched by the names the page uses, FO4Shop and FC, and called
        // directly as page script would call them.
        NFOBaseBrowserActivity.JavaScriptInterface shop =
                (NFOBaseBrowserActivity.JavaScriptInterface) shadowOf(webView).getJavascriptInterface("FO4Shop");
        NFOBaseBrowserActivity.FCJavaScriptInterface fc =
                (NFOBaseBrowserActivity.FCJavaScriptInterface) shadowOf(webView).getJavascriptInterface("FC");

        shop.openExternalWebBrowser("https://shop.vendor.example/item/3");
        // Stored under QuickMenuCartCount in FO4.NFO_PREF and read back below as an int.
        shop.updateCartCount(4);
        // On a device, bridge calls arrive on a background thread; idling the main looper runs
        // whatever they posted to it before the checks.
        ShadowLooper.idleMainLooper();
        Intent out = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://shop.vendor.example/item/3", out.getDataString());
        assertEquals(4, browser.getSharedPreferences("FO4.NFO_PREF", Context.MODE_PRIVATE).getInt("QuickMenuCartCount", -1));

        // Close finishes the browser once the idle below has run.
        fc.Close();
        ShadowLooper.idleMainLooper();
        assertTrue(browser.isFinishing());
    }
}
