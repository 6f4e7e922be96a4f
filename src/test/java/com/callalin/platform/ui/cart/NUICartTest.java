/*
 * Runs the whole cart flow of NPAccount against in-memory servers. answerServers answers OkHttp
 * requests and logs each path, from /v1/ on, together with its body into calls. The test creates a
 * cart, adds an item and opens the cart page in an NUIWebDialog. It then calls the page's Commerce
 * JavaScript interface directly and decodes, with pageAnswer, what the SDK hands back to the
 * page's callbacks. setUp signs in a guest user, and tearDown undoes the static changes: the store
 * singleton, session, game ids, manifest store type and the OkHttp client.
 */
package com.callalin.platform.ui.cart;

import com.callalin.core_ktx.core.networking.FakeOkHttpServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.core.networking.NXPOkHttp;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.store.NUIStore;
import com.callalin.platform.ui.store.NUIVendorErrorCodeConstants;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NPGame;
import kr.co.callalin.npaccount.auth.result.NPInitCartResult;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.cart.NPCartItem;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.npaccount.store.NPStore;

/**
 * The cart through NPAccount: a cart is made and filled on the cart server, shown as the cart page,
 * whose product list and purchase go to the store (the Samsung stand-in, which leaves it unpaid).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NUICartTest {

    /**
     * The manifest meta-data key the store type is read from; the test switches it, and tearDown
     * puts the old value back.
     */
    private static final String STORE_TYPE = "com.callalin.platform.store.type";

    /**
     * The fake server appends to this list from the thread that sends each request while the test
     * thread reads it, so the list is synchronized.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private Application application;
    /**
     * Stays null until the test reads the key, so tearDown restores the key only when the test
     * changed it.
     */
    private String manifestStoreType;
    private FakeOkHttpServer okHttp;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c43");
        NXPApplicationManager.getInstance().onCreate(application);
        // Called only so that the service singleton exists; the returned value is discarded.
        NXPService.getInstance();
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("4010103").setNpToken("np-token-3").setLoginType(NXToyLoginType.LoginTypeGuest.getValue()).build());
        // The OkHttp fake is installed before every test, so tearDown always has one to uninstall.
        answerServers();
    }

    @After
    public void tearDown() throws Exception {
        NUIStore.Companion.dispose();
        NXToySessionManager.getInstance().onUpdateUser(null);
        NPGame.setNXCMDServerID(null);
        NPGame.setCharacterID(null);
        NPGame.setWorldID(null);
        if (manifestStoreType != null) metaData().putString(STORE_TYPE, manifestStoreType);
        okHttp.uninstall();
    }

    /** Answers the cart and stamp servers (OkHttp, NXPOkHttp.client) in memory; records path and body. */
    private void answerServers() throws Exception {
        okHttp = FakeOkHttpServer.install(request -> {
            String path = request.url().encodedPath();
            // Each entry is the path from /v1/ on, a space, then the body, such as "/v1/cart/init
            // {...}"; the test splits entries at the first space.
            calls.add(path.substring(path.indexOf("/v1/")) + " " + (request.body() != null ? FakeOkHttpServer.body(request) : ""));
            // Any other path gets an empty JSON object.
            String reply = "{}";
            if (path.endsWith("/v1/cart/init")) reply = "{\"cart_id\":\"cart-31\",\"status\":\"ok\"}";
            if (path.endsWith("/v1/issue")) reply = "{\"stamp_id\":\"stamp-31\",\"enc_user_id\":\"enc-31\"}";
            // Any product lookup reports remain_quantity 1 with restrict false.
            if (path.contains("/product/")) reply = "{\"remain_quantity\":1,\"mq\":false,\"restrict\":false}";
            return reply;
        });
    }

    private Bundle metaData() {
        // The shadow's mutable package info, so the SDK reads writes to this bundle as manifest
        // meta-data.
        return shadowOf(application.getPackageManager())
                .getInternalMutablePackageInfo(application.getPackageName()).applicationInfo.metaData;
    }

    /** The first WebView in the view's tree (also used by the other tests that open web pages). */
    public static WebView findWebView(View view) {
        // Searches depth-first, so the first WebView in child order wins; the result is null when
        // there is none.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String encode(String json) {
        // NO_WRAP puts the whole encoded request on one line with no newline.
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** What the page's callback was called with: "javascript:cb('base64')". */
    private static JSONObject pageAnswer(WebView webView, String callback) throws Exception {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:" + callback + "('"));
        // Takes the text between the first "('" and the last "')"; for javascript:onPaid('X') that
        // is X, which is decoded as UTF-8 JSON.
        String data = script.substring(script.indexOf("('") + 2, script.lastIndexOf("')"));
        return new JSONObject(new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    @Test
    public void aCartIsMadeFilledShownAndItsPurchaseGoesToTheStore() throws Exception {
        // Saved before the switch so that tearDown can restore it.
        manifestStoreType = metaData().getString(STORE_TYPE);
        metaData().putString(STORE_TYPE, "samsung");
        new NPStore().initializeIAP(application);
        // Registers gem_310 with the store helper, so the page's product and payment requests for
        // that id can find it.
        IapHelper.getInstance(application).addProduct(new ProductVo("{\"mItemId\":\"gem_310\",\"mItemName\":\"310 Gems\"}"));
        // These game ids reappear as gsid, gcid and worldId in the cart page's redirect_uri below.
        NPGame.setNXCMDServerID("gsid-3");
        NPGame.setCharacterID("gcid-3");
        NPGame.setWorldID("world-3");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NPAccount account = NPAccount.getInstance(activity);

        Object[] made = new Object[1];
        // The result is stored as Object and cast afterwards to NPInitCartResult.
        account.initCart(activity, "1", result -> made[0] = result);
        FakeToyServer.await(() -> made[0] != null);
        NPInitCartResult cart = (NPInitCartResult) made[0];
        assertEquals(0, cart.errorCode);
        assertEquals("cart-31", cart.getResult().getCartId());

        Object[] added = new Object[1];
        account.addCartItem(activity, "cart-31", Collections.singletonList(new NPCartItem("gem_310", 0)), result -> added[0] = result);
        FakeToyServer.await(() -> added[0] != null);
        assertEquals(0, ((NXToyResult) added[0]).errorCode);
        // A quantity below 1 is sent as 1.
        JSONObject addBody = new JSONObject(calls.get(1).substring(calls.get(1).indexOf(' ') + 1));
        assertEquals("cart-31", addBody.getString("cart_id"));
        assertEquals(1, addBody.getJSONArray("products").getJSONObject(0).getInt("quantity"));

        Object[] closed = new Object[1];
        account.showCart(activity, "cart-31", result -> closed[0] = result);
        // The dialog is added through a posted transaction, so the looper has to run before the
        // lookup under ShowCart.
        shadowOf(Looper.getMainLooper()).idle();
        NUIWebDialog dialog = (NUIWebDialog) activity.getFragmentManager().findFragmentByTag("ShowCart");
        // The WebView is searched for from the dialog window's decor view.
        WebView webView = findWebView(dialog.getDialog().getWindow().getDecorView());
        // The cart page opens through the signed-in user's SSO.
        Uri url = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals("np-token-3", url.getQueryParameter("game_token"));
        String cartPage = url.getQueryParameter("redirect_uri");
        // The cart page carries the cart id, the configured service id as gid, and the three
        // NPGame values, in this order.
        assertTrue(cartPage, cartPage.endsWith("/cart?cartId=cart-31&gid=" + NXPApplicationConfigManager.getInstance().getServiceId()
                + "&gsid=gsid-3&gcid=gcid-3&worldId=world-3&clientType=ingame-mobile"));
        // The bridge object registered under Commerce; the test calls it the way the page's script
        // would.
        NUICartWebInterface page = (NUICartWebInterface) shadowOf(webView).getJavascriptInterface("Commerce");

        // Page requests go in as Base64 JSON holding params and the name of the callback to
        // answer.
        page.requestProducts(encode("{\"params\":{\"productIds\":[\"gem_310\"]},\"callback\":\"onProducts\"}"));
        // String.valueOf turns a missing script into "null", so the wait goes on until onProducts
        // has been evaluated.
        FakeToyServer.await(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("onProducts"));
        JSONObject products = pageAnswer(webView, "onProducts");
        // The errorCode comes back to the page as the string "0".
        assertEquals("0", products.getString("errorCode"));
        assertEquals("gem_310", products.getJSONObject("result").getJSONArray("products").getJSONObject(0).getString("productId"));

        page.requestPayment(encode("{\"params\":{\"paymentInfo\":{\"products\":[{\"productId\":\"gem_310\",\"quantity\":\"1\"}]}},\"callback\":\"onPaid\"}"));
        FakeToyServer.await(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("onPaid"));
        // The store issued the order for this cart and the vendor left it unpaid.
        assertEquals(String.valueOf(NUIVendorErrorCodeConstants.PurchaseUserCancel.getRawValue()), pageAnswer(webView, "onPaid").getString("errorCode"));
        // orElse("") makes the next assert fail with an empty message, rather than throw, when no
        // issue call was made.
        String issue = calls.stream().filter(call -> call.startsWith("/v1/issue")).findFirst().orElse("");
        assertTrue(issue, issue.contains("cart-31"));

        // Dismissing the dialog ends the cart screen; the close listener gets errorCode 0 and the
        // screen name ShowCart, the same as the fragment tag.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        FakeToyServer.await(() -> closed[0] != null);
        assertEquals(0, ((NXToyCloseResult) closed[0]).errorCode);
        assertEquals("ShowCart", ((NXToyCloseResult) closed[0]).screenName);
    }
}
