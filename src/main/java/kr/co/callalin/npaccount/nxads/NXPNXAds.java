/*
 * Forwards user IDs, tracking events and purchase results to an ad-tracking wrapper class that is
 * looked up by name at run time, so nothing fails when that class is not packaged. Each public
 * method checks its inputs, then loads the wrapper class, and returns quietly if either step
 * fails. All calls go through invokeStaticMethod, which logs and swallows reflection errors.
 * Purchase tracking sends a first-purchase event, then asks the store for each transaction's
 * product details before passing the price on.
 */
package kr.co.callalin.npaccount.nxads;

import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyBillingResult;
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingProduct;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction;
import kr.co.callalin.npaccount.store.NPStore;

/**
 * NXAds 연동 기능
 */
public class NXPNXAds {

    private static final String NXADS_WRAPPER_CLASS_NAME = "com.callalin.platform.nxads.NXAdsWrapper";
    private static final String NXADS_WRAPPER_METHOD_SET_USER_ID = "setUserID";
    private static final String NXADS_WRAPPER_METHOD_TRACKING_EVENT = "trackingEvent";
    private static final String NXADS_WRAPPER_METHOD_TRACKING_PURCHASE = "trackingPurchase";

    public static final String NXADS_EVENT_NAME_1ST_PURCHASE = "1ST_PURCHASE";
    public static final String NXADS_EVENT_NAME_NPSN_COMPLETE = "NPSN_COMPLETE";

    /**
     * NXAds에 유저 ID를 등록합니다.
     *
     * @param userId 등록할 유저 ID
     */
    public static void setUserId(String userId) {
        // Empty or null IDs are dropped before any reflection takes place.
        if (NXStringUtil.isNullOrEmpty(userId)) {
            return;
        }

        Class<?> cls = getNXAdsWrapperClass();
        if (cls == null) {
            return;
        }

        invokeStaticMethod(cls, NXADS_WRAPPER_METHOD_SET_USER_ID, new Class[]{String.class}, userId);
    }

    /**
     * NXAds 추적이 필요한 이벤트를 전달하기 위한 함수입니다
     *
     * @param eventName 추적 이벤트명을 담은 문자열 (NXADS_EVENT_NAME_NPSN_COMPLETE)
     */
    public static void trackingAdsEvent(Context context, String eventName) {
        if (context == null || NXStringUtil.isNullOrEmpty(eventName)) {
            return;
        }

        Class<?> cls = getNXAdsWrapperClass();
        if (cls == null) {
            return;
        }

        invokeStaticMethod(cls, NXADS_WRAPPER_METHOD_TRACKING_EVENT, new Class[]{Context.class, String.class}, context, eventName);
    }

    /**
     * NXAds 광고 추적이 필요한 결제 결과값을 전달하기 위한 함수입니다.
     */
    public static void trackingAdsPurchase(final Context context, NXToyResult result) {
        if (context == null || result == null) {
            return;
        }

        final Class<?> cls = getNXAdsWrapperClass();
        if (cls == null) {
            return;
        }

        // Only successful results are tracked. The result is then cast to NXToyBillingResult, so a
        // successful result of another type throws ClassCastException.
        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            return;
        }

        List<NXToyBillingTransaction> transactions = ((NXToyBillingResult) result).result.billingTransactions;
        if (transactions == null || transactions.isEmpty()) {
            return;
        }

        // first purchase
        trackingAdsEvent(context, NXADS_EVENT_NAME_1ST_PURCHASE);

        // The first-purchase event above is sent once per call whenever at least one transaction
        // exists. Each transaction then gets its own store request holding just its product ID.
        // The callbacks may finish in any order, and each keeps its own stampId.
        for (NXToyBillingTransaction transaction : transactions) {
            List productIds = new ArrayList();
            productIds.add(transaction.productId);
            final String stampId = transaction.stampId;

            NPStore store = new NPStore();

            store.requestProduct(context, productIds, productsResult -> {
                NXToyRequestProductsResult productResult = productsResult;
                if (productResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    return null;
                }
                // Takes the first product of a successful response, so it relies on the store
                // returning the requested product. priceAmountMicros is divided by one million;
                // for example, 1,990,000 micros gives about 1.99.
                NXToyBillingProduct product = productResult.result.products.get(0);
                String sku = product.productId;
                double price = product.priceAmountMicros / 1000000f;
                String priceCurrencyCode = product.priceCurrencyCode;

                // The parameter types must match the wrapper's signature exactly, with
                // double.class for the primitive. Method.invoke unboxes the boxed price back to a
                // double.
                invokeStaticMethod(cls, NXADS_WRAPPER_METHOD_TRACKING_PURCHASE,
                        new Class[]{Context.class, String.class, double.class, String.class, String.class},
                        context, sku, price, priceCurrencyCode, stampId);
                return null;
            });
        }
    }

    /**
     * Returns null when the wrapper class is not on the class path, and callers then treat
     * tracking as off.
     */
    private static Class<?> getNXAdsWrapperClass() {
        try {
            return Class.forName(NXADS_WRAPPER_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            // ignore this exception.
        }

        return null;
    }

    private static void invokeStaticMethod(@NonNull Class<?> cls, @NonNull String methodName, Class<?>[] paramTypes, Object... args) {
        try {
            // getMethod finds only public methods with these exact parameter types, and a null
            // receiver works because the target is static. Failures, including exceptions thrown
            // inside the wrapper, are logged by method name and never reach the caller.
            Method method = cls.getMethod(methodName, paramTypes);
            method.invoke(null, args);
        } catch (NoSuchMethodException e) {
            ToyLog.d("NoSuchMethodException : " + methodName);
        } catch (IllegalAccessException e) {
            ToyLog.d("IllegalAccessException : " + methodName);
        } catch (InvocationTargetException e) {
            ToyLog.d("InvocationTargetException : " + methodName);
        }

    }
}
