/*
 * Drives a whole purchase through NPStore.initializeIAP and then NPAccount.billingPayment for each
 * store type the manifest meta-data can name. For each one it checks the billing result and the
 * exact stamp-server paths that were hit. setUp starts the application manager, brings up the
 * service facade and puts a guest user into the session. Each test then picks the vendor with
 * useStore, installs an in-memory responder with answerStamp, and calls pay, which waits for the
 * result callback. tearDown disposes the store, clears the user, restores the manifest's store
 * type and uninstalls the responder, so nothing carries into the next test.
 */
package com.callalin.platform.ui.store;

import com.callalin.core_ktx.core.networking.FakeOkHttpServer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.core.networking.NXPOkHttp;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.store.model.NUIVendorType;
import com.gaa.sdk.iap.ProductDetail;
import com.gaa.sdk.iap.PurchaseClient;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.npaccount.store.NPStore;

/**
 * A purchase as the SDK starts it (NPStore.initializeIAP, NPAccount.billingPayment) goes to the
 * vendor the manifest's store type names and ends where that vendor leaves it: Samsung and ONE store
 * answer unpaid (cancelled, nothing delivered), Play has no billing service here, and a store type
 * without an Android vendor fails before any stamp step. The stamp server is answered in memory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NUIStorePurchaseTest {

    private static final String STORE_TYPE = "com.callalin.platform.store.type";

    /**
     * This list is synchronized because the responder may add paths from the HTTP client's thread,
     * while the test thread reads the list afterwards.
     */
    private final List<String> stampPaths = Collections.synchronizedList(new ArrayList<>());
    private Application application;
    /**
     * Holds the store type the manifest had before the first useStore call. Null means no test
     * changed it, so tearDown has nothing to restore.
     */
    private String manifestStoreType;
    private FakeOkHttpServer okHttp;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID; the SDK's analytics read it when the application starts.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        // A game starts the SDK (NPAccount.initialize) before it sells: that brings up the service
        // facade the store reads its environment from. Its server step is not part of this test.
        NXPService.getInstance();
        // Puts a guest user with an id and a token into the session, so billingPayment has a user
        // to act for. tearDown sets the user back to null.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("4010101").setNpToken("np-token").setLoginType(NXToyLoginType.LoginTypeGuest.getValue()).build());
    }

    @After
    public void tearDown() throws Exception {
        // The store is disposed first, so the vendor chosen in this test does not carry into the
        // next one.
        NUIStore.Companion.dispose();
        NXToySessionManager.getInstance().onUpdateUser(null);
        if (manifestStoreType != null) useStore(manifestStoreType);
        if (okHttp != null) okHttp.uninstall();
    }

    /** Answers the stamp server's calls (OkHttp, NXPOkHttp.client) in memory and records their paths. */
    private void answerStamp(Function<String, String> reply) throws Exception {
        okHttp = FakeOkHttpServer.install(request -> {
            String path = request.url().encodedPath();
            // Only the part from /v1/ on is recorded, so the assertions do not depend on the host
            // or any prefix. A path without /v1/ gives indexOf -1, and substring then throws.
            stampPaths.add(path.substring(path.indexOf("/v1/")));
            // The reply function receives the full path, not the trimmed one.
            return reply.apply(path);
        });
    }

    /**
     * enter answers with delivery_v2 off and a license key. Any product lookup answers with one
     * item remaining and no restrictions. issue answers with stamp-1 and enc-user-1. Every other
     * path gets an empty JSON object.
     */
    private static String stampReply(String path) {
        if (path.endsWith("/v1/enter")) return "{\"delivery_v2\":false,\"public_key_data\":\"one-store-license-key\"}";
        // This is matched with contains because the product path also holds a vendor segment and
        // the product id, as in /v1/sgs/product/gem_100.
        if (path.contains("/product/")) return "{\"remain_quantity\":1,\"mq\":false,\"restrict\":false}";
        if (path.endsWith("/v1/issue")) return "{\"stamp_id\":\"stamp-1\",\"enc_user_id\":\"enc-user-1\"}";
        return "{}";
    }

    /** The manifest's store type meta-data, which picks the vendor. */
    private void useStore(String storeType) {
        // Robolectric's package info is mutable, so writing into its meta-data changes what the
        // SDK reads from the manifest.
        Bundle metaData = shadowOf(application.getPackageManager())
                .getInternalMutablePackageInfo(application.getPackageName()).applicationInfo.metaData;
        // Only the first call saves the original value, so several calls in one test still restore
        // the manifest's value and not an intermediate one.
        if (manifestStoreType == null) manifestStoreType = metaData.getString(STORE_TYPE);
        metaData.putString(STORE_TYPE, storeType);
    }

    private NXToyBillingResult pay(String productId) throws Exception {
        // billingPayment takes an activity, and setup() moves this one through create, start and
        // resume first.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new NPStore().initializeIAP(application);
        // A one-element array lets the lambda store the result, because a Java lambda can only
        // capture effectively final locals.
        NXToyResult[] received = new NXToyResult[1];
        NPAccount.getInstance(application).billingPayment(new NXPPaymentInfo(productId), activity, result -> received[0] = result);
        // Blocks until the callback has written a result. The cast relies on billingPayment
        // answering with a billing result.
        FakeToyServer.await(() -> received[0] != null);
        return (NXToyBillingResult) received[0];
    }

    /**
     * A cancelled purchase has still been issued. So its first transaction is Failed with the
     * issued stamp-1, yet its stampToken is empty.
     */
    private static void assertCancelledUndelivered(NXToyBillingResult result, String productId) {
        assertEquals(NUIVendorErrorCodeConstants.PurchaseUserCancel.getRawValue(), result.errorCode);
        NXToyBillingTransaction transaction = result.result.billingTransactions.get(0);
        assertEquals(NXToyBillingTransaction.State.Failed, transaction.state);
        assertEquals(productId, transaction.productId);
        assertEquals("stamp-1", transaction.stampId);
        assertEquals("", transaction.stampToken);
    }

    @Test
    public void samsungPurchaseEndsCancelledAndIsNotDelivered() throws Exception {
        useStore("samsung");
        answerStamp(NUIStorePurchaseTest::stampReply);
        // Registers gem_100 with the IAP helper so the vendor's product lookup can find it.
        IapHelper.getInstance(application).addProduct(new ProductVo("{\"mItemId\":\"gem_100\",\"mItemName\":\"Gems\"}"));

        NXToyBillingResult result = pay("gem_100");

        assertEquals(NUIVendorType.SAMSUNG, NUIStore.Companion.getVendorType());
        assertCancelledUndelivered(result, "gem_100");
        // Entered, product checked, issued; never reported as purchased to the stamp server.
        assertEquals(Arrays.asList("/v1/enter", "/v1/sgs/product/gem_100", "/v1/issue"), stampPaths);
    }

    @Test
    public void oneStorePurchaseEndsCancelledAndIsNotDelivered() throws Exception {
        useStore("one");
        answerStamp(NUIStorePurchaseTest::stampReply);
        // Registers gem_200 with the purchase client as an in-app product priced at 1200 KRW.
        // priceAmountMicros is that price times one million: 1200 × 1,000,000 = 1,200,000,000.
        PurchaseClient.addProductDetail(new ProductDetail("{\"productId\":\"gem_200\",\"type\":\"inapp\",\"price\":\"1200\",\"priceCurrencyCode\":\"KRW\",\"priceAmountMicros\":\"1200000000\"}"));

        NXToyBillingResult result = pay("gem_200");

        assertEquals(NUIVendorType.ONE, NUIStore.Companion.getVendorType());
        assertCancelledUndelivered(result, "gem_200");
        // The paths have the same shape as in the previous test, with the one segment in place of
        // sgs.
        assertEquals(Arrays.asList("/v1/enter", "/v1/one/product/gem_200", "/v1/issue"), stampPaths);
    }

    @Test
    public void playPurchaseEndsWithTheStoreErrorForAPlayStoreItCannotReach() throws Exception {
        useStore("google");
        answerStamp(NUIStorePurchaseTest::stampReply);

        NXToyBillingResult result = pay("gem_300");

        // The Play client finds no billing service on this device; the order fails at the vendor.
        assertEquals(NUIVendorType.GOOGLE, NUIStore.Companion.getVendorType());
        // The result carries the billing-unavailable code, not the cancel code, and only enter was
        // called, so the order stops before the product check and issue.
        assertEquals(NUIGoogleStoreErrorCodeConstants.BillingUnavailable.getRawValue(), result.errorCode);
        assertEquals(NXToyBillingTransaction.State.Failed, result.result.billingTransactions.get(0).state);
        assertEquals(Collections.singletonList("/v1/enter"), stampPaths);
    }

    @Test
    public void aStoreTypeWithoutAnAndroidVendorFailsBeforeAnyServerStep() throws Exception {
        // appstore is a store type with no Android vendor behind it.
        useStore("appstore");
        answerStamp(NUIStorePurchaseTest::stampReply);

        NXToyBillingResult result = pay("gem_400");

        // The vendor stays UNKNOWN and initialization fails before any request, so stampPaths is
        // empty.
        assertEquals(NUIVendorType.UNKNOWN, NUIStore.Companion.getVendorType());
        assertEquals(NUIStoreErrorCodeConstants.InitializeFailed.getRawValue(), result.errorCode);
        assertEquals(NXToyBillingTransaction.State.Failed, result.result.billingTransactions.get(0).state);
        assertEquals(Collections.emptyList(), stampPaths);
    }
}
