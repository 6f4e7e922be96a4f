/*
 * Adapts a Play Billing client helper to the store's vendor interfaces: it connects the client,
 * looks up products, runs purchases, and consumes or acknowledges them, reporting each outcome
 * through caller callbacks with billing response codes translated into store error codes. Every
 * billing call first checks isReadyVendor, which depends on the helper created in initializeIAB,
 * so initializeIAB must succeed before anything else does real work. A purchase needs a prior
 * checkPurchasableProduct for the same id, because purchaseProduct reads product details only from
 * the small cache that method fills. The pending purchase callback is state shared between
 * initiatePurchaseFlow and dispose, so disposing mid-purchase still gives that caller exactly one
 * failure.
 */
package com.callalin.platform.store.vendor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.LruCache;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Error;
import com.callalin.platform.store.billing.OutOfAppPurchasesProcessor;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.ui.store.vendor.google.review.GoogleStoreReviewManager;
import com.callalin.platform.store.vendor.client.GooglePlayBillingClientHelper;
import com.callalin.platform.store.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.vendor.interfaces.ReviewInterface;
import com.callalin.platform.store.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.vendor.interfaces.VendorSubscriptionInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class GoogleStoreManager implements VendorInterface, VendorSubscriptionInterface, ReviewInterface {
    /**
     * Format string filled by openSubscriptionManagement with the product id first and the app
     * package name second; the order of the two %s placeholders matters.
     */
    final private String PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s";
    final private String PLAY_STORE_SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions";
    final private String PLAY_STORE_PAYMENT_METHODS_URL = "https://play.google.com/store/paymentmethods";

    /**
     * Callback of the purchase now in flight, or null when none is. initiatePurchaseFlow sets it,
     * each purchase outcome clears it, and dispose fails it with BillingVendorError if it is still
     * set. Starting a second purchase before the first ends replaces it, so dispose can only reach
     * the latest one.
     */
    private IABPurchaseCallback iabPurchaseCallback = null;

    /**
     * Null until initializeIAB runs and again after dispose; isReadyVendor treats null as not
     * ready, which is how every public billing call avoids touching it before setup.
     */
    private GooglePlayBillingClientHelper googleBillingClientHelper;
    // maps Play Billing response codes to store error codes
    private Constants.ErrorCode.ConvertVendorCodeToErrorCode convertVendorCodeToErrorCode = (responseCode) -> {
        // Codes not listed, such as 0, fall to the default and report BillingVendorError, the same
        // as code 6. Code 7 becomes the not-consumed error, so an item that is owned but not
        // consumed reads the same here as in onAlreadyOwned of the purchase flow.
        switch(responseCode){
            case -1: // SERVICE_DISCONNECTED
                return Constants.ErrorCode.BillingVendorServiceDisconnected;
            case 1: // USER_CANCELED
                return Constants.ErrorCode.BillingVendorPurchaseUserCancel;
            case 2: // SERVICE_UNAVAILABLE
                return Constants.ErrorCode.BillingVendorServiceUnavailableError;
            case 3: // BILLING_UNAVAILABLE
                return Constants.ErrorCode.BillingVendorUnavailableError;
            case 4: // ITEM_UNAVAILABLE
                return Constants.ErrorCode.BillingVendorItemUnavailableError;
            case 5: // DEVELOPER_ERROR
                return Constants.ErrorCode.BillingVendorDeveloperError;
            case 7: // ITEM_ALREADY_OWNED
                return Constants.ErrorCode.BillingItemNotVendorConsumedError;
            case 8: // ITEM_NOT_OWNED
                return Constants.ErrorCode.BillingVendorItemNotOwned;
            case 6: // ERROR
                return Constants.ErrorCode.BillingVendorError;
            case -3: // SERVICE_TIMEOUT
                return Constants.ErrorCode.BillingVendorServiceTimeout;
            case -2: // FEATURE_NOT_SUPPORTED
                return Constants.ErrorCode.BillingVendorFeatureNotSupported;
            default:
                return Constants.ErrorCode.BillingVendorError;
        }
    };

    /**
     * Product details keyed by product id, written only by checkPurchasableProduct and read only
     * by purchaseProduct. At 20 entries the least recently used one is evicted, so once 20 other
     * ids have been checked, buying the first fails with BillingParameterInvalidError until it is
     * checked again.
     */
    private LruCache<String, ProductDetails> purchasableProductDetailsCache = new LruCache<>(20);

    public GoogleStoreManager() {
    }

    @Override
    public boolean isReadyVendor() {
        // Both conditions are needed: the helper can exist while its connection is still being set
        // up or has dropped.
        return googleBillingClientHelper != null && googleBillingClientHelper.isReady();
    }

    @Override
    public boolean isNotReadyVendor() {
        return !isReadyVendor();
    }

    @Override
    public String getStoreType() {
        // Fixed tag that identifies this vendor to callers.
        return "gps";
    }

    @Override
    public void initializeIAB(Context context, String base64EncodePublicKey, final IABInitCallback callback) {
        // An existing ready connection is reused, so a second call does not reconnect and the
        // callback succeeds at once.
        if(isReadyVendor()){
            callback.onSuccess();
            return;
        }

        // -1 stands for no helper yet and matches no case, so setup goes ahead. A helper that
        // reports 2 while isReadyVendor was false also falls through to a fresh setup.
        int connectionState = googleBillingClientHelper != null ? googleBillingClientHelper.getConnectionState() : -1;
        switch (connectionState) {
            case 2: // CONNECTED
                break;
            case 1: // CONNECTING
                ToyLog.e("In initializeIAB, Failed to BillingClient setup Connecting.");
                // A connection already under way is not interrupted; the caller gets an
                // in-progress error and has to try again later.
                Constants.ErrorCode errorCode = Constants.ErrorCode.BillingIabInProgressError;
                callback.onFailedToRequest(errorCode.getValue(), errorCode.getMessage(), null);
                return;
            case 3: // CLOSED
            case 0: // DISCONNECTED
                ToyLog.e("In initializeIAB, Failed to BillingClient setup Close or Disconnected(." + connectionState + ")");
                // Tearing the old helper down first fails any purchase still waiting on
                // iabPurchaseCallback and destroys the old client before a new one replaces it.
                dispose();
                // continue setup
                break;
        }
        ToyLog.d("google-store sdk version: [1.5.2]");
        ToyLog.d("[initializeIAB] Process initializeIAB, context:" + context + " clientId:" + base64EncodePublicKey + " callback:" +callback);

        // The helper is assigned before its connection finishes, so a second initializeIAB in that
        // window reaches the switch above with this helper's state.
        googleBillingClientHelper = new GooglePlayBillingClientHelper();
        // The purchase list handed to this callback is not used; the processor singleton is only
        // told that an update happened.
        googleBillingClientHelper.setOutOfAppPurchasesCallback((list) -> {
            ToyLog.dd("In OutOfAppPurchaseCallback, Query outside app purchases were successful.");
            OutOfAppPurchasesProcessor.getInstance().onUpdated();//Sending OutOfApp Purchases Msg
        });
        googleBillingClientHelper.startServiceConnection(context,
                new GooglePlayBillingClientHelper.ConnectionCallback() {
                    @Override
                    public void onSuccess() {
                        ToyLog.dd("In initializeIAB, BillingClientSetupFinished.");
                            callback.onSuccess();
                    }

                    @Override
                    public void onFailed(BillingResult billingResult) {
                        ToyLog.d("In initializeIAB, Failed to BillingClientSetupFinished. ResponseCode:" + billingResult.getResponseCode() + ", DebugMessage:" + billingResult.getDebugMessage());
                        // Connection failures go through the code mapping above, and the raw
                        // billing result text is passed along as detail.
                        Constants.ErrorCode errorCode = convertVendorCodeToErrorCode.convertCode(billingResult.getResponseCode());
                        callback.onFailedToRequest(errorCode.getValue(), errorCode.getMessage(), billingResult.toString());
                    }
                });

    }

    @Override
    public void requestProductDetails(List<String> productIds, final VendorInterface.IABProductDetailsCallback callback) {
        ToyLog.dd("[requestProductDetails] productIds" + productIds + " callback:" + callback);

        // The not-ready and empty-id checks both answer with an empty list plus an error, without
        // calling the helper.
        if(isNotReadyVendor()){
            Error error = Error.createError(Constants.ErrorCode.BillingIabNotInitializedError);
            callback.onResult(new ArrayList<ProductInterface>(), error);
            return;
        }

        if(productIds.isEmpty()){
            Error error = Error.createError(Constants.ErrorCode.BillingParameterInvalidError);
            callback.onResult(new ArrayList<ProductInterface>(), error);
            return;
        }

        googleBillingClientHelper.queryProductDetailsAsync(productIds, new GooglePlayBillingClientHelper.QueryProductDetailsCallback() {
            @Override
            public void onSuccess(List<ProductDetails> productDetailsList) {
                ToyLog.dd("In requestProductDetails, Finished queryProductDetailsAsync. ProductDetails result list count:" + productDetailsList.size());
                List<ProductInterface> list = new ArrayList<>();
                for (ProductDetails i : productDetailsList) {
                    ToyLog.dd("detail : " + i);
                    // The product type picks the wrapper: "subs" gives the subscription wrapper
                    // and any other type the one-time product wrapper. These details are not
                    // cached, so purchaseProduct cannot use them without a checkPurchasableProduct
                    // call.
                    list.add("subs".equals(i.getProductType()) ? new GoogleStoreSubscriptionProductDetails(i) : new GoogleStoreProductDetails(i));
                }
                // The list can hold fewer products than ids were asked for; the null error only
                // means that the query itself succeeded.
                callback.onResult(list, null);
            }

            @Override
            public void onFailed(BillingResult billingResult) {
                ToyLog.d("In requestProductDetails, Failed queryProductDetailsAsync. ResponseCode:" + billingResult.getResponseCode() + ", DebugMessage:" + billingResult.getDebugMessage());
                Constants.ErrorCode errorCode = convertVendorCodeToErrorCode.convertCode(billingResult.getResponseCode());
                Error error = Error.createError(errorCode.getValue(), errorCode.getMessage(), billingResult.toString());
                callback.onResult(new ArrayList<ProductInterface>(), error);
            }
        });
    }

    @Override
    public void queryPurchases(IABQueryPurchasesCallback callback) {
        ToyLog.dd("[queryPurchases] callback:" + callback);

        // Not being ready and a failed query both return an empty list without an error, so
        // callers cannot tell a failure from having no purchases.
        if(isNotReadyVendor()){
            callback.onResult(new ArrayList<PurchaseInterface>());
            return;
        }

        // Only one-time products are queried here, while subscriptions go through
        // querySubscriptionPurchase. Every purchase returned is wrapped, acknowledged or not.
        googleBillingClientHelper.queryPurchases("inapp", true, new GooglePlayBillingClientHelper.QueryPurchasesCallback() {
            @Override
            public void onSuccess(List<Purchase> purchases) {
                ToyLog.dd("In queryPurchases, Query purchases was successful.");
                List<PurchaseInterface> purchaseList = new ArrayList<>();
                for (Purchase i : purchases) {
                    purchaseList.add(new GoogleStorePurchase("inapp", i));
                }

                callback.onResult(purchaseList);
            }

            @Override
            public void onFailed(BillingResult billingResult) {
                ToyLog.d("In queryPurchases, Failed to query purchases. ResponseCode:" + billingResult.getResponseCode() + ", DebugMessage:" + billingResult.getDebugMessage());
                callback.onResult(new ArrayList<PurchaseInterface>());
            }
        });
    }

    @Override
    public void purchaseProduct(Activity activity, String productId, int quantity, String payload, String hashedUserId,
                                IABPurchaseCallback callback) {
        ToyLog.dd("[purchaseProduct] productId:" + productId + " quantity:" + quantity + " payload:" + payload + " activity:" + activity + " callback:" + callback);

        if(isNotReadyVendor()){
            callback.onFailed(Error.createError(Constants.ErrorCode.BillingIabNotInitializedError));
            return;
        }

        if(Utility.isNullOrEmpty(productId)){
            ToyLog.e("PurchaseProduct parameter is invalid.");
            callback.onFailed(Error.createError(Constants.ErrorCode.BillingParameterInvalidError));
            return;
        }

        // Details come only from the cache that checkPurchasableProduct fills; a product never
        // checked, or evicted since, fails here without reaching the store.
        ProductDetails productDetails = purchasableProductDetailsCache.get(productId);
        if (productDetails == null) {
            ToyLog.e("ProductDetails in PurchaseProduct parameter is invalid.");
            callback.onFailed(Error.createError(Constants.ErrorCode.BillingParameterInvalidError));
            return;
        }
        initiatePurchaseFlow(activity, productDetails, payload, hashedUserId, callback);
    }

    @Override
    public void checkPurchasableProduct(String productId, IABPurchasableProductCallback callback) {
        ToyLog.dd("[checkPurchasableProduct] productId:" + productId + " callback:" + callback);

        if(isNotReadyVendor()){
            Error error = Error.createError(Constants.ErrorCode.BillingIabNotInitializedError);
            callback.onResult((ProductInterface)null, error);
            return;
        }

        if(Utility.isNullOrEmpty(productId)){
            ToyLog.d("In checkPurchasableProduct, productId parameter is invalid. productId:" + productId);
            Error error = Error.createError(Constants.ErrorCode.BillingParameterInvalidError);
            callback.onResult(null, error);
            return;
        }

        // Queries a single id; the loop below still matches entries by id instead of taking the
        // first one.
        List<String> list = Collections.singletonList(productId);
        googleBillingClientHelper.queryProductDetailsAsync(list, new GooglePlayBillingClientHelper.QueryProductDetailsCallback() {
            @Override
            public void onSuccess(List<ProductDetails> productDetailsList) {
                ToyLog.dd("In checkPurchasableProduct, Finished queryProductDetails.");
                // An empty list means the store returned no details for this id, which is reported
                // as item unavailable.
                if (Utility.isNullOrEmpty(productDetailsList)) {
                    ToyLog.e("In checkPurchasableProduct, productDetailsList is empty.");
                    Error error = Error.createError(Constants.ErrorCode.BillingVendorItemUnavailableError);
                    callback.onResult(null, error);
                    return;
                }

                for (ProductDetails i : productDetailsList) {
                    if (productId.equals(i.getProductId())) {
                        ToyLog.dd("purchasable productDetails:" + i);
                        //requestProductDetails() 에서 subscription 여부에 따라 ProductInterface 구현체를 분류하므로 따라감.
                        ProductInterface productInterface = "subs".equals(i.getProductType()) ? new GoogleStoreSubscriptionProductDetails(i) : new GoogleStoreProductDetails(i);
                        purchasableProductDetailsCache.put(productId, i); //계산된 값 캐싱
                        callback.onResult(productInterface, null);
                        return;
                    }
                }

                // Reached when the list has entries but none with the requested id; nothing is
                // cached in that case.
                Error error = Error.createError(Constants.ErrorCode.BillingVendorItemUnavailableError);
                callback.onResult(null, error);
            }

            @Override
            public void onFailed(BillingResult billingResult) {
                ToyLog.d("In checkPurchasableProduct, Failed queryProductDetailsAsync. ResponseCode:" + billingResult.getResponseCode() + ", DebugMessage:" + billingResult.getDebugMessage());
                Constants.ErrorCode errorCode = convertVendorCodeToErrorCode.convertCode(billingResult.getResponseCode());
                Error error = Error.createError(errorCode.getValue(), errorCode.getMessage(), billingResult.toString());

                callback.onResult(null, error);
            }
        });
    }

    @Override
    public void consumeProduct(String token, IABConsumeCallback callback) {
        ToyLog.dd("[consumeProduct] consumeToken:" + token + " callback:" + callback);

        // The callback is optional here, so every report is guarded by a null check.
        if(isNotReadyVendor()){
            if (callback != null) {
                callback.onFailed(Error.createError(Constants.ErrorCode.BillingIabNotInitializedError));
            }
            return;
        }

        if(Utility.isNullOrEmpty(token)){
            if (callback != null) {
                callback.onFailed(Error.createError(Constants.ErrorCode.BillingParameterInvalidError));
            }
            return;
        }

        // The token goes to the helper unchanged; the token echoed back on success is not used.
        googleBillingClientHelper.consumeAsync(token, new GooglePlayBillingClientHelper.ConsumeCallback() {
            @Override
            public void onSuccess(String purchaseToken) {
                ToyLog.dd("In consumeProduct, Finished consume.");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(BillingResult billingResult) {
                ToyLog.d("In consumeProduct, Failed consume. ResponseCode:" + billingResult.getResponseCode() + ", DebugMessage:" + billingResult.getDebugMessage());

                if (callback != null) {
                    Constants.ErrorCode errorCode = convertVendorCodeToErrorCode.convertCode(billingResult.getResponseCode());
                    callback.onFailed(Error.createError(errorCode.getValue(), errorCode.getMessage(), billingResult.toString()));
                }
            }
        });
    }

    @Override
    public void dispose() {
        ToyLog.dd("[dispose]");
        // Without a helper there is nothing to tear down, so calling dispose again is harmless.
        if (googleBillingClientHelper == null) {
            return;
        }

        // if flag is not null, try callback for error
        if (iabPurchaseCallback != null) {
            ToyLog.d("In dispose, finished abnormally.");
            Error error = Error.createError(Constants.ErrorCode.BillingVendorError);
            // The waiting purchase caller gets one failure before the field is cleared, so it does
            // not keep waiting on a client that is being destroyed.
            iabPurchaseCallback.onFailed(error);
            iabPurchaseCallback = null;
        }

        // destroy runs before the field is nulled; after this isReadyVendor stays false until
        // initializeIAB runs again.
        googleBillingClientHelper.destroy();
        googleBillingClientHelper = null;
    }

    @Override
    public String getStampIdFromDeveloperPayload(String payload) {
        // A null or empty payload gives an empty string instead of an exception.
        if(Utility.isNullOrEmpty(payload)){
            return "";
        }

        try {
            // The payload is read as Base64 of a JSON object; any failure to decode or parse is
            // caught and logged, and the method then returns the empty string.
            final String decodedPayload = Utility.base64DecodeStr(payload);
            JSONObject jsonObject = new JSONObject(decodedPayload);
            // stamp_id wins when both keys exist: decoded {"stamp_id":"a","subscription_id":"b"}
            // returns "a", and {"subscription_id":"b"} returns "b". An object with neither key
            // also ends in the empty string.
            if (jsonObject.has("stamp_id")) {
                return jsonObject.getString("stamp_id");
            } else if (jsonObject.has("subscription_id")) {
                return jsonObject.getString("subscription_id");
            }
        } catch (Exception e) {
            ToyLog.e("In getStampIdFromDeveloperPayload, exception:" + e);
        }
        return "";
    }

    @Override
    public boolean isPromotionPurchase(PurchaseInterface purchaseInterface) {
        // Both stay null for any other PurchaseInterface type, so such a purchase always returns
        // true at the first check below.
        String orderId = null;
        String accountId = null;
        if(purchaseInterface instanceof GoogleStorePurchase){
            GoogleStorePurchase purchase = (GoogleStorePurchase)purchaseInterface;
            accountId = purchase.getObfuscatedAccountId();
            orderId = purchase.getOrderId();
        }

        ToyLog.dd("In isPromotionPurchase, parsed orderId:" + orderId + ", accountId:" + accountId);

        // in case of promotion purchase ignore this purchase (declared in google play console)
        if(Utility.isNullOrEmpty(orderId)){
            ToyLog.i("In isPromotionPurchase, promotion purchase type!!!");
            return true;
        }

        //accountId가 null일 경우 외부 앱 결제 처리와 같다.
        if(Utility.isNullOrEmpty(accountId)){
            ToyLog.i("In isPromotionPurchase, out of app(google play point) purchase type!!!");
            return true;
        }

        //simulate purchase처럼 AccountId가 기본값일 Case 처리
        if("0EC2AE2A79026AA7038BA8319B9AE9C5DDFAC1926378DF3A93BB04F139B06C63".equals(accountId)){
            ToyLog.i("In isPromotionPurchase, simulate purchase type!!!");
            return true;
        }

        // a purchase without a stamp id in its payload is treated as unknown
        final String developerPayload = purchaseInterface.getDeveloperPayload();
        // Uses the same stamp_id or subscription_id lookup as the purchase flow, so a payload
        // missing both keys, or one that fails to decode, counts as unknown and returns true.
        final String stampIdFromDeveloperPayload = getStampIdFromDeveloperPayload(developerPayload);
        if (Utility.isNullOrEmpty(stampIdFromDeveloperPayload)) {
            ToyLog.i("In isPromotionPurchase, unknown purchase type!!! payload:" + developerPayload);
            return true;
        }
        return false;
    }

    @Override
    public boolean isAvailableMultiQuantityPayment() {
        return true;
    }

    @Override
    public void requestStoreReview(Activity activity) {
        // Hands off entirely to the review manager's companion object; the billing helper plays no
        // part, so there is no readiness check.
        GoogleStoreReviewManager.Companion.requestStoreReview(activity);
    }

    @Override
    public void openSubscriptionManagement(Activity activity, String productId) {
        // With a product id, the deep link names that product and this app's package; without one,
        // the general subscriptions page opens. For an id "sub1", "sub1" fills the first %s and
        // the package name fills the second.
        String url = Utility.isNotEmpty(productId)
                ? String.format(PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL, productId, NexonStore.getPackageName())
                : PLAY_STORE_SUBSCRIPTION_URL;

        // Opens the page with an implicit view intent, so whatever app handles the URL shows it;
        // no billing connection is needed.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    @Override
    public void openPaymentMethodsManagement(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(PLAY_STORE_PAYMENT_METHODS_URL));
        activity.startActivity(intent);
    }

    @Override
    public void querySubscriptionPurchase(IABQueryPurchasesCallback callback) {
        ToyLog.dd("[querySubscriptionPurchase] callback:" + callback);

        if(isNotReadyVendor()){
            callback.onResult(new ArrayList<PurchaseInterface>());
            return;
        }

        // Follows the same path as queryPurchases but for subscriptions, and the result keeps only
        // purchases that are not yet acknowledged.
        googleBillingClientHelper.queryPurchases("subs", true, new GooglePlayBillingClientHelper.QueryPurchasesCallback() {
            @Override
            public void onSuccess(List<Purchase> purchases) {
                ToyLog.dd("In querySubscriptionPurchase, Query subscription purchases was successful.");
                List<PurchaseInterface> purchaseList = new ArrayList<>();
                for (Purchase i : purchases) {
                    // Acknowledged subscriptions are skipped and never reach the caller.
                    if (i.isAcknowledged()) {
                        continue;
                    }
                    purchaseList.add(new GoogleStorePurchase("subs", i));
                }

                callback.onResult(purchaseList);
            }

            @Override
            public void onFailed(BillingResult billingResult) {
                ToyLog.d("In QuerySubscriptionPurchase, Failed to query subscription purchases. ResponseCode:" + billingResult.getResponseCode() + ", DebugMessage:" + billingResult.getDebugMessage());
                callback.onResult(new ArrayList<PurchaseInterface>());
            }
        });
    }

    private void initiatePurchaseFlow(Activity activity, ProductDetails productDetails, String payload,
                                      String hashedUserId, VendorInterface.IABPurchaseCallback callback) {
        // Stored before the async call so that dispose can fail this callback if the client is
        // torn down mid-flow; each outcome below clears it after notifying the caller.
        iabPurchaseCallback = callback;

        // Only the stamp id taken from the payload reaches the helper, not the payload itself; a
        // payload that cannot be decoded passes an empty string.
        final String stampIdFromDeveloperPayload = getStampIdFromDeveloperPayload(payload);

        // Read now so that the purchase wrapper built on success carries the type of the product
        // that was bought.
        String productType = productDetails.getProductType();
        googleBillingClientHelper.initiatePurchaseFlow(activity, productDetails, hashedUserId, stampIdFromDeveloperPayload, new GooglePlayBillingClientHelper.PurchaseCallback() {
            @Override
            public void onSuccess(Purchase purchase) {
                ToyLog.dd("In purchaseProduct, PurchasesUpdated(Vendor Purchase) successful. purchase:" + purchase);
                // The caller is notified through the local parameter before the field is cleared.
                callback.onSuccess(new GoogleStorePurchase(productType, purchase));
                iabPurchaseCallback = null;
            }

            @Override
            public void onUnhandled(Purchase purchase) {
                ToyLog.dd("In purchaseProduct, the purchase is in a unhandled state. purchase:" + purchase);
                Error error = Error.createError(Constants.ErrorCode.BillingVendorPurchaseUnhandledTransaction);
                callback.onFailed(error);
                iabPurchaseCallback = null;
            }

            @Override
            public void onPending(Purchase purchase) {
                ToyLog.dd("In purchaseProduct, the purchase is in a PENDING state. purchase:" + purchase);
                // A pending purchase is reported as a failure with its own code, and the Purchase
                // object is not passed on.
                Error error = Error.createError(Constants.ErrorCode.BillingVendorPurchasePendingTransaction);
                callback.onFailed(error);
                iabPurchaseCallback = null;
            }

            @Override
            public void onAlreadyOwned(Purchase purchase) {
                ToyLog.dd("In purchaseProduct, the purchase is already owned. purchase:" + purchase);
                // Already owned maps to the same not-consumed error as response code 7 in the
                // mapping.
                Error error = Error.createError(Constants.ErrorCode.BillingItemNotVendorConsumedError);
                callback.onFailed(error);
                iabPurchaseCallback = null;
            }

            @Override
            public void onNotAvailableSubscriptionOffer() {
                ToyLog.e("In purchaseProduct, Failed Purchases. unknown problem. can't request purchase flow.");
                // Having no usable subscription offer is reported as item unavailable.
                Error error = Error.createError(Constants.ErrorCode.BillingVendorItemUnavailableError);
                callback.onFailed(error);
                iabPurchaseCallback = null;
            }

            @Override
            public void onFailed(BillingResult billingResult) {
                ToyLog.d("In purchaseProduct, Failed Purchases. ResponseCode:" + billingResult.getResponseCode() + ", DebugMessage:" + billingResult.getDebugMessage());
                Constants.ErrorCode errorCode = convertVendorCodeToErrorCode.convertCode(billingResult.getResponseCode());
                Error error = Error.createError(errorCode.getValue(), errorCode.getMessage(), billingResult.toString());
                callback.onFailed(error);
                iabPurchaseCallback = null;
            }
        });
    }

    @Override
    public void acknowledgePurchase(String purchaseToken, IABConsumeCallback callback) {
        ToyLog.dd("[acknowledgePurchase] purchaseToken:" + purchaseToken + " callback:" + callback);

        // As in consumeProduct, a null callback is allowed and every report checks it first.
        if(isNotReadyVendor()){
            if (callback != null) {
                callback.onFailed(Error.createError(Constants.ErrorCode.BillingIabNotInitializedError));
            }
            return;
        }

        googleBillingClientHelper.acknowledgePurchase(purchaseToken, new GooglePlayBillingClientHelper.AcknowledgeCallback() {
            @Override
            public void onSuccess() {
                ToyLog.dd("In acknowledgePurchase, Finished acknowledge.");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(BillingResult billingResult) {
                ToyLog.d("In acknowledgePurchase, Failed acknowledge. ResponseCode:" + billingResult.getResponseCode() + ", DebugMessage:" + billingResult.getDebugMessage());
                if (callback != null) {
                    Constants.ErrorCode errorCode = convertVendorCodeToErrorCode.convertCode(billingResult.getResponseCode());
                    Error error = Error.createError(errorCode.getValue(), errorCode.getMessage(), billingResult.toString());
                    callback.onFailed(error);
                }
            }
        });
    }

}
