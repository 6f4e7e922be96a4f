/*
 * Drives the cash main activity and the two payment browser activities under Robolectric.
 * FakeAppServer returns a pay URL for the mpayurl path and a balance for every other call. Page
 * code is simulated by calling the objects each WebView registered as JavaScript interfaces.
 * Results pass between activities through Robolectric's receiveResult, so the tests follow the
 * path from the balance to the payment page, its bridge page and back.
 */
package com.callalin.fo4.nexoncash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.callalin.fo4.FakeAppServer;
import com.callalin.fo4.NFOPrefCtl;
import com.callalin.fo4.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/**
 * The cash main screen (/nexoncash/cash/balance/, charging through /nexoncash/mpayurl/) and the
 * payment pages it opens: the bridge page's payResultData handed back to the payment page.
 */
@RunWith(RobolectricTestRunner.class)
public class NFONexonCashMainActivityTest {
    private static final String ENC_KEY = "0123456789abcdef0123456789abcdef";
    /**
     * PAY_URL already has a query, which is why the expected link adds pc with &.
     */
    private static final String PAY_URL = "https://mpay.example/pay?session=s1";

    private FakeAppServer mServer;

    @Before
    public void setUp() throws Exception {
        FakeAppServer.resetSingletons();
        NFOPrefCtl pref = NFOPrefCtl.getInstance();
        pref.setEncKey(ENC_KEY);
        pref.setAccessTokenExpireDate(System.currentTimeMillis() + 2 * 3600000L);
        // 1000 paid plus 234 free is the balance the first test expects to see as 1,234.
        mServer = FakeAppServer.install(ENC_KEY, call -> call.url.endsWith("/nexoncash/mpayurl/")
                ? "{\"errorCode\":0,\"errorText\":\"\",\"result\":{\"mPayUrl\":\"" + PAY_URL + "\"}}"
                : "{\"errorCode\":0,\"errorText\":\"\",\"result\":{\"paidAmount\":1000,\"freeAmount\":234}}");
    }

    /**
     * Looks up the object registered under the bridge name and invokes every declared method with
     * that name, passing each the same args. setAccessible allows a non-public class. Idling the
     * main looper afterwards runs work the method posted, such as finishing or starting an
     * activity.
     */
    private static void callPage(WebView webView, String bridge, String method, Object... args) throws Exception {
        Object face = shadowOf(webView).getJavascriptInterface(bridge);
        for (Method m : face.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(face, args);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsBalanceAndChargingOpensThePaymentPage() throws Exception {
        NFONexonCashMainActivity main = Robolectric.buildActivity(NFONexonCashMainActivity.class).setup().get();
        FakeAppServer.await(() -> mServer.calls.size() == 1);
        assertEquals("https://app-api.example/nexoncash/cash/balance/", mServer.calls.get(0).url);
        assertEquals("1,234", ((TextView) main.findViewById(R.id.txtNexonCash)).getText().toString());
        // The summed balance is also stored in prefs as a number.
        assertEquals(1234L, NFOPrefCtl.getInstance().getNexonCashBalance());

        main.findViewById(R.id.btnMenuToss).performClick();
        FakeAppServer.await(() -> mServer.calls.size() == 2);
        assertEquals("https://app-api.example/nexoncash/mpayurl/", mServer.calls.get(1).url);
        ShadowActivity.IntentForResult pay = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NFOMPayBrowserActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(NFONexonCashMainActivity.REQUEST_MPAY_CODE, pay.requestCode);
        // The button's pay category is appended as pc to the URL the server returned.
        assertEquals(PAY_URL + "&pc=Toss", pay.intent.getStringExtra("linkurl"));

        // The payment page closes through its NXPApp bridge; the main screen fetches the balance again.
        NFOMPayBrowserActivity browser = Robolectric.buildActivity(NFOMPayBrowserActivity.class, pay.intent).setup().get();
        assertEquals(PAY_URL + "&pc=Toss", shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
        callPage(browser.findViewById(R.id.webview), "NXPApp", "close");
        assertTrue(browser.isFinishing());
        // The browser's result is handed back with the original request intent. The main screen
        // responds with a third call, another balance fetch.
        shadowOf(main).receiveResult(pay.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        FakeAppServer.await(() -> mServer.calls.size() == 3);
        assertEquals("https://app-api.example/nexoncash/cash/balance/", mServer.calls.get(2).url);
    }

    @Test
    public void bridgePagePaymentResultReachesThePaymentPage() throws Exception {
        Intent open = new Intent().putExtra("linkurl", PAY_URL + "&pc=kakaopay").putExtra("mPayCategory", "kakaopay");
        NFOMPayBrowserActivity browser = Robolectric.buildActivity(NFOMPayBrowserActivity.class, open).setup().get();
        WebView payPage = browser.findViewById(R.id.webview);

        // The bridge URL arrives percent-encoded, and the bridge page loads it decoded.
        callPage(payPage, "MPayBridge", "showBridge", "https%3A%2F%2Fpg.example%2Fstart%3Fid%3D7");
        ShadowActivity.IntentForResult open2 = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(NFOMpayBridgeBrowserActivity.class.getName(), open2.intent.getComponent().getClassName());
        NFOMpayBridgeBrowserActivity bridge = Robolectric.buildActivity(NFOMpayBridgeBrowserActivity.class, open2.intent).setup().get();
        WebView bridgePage = bridge.findViewById(R.id.webview);
        assertEquals("https://pg.example/start?id=7", shadowOf(bridgePage).getLastLoadedUrl());

        callPage(bridgePage, "MPayBridge", "closeBridge", "{\"status\":\"paid\"}");
        assertTrue(bridge.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bridge).getResultCode());
        shadowOf(browser).receiveResult(open2.intent, Activity.RESULT_OK, shadowOf(bridge).getResultIntent());
        // The bridge's JSON is passed back to the payment page as a quoted JavaScript string with
        // its quotes escaped: {"status":"paid"} becomes transPayResult("{\"status\":\"paid\"}").
        assertEquals("transPayResult(\"{\\\"status\\\":\\\"paid\\\"}\")", shadowOf(payPage).getLastEvaluatedJavascript());
    }
}
