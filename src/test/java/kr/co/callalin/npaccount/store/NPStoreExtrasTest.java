/*
 * Runs NPAccount's store calls with the vendor chosen by rewriting the manifest meta-data. The
 * stamp server is answered in memory by stampReply, and the vendor's IAP helper is seeded with
 * products and owned purchases. Every stamp request path is recorded in order in stampPaths, so
 * each test can assert the exact request sequence. Results arrive through callbacks into Object[]
 * slots that await() polls. tearDown disposes the store, clears the user, writes back the original
 * store type and removes the fake HTTP handler, so no test leaks into the next.
 */
package kr.co.callalin.npaccount.store;

import com.callalin.core_ktx.core.networking.FakeOkHttpServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.core.networking.NXPOkHttp;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.store.NUIStore;
import com.callalin.platform.ui.store.NUIStoreOutOfAppPurchasesProcessor;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyBillingCheckPurchasableItemResult;
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult;
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingProduct;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction;
import kr.co.callalin.npaccount.billing.NXPRestoreInfo;
import kr.co.callalin.npaccount.jnisupport.NPAccountJNISupport;
import kr.co.callalin.npaccount.services.NXPService;

/**
 * The store's other jobs through NPAccount: the product list (stamp server, then the vendor's
 * catalogue), the purchasable check, the out-of-app purchases observer and the restore of an owned
 * purchase (Samsung stand-in), the engine's payment (NPAccountJNISupport) issued with its meta and
 * service payload, and the store pages and review of the Play store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NPStoreExtrasTest {

    /**
     * The meta-data key that useStore rewrites before initializing the store again.
     */
    private static final String STORE_TYPE = "com.callalin.platform.store.type";

    /**
     * Synchronized so the fake's handler can append paths while the test reads the list, without
     * extra locking.
     */
    private final List<String> stampPaths = Collections.synchronizedList(new ArrayList<>());
    private Application application;
    private Activity activity;
    private NPAccount account;
    /**
     * The store type the manifest had before any test changed it. It is null until useStore first
     * runs, and tearDown writes it back.
     */
    private String manifestStoreType;
    private FakeOkHttpServer okHttp;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c42");
        NXPApplicationManager.getInstance().onCreate(application);
        NXPService.getInstance();
        // A guest user with id "4010102" is signed in for every store call; tearDown clears it.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("4010102").setNpToken("np-token").setLoginType(NXToyLoginType.LoginTypeGuest.getValue()).build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        account = NPAccount.getInstance(activity);
        // The SDK analytics' start-up probe for its debug app (basetech://) is not this test's.
        shadowOf(activity).clearNextStartedActivities();
    }

    @After
    public void tearDown() throws Exception {
        NUIStore.Companion.dispose();
        NXToySessionManager.getInstance().onUpdateUser(null);
        // Writes the store type back only if this test changed it.
        if (manifestStoreType != null) useStore(manifestStoreType);
        // Uninstalled so a later test is not answered by this test's handler.
        if (okHttp != null) okHttp.uninstall();
    }

    /** Answers the stamp server's calls (OkHttp, NXPOkHttp.client) in memory and records their paths. */
    private void answerStamp(Function<String, String> reply) throws Exception {
        okHttp = FakeOkHttpServer.install(request -> {
            String path = request.url().encodedPath();
            // Keeps the path from "/v1/" onward, so the assertions compare routes only. A path
            // without "/v1/" gives indexOf -1, and substring then throws.
            stampPaths.add(path.substring(path.indexOf("/v1/")));
            return reply.apply(path);
        });
    }

    /**
     * Canned stamp answers chosen by path suffix. An unlisted path, such as
     * "/v1/sgs/product/gem_500" in the payment test, gets "{}".
     */
    private static String stampReply(String path) {
        if (path.endsWith("/v1/enter")) return "{\"delivery_v2\":false}";
        if (path.endsWith("/v1/check/country")) return "{\"is_purchasable\":false}";
        if (path.endsWith("/v1/issue")) return "{\"stamp_id\":\"stamp-7\",\"enc_user_id\":\"enc-user-7\"}";
        if (path.endsWith("/v1/purchase")) return "{\"stamp_id\":\"stamp-7\",\"stamp_token\":\"stamp-token-7\"}";
        if (path.endsWith("/v1/restore/mp")) return "{\"restore_stamps\":[{\"products\":[{\"product_id\":\"gem_700\",\"quantity\":1}],"
                + "\"stamp_id\":\"stamp-7\",\"stamp_token\":\"stamp-token-7\",\"service_payload\":\"payload-7\"}]}";
        return "{}";
    }

    /** The manifest's store type meta-data, which picks the vendor. */
    private void useStore(String storeType) {
        // Edits the installed package's meta-data through the shadow package manager, and then a
        // fresh NPStore initializes IAP with the new type.
        Bundle metaData = shadowOf(application.getPackageManager())
                .getInternalMutablePackageInfo(application.getPackageName()).applicationInfo.metaData;
        // The original is saved only on the first call, so a second useStore in the same test does
        // not overwrite it.
        if (manifestStoreType == null) manifestStoreType = metaData.getString(STORE_TYPE);
        metaData.putString(STORE_TYPE, storeType);
        new NPStore().initializeIAP(application);
    }

    /**
     * The cast is unchecked, so a result of the wrong type fails with ClassCastException where the
     * caller assigns it.
     */
    private static <T> T await(Object[] slot) throws Exception {
        FakeToyServer.await(() -> slot[0] != null);
        @SuppressWarnings("unchecked") T value = (T) slot[0];
        return value;
    }

    @Test
    public void productListAndPurchasableCheckComeFromTheStampServerAndTheVendor() throws Exception {
        useStore("samsung");
        answerStamp(NPStoreExtrasTest::stampReply);
        IapHelper.getInstance(application).addProduct(new ProductVo(
                "{\"mItemId\":\"gem_500\",\"mItemName\":\"500 Gems\",\"mItemPrice\":4.99,\"mItemPriceString\":\"$4.99\",\"mCurrencyCode\":\"USD\"}"));

        Object[] products = new Object[1];
        account.billingRequestProducts(Arrays.asList("gem_500", "gem_unknown"), result -> products[0] = result);
        NXToyRequestProductsResult productsResult = await(products);

        assertEquals(0, productsResult.errorCode);
        assertEquals(NXToyRequestTag.BillingRequestProduct.getValue(), productsResult.requestTag);
        NXToyBillingProduct gems = productsResult.result.products.get(0);
        assertEquals("gem_500", gems.productId);
        assertEquals(1, gems.valid);
        assertEquals("500 Gems", gems.localizedTitle);
        // Worked example: the catalogue price of 4.99 becomes 4.99 × 1,000,000 = 4990000 micros.
        assertEquals(4990000L, gems.priceAmountMicros);
        // A product the store does not sell is listed as not valid.
        NXToyBillingProduct unknown = productsResult.result.products.get(1);
        assertEquals("gem_unknown", unknown.productId);
        assertEquals(0, unknown.valid);

        Object[] check = new Object[1];
        account.checkPurchasableItem("gem_500", result -> check[0] = result);
        NXToyBillingCheckPurchasableItemResult checkResult = await(check);

        assertEquals(0, checkResult.errorCode);
        assertEquals("gem_500", checkResult.result.item.itemCode);
        // false comes from the country check reply's is_purchasable.
        assertFalse(checkResult.result.item.isPurchasable);
        // Across the whole test, the stamp server sees one enter and one country check only; the
        // product details come from the vendor helper.
        assertEquals(Arrays.asList("/v1/enter", "/v1/check/country"), stampPaths);
    }

    @Test
    public void anOwnedPurchaseIsSignalledToTheObserverAndRestored() throws Exception {
        useStore("samsung");
        answerStamp(NPStoreExtrasTest::stampReply);
        IapHelper iap = IapHelper.getInstance(application);
        iap.addProduct(new ProductVo("{\"mItemId\":\"gem_700\",\"mItemName\":\"700 Gems\"}"));
        // Bought but never delivered: the store still holds it as owned.
        iap.addOwnedProduct(new OwnedProductVo("{\"mItemId\":\"gem_700\",\"mPurchaseId\":\"purchase-7\",\"mPaymentId\":\"payment-7\","
                + "\"mPurchaseDate\":\"2026-01-02 03:04:05\",\"mPassThroughParam\":\"game-payload\",\"mConsumableYN\":\"Y\"}"));
        int[] signals = new int[1];
        // An int[] lets the lambda count the observer's signals.
        account.setOutOfAppPurchasesObserver(() -> signals[0]++);

        // The vendor's signal for a purchase that changed outside the app.
        NUIStoreOutOfAppPurchasesProcessor.INSTANCE.onUpdated();
        // Waits for exactly one signal from the single update.
        FakeToyServer.await(() -> signals[0] == 1);

        Object[] restored = new Object[1];
        account.billingRestore(new NXPRestoreInfo(), false, activity, result -> restored[0] = result);
        NXToyBillingResult result = await(restored);

        assertEquals(0, result.errorCode);
        assertEquals(NXToyRequestTag.BillingRestore.getValue(), result.requestTag);
        NXToyBillingTransaction transaction = result.result.billingTransactions.get(0);
        assertEquals("gem_700", transaction.productId);
        assertEquals("stamp-token-7", transaction.stampToken);
        // The stamp token is "stamp-token-7", the value both the purchase and the restore replies
        // carry.
        assertEquals(NXToyBillingTransaction.State.PaymentCompleted, transaction.state);
        // The order is enter, issue, purchase, then restore/mp; a missing or extra stamp call
        // changes this list.
        assertEquals(Arrays.asList("/v1/enter", "/v1/issue", "/v1/purchase", "/v1/restore/mp"), stampPaths);
        // Restored purchases are consumed at the store.
        Object[] owned = new Object[1];
        // The cast selects the listener overload of getOwnedList.
        iap.getOwnedList("all", (OnGetOwnedListListener) (error, list) -> owned[0] = list);
        assertTrue(((List<?>) await(owned)).isEmpty());
    }

    @Test
    public void theEnginesPaymentV2IssuesItsMetaAndServicePayloadAtTheStamp() throws Exception {
        useStore("samsung");
        answerStamp(NPStoreExtrasTest::stampReply);
        IapHelper.getInstance(application).addProduct(new ProductVo("{\"mItemId\":\"gem_500\",\"mItemName\":\"500 Gems\"}"));

        Object[] paid = new Object[1];
        NPAccountJNISupport.billingPaymentV2(account, activity, "{\"products\":[{\"productId\":\"gem_500\",\"quantity\":1}],"
                + "\"meta\":{\"characterId\":\"char-77\"},\"servicePayload\":{\"orderNo\":\"order-9\"}}", result -> paid[0] = result);
        NXToyBillingResult result = await(paid);

        // Galaxy Store's stand-in leaves it unpaid, after the stamp has issued it with the engine's meta and payload.
        assertEquals(100200, result.errorCode);
        // The product route is answered with "{}", and the request at index 2 is the issue that is
        // read below.
        assertEquals(Arrays.asList("/v1/enter", "/v1/sgs/product/gem_500", "/v1/issue"), stampPaths);
        JSONObject issue = new JSONObject(FakeOkHttpServer.body(okHttp.requests.get(2)));
        // game_meta and service_payload are base64 of the engine's JSON exactly as it was passed.
        assertEquals("{\"characterId\":\"char-77\"}", new String(Base64.getDecoder().decode(issue.getString("game_meta"))));
        assertEquals("{\"orderNo\":\"order-9\"}", new String(Base64.getDecoder().decode(issue.getString("service_payload"))));
        // The transaction carries the service payload as plain JSON, not base64.
        assertEquals("{\"orderNo\":\"order-9\"}", result.result.billingTransactions.get(0).servicePayload);
    }

    @Test
    public void playStorePagesOpenAndTheReviewAsksNothingWithoutPlayStore() {
        useStore("google");

        account.openSubscriptionManagement(activity, "monthly_pass");
        Intent subscriptions = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, subscriptions.getAction());
        // The subscription page URL carries the sku and this app's package name.
        assertEquals("https://play.google.com/store/account/subscriptions?sku=monthly_pass&package=" + application.getPackageName(),
                subscriptions.getDataString());

        account.openPaymentMethodsManagement(activity);
        assertEquals("https://play.google.com/store/paymentmethods", shadowOf(activity).getNextStartedActivity().getDataString());

        // No verified Play Store on this device: the review request is skipped quietly.
        account.requestStoreReview(activity);
        // null means no activity was started for the review.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
