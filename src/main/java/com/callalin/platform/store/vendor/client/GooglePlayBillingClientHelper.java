/*
 * Wraps the Play Billing client so the app can connect, look up products, launch a purchase and
 * read owned purchases and purchase history. A purchase request started by initiatePurchaseFlow
 * stores its callback, product id and stamp id in fields. The library's purchase updates are then
 * matched against those fields: a matching update goes to that request's callback, and anything
 * else goes to the out-of-app listener as PURCHASED items only. startServiceConnection must run
 * first; most operations log and return without calling their callback while no client exists.
 * Multi-type queries poll a queue of product types, making one async call at a time and collecting
 * every result into one list.
 */
package com.callalin.platform.store.vendor.client;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.internal.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Registers itself as the client's purchases-updated listener in startServiceConnection, so every
 * purchase-flow result and every update the library pushes arrives in onPurchasesUpdated.
 */
public class GooglePlayBillingClientHelper implements PurchasesUpdatedListener {
    /**
     * Recomputed from the product type on each initiatePurchaseFlow. handlePurchasesError reads it
     * to skip the owned-item lookup for subscriptions. clearPurchaseResponse does not reset it, so
     * it keeps the type of the last flow.
     */
    private boolean isSubscriptionPurchases;

    /**
     * Null before startServiceConnection, after a failed setup and after destroy; each operation
     * checks it before use.
     */
    private BillingClient billingClient;
    // purchase
    private PurchaseCallback purchaseResponseCallback;
    /**
     * Product id of the flow in progress. isOutOfAppPurchases compares an update's first product
     * to it, and handlePurchasesError matches owned items against it.
     */
    private String            requestProductId;
    /**
     * Set only when a non-empty stamp id was passed. isOutOfAppPurchases compares it with a
     * purchase's profile id.
     */
    private String            requestStampId;
    // purchase by external events
    private OutOfAppPurchasesCallback outOfAppPurchasesCallback;

    /**
     * Ends the pending request. Once the callback is null, isOutOfAppPurchases treats every later
     * update as out-of-app. isSubscriptionPurchases is left as it was.
     */
    private void clearPurchaseResponse(){
        // purchase
        this.purchaseResponseCallback = null;
        this.requestProductId = null;
        this.requestStampId = null;
    }

    /**
     * Receives the outcome of the connection setup started by startServiceConnection.
     */
    public interface ConnectionCallback {
        void onSuccess();
        void onFailed(BillingResult billingResult);
    }

    public GooglePlayBillingClientHelper(){
        ToyLog.d("Create Google Billing Helper.");
    }

    /**
     * Builds a new client on each call with pending purchases enabled, then starts the
     * asynchronous setup. A disconnect is only logged, and nothing here reconnects.
     */
    public void startServiceConnection(Context context, final ConnectionCallback connectionCallback){
        ToyLog.d("Creating Billing Client.");
        this.billingClient = BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases()
            .build();

        ToyLog.d("Starting setup.");
        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    ToyLog.d("Setup finished. Response code: " + billingResult.getResponseCode()
                            + ", DebugMessage: " + billingResult.getDebugMessage());

                    // On failure the callback runs before destroy, so the client reference is
                    // still set while onFailed executes; afterwards it is null.
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        ToyLog.d("Setup successful.");
                        connectionCallback.onSuccess();
                    }else {
                        connectionCallback.onFailed(billingResult);
                        destroy();
                    }
            }
            @Override
            public void onBillingServiceDisconnected() {
                    ToyLog.d("Service disconnected.");
            }
        });
    }
    /**
     * Reports DISCONNECTED when no client exists, so callers need no null check of their own.
     */
    public int getConnectionState(){
        if(this.billingClient == null){
            return BillingClient.ConnectionState.DISCONNECTED;
        }else{
            return this.billingClient.getConnectionState();
        }
    }
    /**
     * True only when a client exists, it reports ready and its connection state is CONNECTED.
     */
    public boolean isReady(){
        return this.billingClient != null &&
            this.billingClient.isReady() &&
            this.getConnectionState() == BillingClient.ConnectionState.CONNECTED;
    }

    /**
     * Returns false both when there is no client and when the feature check returns any non-OK
     * code. getSupportedProductType uses the result to decide whether SUBS is queried.
     */
    public boolean areSubscriptionsSupported() {
        if(this.billingClient == null){
            ToyLog.d("BillingClient is null. Try startServiceConnection().");
            return false;
        }

        BillingResult billingResult = this.billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);

        int responseCode = billingResult.getResponseCode();
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            ToyLog.e("areSubscriptionsSupported() got an error. response code: " + responseCode +
                    " DebugMessage: " + billingResult.getDebugMessage());
        }
        return responseCode == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Each purchase flow ends in at most one of these methods, after which the request is cleared.
     */
    public interface PurchaseCallback {
        void onSuccess(@NonNull Purchase responsePurchase);
        void onPending(@NonNull Purchase responsePurchase);
        void onAlreadyOwned(@NonNull Purchase responsePurchase);
        void onUnhandled(@NonNull Purchase responsePurchase);
        void onFailed(@NonNull BillingResult responseBillingResult);

        /**
         * Called synchronously from initiatePurchaseFlow when a SUBS product has no offer details;
         * no flow is launched and no request state is stored.
         */
        void onNotAvailableSubscriptionOffer();
    }

    /**
     * Receives only PURCHASED purchases from updates that do not match a pending request; the list
     * may be empty.
     */
    public interface OutOfAppPurchasesCallback {
        void onPurchaseUpdated(List<Purchase> out_of_app_purchases);
    }

    /**
     * Results of launched flows and purchases the library reports on its own both come through
     * here and are routed by handlePurchases.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        handlePurchases(billingResult, purchases);
    }

    /**
     * Returns without calling the callback when no client exists. billerReferenceId goes into the
     * account id field and stampId into the profile id field of the flow params; the purchase
     * outcome arrives later through onPurchasesUpdated.
     */
    public void initiatePurchaseFlow(@NonNull Activity activity,
                                     @NonNull ProductDetails productDetails,
                                     String billerReferenceId,
                                     String stampId,
                                     @NonNull PurchaseCallback purchaseResponseCallback) {
        if(this.billingClient == null){
            ToyLog.d("BillingClient is null. Try startServiceConnection().");
            return;
        }

        ToyLog.d("Launching in-app purchase flow.");
        BillingFlowParams.ProductDetailsParams productDetailsParams;
        // Decides the offer-token path below and the later error handling in handlePurchasesError.
        this.isSubscriptionPurchases = BillingClient.ProductType.SUBS.equals(productDetails.getProductType());
        if (this.isSubscriptionPurchases) {
            if (Utility.isNullOrEmpty(productDetails.getSubscriptionOfferDetails())) {
                purchaseResponseCallback.onNotAvailableSubscriptionOffer();
                return;
            }

            // Only the first subscription offer is used.
            String recentOfferToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
            productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(recentOfferToken)
                .build();
        } else {
            productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build();
        }

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Collections.singletonList(productDetailsParams);
        BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder();
        billingFlowParamsBuilder.setProductDetailsParamsList(productDetailsParamsList);
        // Every flow is marked as a personalized offer, whatever the product.
        billingFlowParamsBuilder.setIsOfferPersonalized(true);
        // Empty or null ids leave the field unset rather than sending an empty value.
        if(Utility.isNotEmpty(billerReferenceId)) {
            billingFlowParamsBuilder.setObfuscatedAccountId(billerReferenceId);
        }
        if(Utility.isNotEmpty(stampId)){
            billingFlowParamsBuilder.setObfuscatedProfileId(stampId);
            // Only overwritten when a non-empty stamp id is given; otherwise it keeps the value
            // left by the last clear, which is null.
            this.requestStampId = stampId;
        }

        // Request state is stored only after all early returns, right before the launch, so a
        // returned-early call never leaves a stale callback behind.
        this.purchaseResponseCallback = purchaseResponseCallback;
        this.requestProductId = productDetails.getProductId();
        this.billingClient.launchBillingFlow(activity, billingFlowParamsBuilder.build());
    }

    /**
     * Synchronized so updates are processed one at a time against the shared request fields. OK
     * results are split into the in-app and out-of-app paths; cancels and errors go to
     * handlePurchasesError only while a request is pending.
     */
    private synchronized void handlePurchases(@NonNull BillingResult billingResult,
                                                 @Nullable List<Purchase> purchases){
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                // isOutOfAppPurchases returns false only when the callback is set and the list is
                // non-empty, so get(0) cannot fail here. Only the first purchase of the list is
                // reported.
                if (!isOutOfAppPurchases(purchases, this.purchaseResponseCallback)) {
                    ToyLog.d("purchases item size:" + purchases.size());
                    Purchase purchase = purchases.get(0);
                    // case in-app
                    if(this.purchaseResponseCallback != null) {
                        int responsePurchaseState = purchase.getPurchaseState();
                        switch(responsePurchaseState) {
                            case Purchase.PurchaseState.PENDING: {
                                ToyLog.v("onPurchasesUpdated() - the purchase is in a PENDING state.");
                                this.purchaseResponseCallback.onPending(purchase);
                                break;
                            }
                            // PURCHASED and every state other than PENDING share this block; the
                            // inner check splits them, so for example UNSPECIFIED_STATE reaches
                            // onUnhandled.
                            case Purchase.PurchaseState.PURCHASED:
                            default: {
                                // !Purchase.PurchaseState.PENDING && !Purchase.PurchaseState.PURCHASED
                                if(responsePurchaseState != Purchase.PurchaseState.PURCHASED) {
                                    ToyLog.i("onPurchasesUpdated() - the purchase is in a unhandled state. state:" + responsePurchaseState);
                                    this.purchaseResponseCallback.onUnhandled(purchase);
                                } else {
                                    ToyLog.v("onPurchasesUpdated() - Successful purchase.");
                                    this.purchaseResponseCallback.onSuccess(purchase);
                                }
                                break;
                            }
                        }
                        // Cleared after reporting, so any later update counts as out-of-app.
                        clearPurchaseResponse();
                    }
                } else {
                    // Also taken when a request is pending but the product or stamp id does not
                    // match; the request is then left in place. Without a listener these purchases
                    // are dropped here.
                    ToyLog.d("onPurchasesUpdated() - Out Of App Purchases.");
                    if (this.outOfAppPurchasesCallback != null) {
                        List<Purchase> outOfAppPurchases = filterGrantEntitlementOnPurchases(purchases);
                        this.outOfAppPurchasesCallback.onPurchaseUpdated(outOfAppPurchases);
                    }
                }
                break;

            // For a cancel, handlePurchasesError skips the owned-item lookup and goes straight to
            // onFailed.
            case BillingClient.BillingResponseCode.USER_CANCELED:
                ToyLog.v("onPurchasesUpdated() - User canceled the purchase.");

                if(this.purchaseResponseCallback != null) {
                    handlePurchasesError(billingResult, this.purchaseResponseCallback);
                }

                break;

            // Any other code, for example ITEM_ALREADY_OWNED, reaches handlePurchasesError, which
            // looks up owned in-app items before failing.
            default:
                ToyLog.e("onPurchasesUpdated() - Got unknown error. response code: " + billingResult.getResponseCode() +
                        " DebugMessage: " + billingResult.getDebugMessage());

                if(this.purchaseResponseCallback != null) {
                    handlePurchasesError(billingResult, this.purchaseResponseCallback);
                }
        }
    }

    /**
     * Checks whether a failed in-app purchase is really an item already owned or pending. Every
     * branch reports exactly one outcome and then clears the request.
     */
    private void handlePurchasesError(@NonNull BillingResult originBillingResult,
                                                         @NonNull final PurchaseCallback callback){
        if(this.billingClient == null){
            ToyLog.d("BillingClient is null. Try startServiceConnection().");
            callback.onFailed(originBillingResult);
            clearPurchaseResponse();
            return;
        }

        int responseCode = originBillingResult.getResponseCode();
        // Example: an in-app product failing with ITEM_ALREADY_OWNED triggers the lookup, while a
        // subscription or a user cancel goes straight to onFailed with the original result.
        boolean isPossibleDispatchPendingStateItemAlreadyOwned = !this.isSubscriptionPurchases && (responseCode != BillingClient.BillingResponseCode.USER_CANCELED);
        if(isPossibleDispatchPendingStateItemAlreadyOwned) {
            // Look for an owned in-app item with the requested pid and report it as pending or already owned.
            // If there is no item that needs to be consumed,
            // or if there is an item that needs to be consumed but does not match the pid,
            // it returns the response of the original user's purchase.
            queryPurchases(BillingClient.ProductType.INAPP, false, new QueryPurchasesCallback() {
                @Override
                public void onSuccess(@Nullable List<Purchase> purchases) {
                    // Matches only each purchase's first product id against the requested one, and
                    // the first match wins. The query passes false, so pending purchases are
                    // included.
                    Purchase matchedPurchase = null;
                    for(Purchase purchase : purchases) {
                        String productId = purchase.getProducts().get(0);
                        if(requestProductId.equals(productId)) {
                            matchedPurchase = purchase;
                            break;
                        }
                    }

                    if(matchedPurchase == null){
                        callback.onFailed(originBillingResult);
                        clearPurchaseResponse();
                    }else{
                        // A match in any state other than PENDING is reported as already owned.
                        if(matchedPurchase.getPurchaseState() != Purchase.PurchaseState.PENDING) {
                            callback.onAlreadyOwned(matchedPurchase);
                        }else{
                            callback.onPending(matchedPurchase);
                        }
                        clearPurchaseResponse();
                    }
                }
                @Override
                public void onFailed(BillingResult billingResult) {
                    ToyLog.e("dispatchPendingStateItemAlreadyOwned(queryPurchases()) got an error response code: "
                            + billingResult.getResponseCode() + ", DebugMessage: " + billingResult.getDebugMessage());
                    // The original purchase result is reported, not the query's error.
                    callback.onFailed(originBillingResult);
                    clearPurchaseResponse();
                }
            });
        }else{
            callback.onFailed(originBillingResult);
            clearPurchaseResponse();
        }
    }

    /**
     * Returns an empty immutable list for null or empty input; otherwise a new list holding only
     * PURCHASED items, in their original order.
     */
    private List<Purchase> filterGrantEntitlementOnPurchases(@Nullable List<Purchase> purchases){
        if(Utility.isNullOrEmpty(purchases)){
            return Collections.emptyList();
        }
        List<Purchase> acknowledgedPurchases = new LinkedList<>();
        for (Purchase purchase : purchases) {
            Purchase acknowledgedPurchase = handlePurchase(purchase);
            if(acknowledgedPurchase != null){
                acknowledgedPurchases.add(acknowledgedPurchase);
            }
        }
        return acknowledgedPurchases;
    }

    /**
     * True when there is no pending callback, no purchases, the first purchase's first product
     * differs from the request, or the purchase carries a non-empty profile id that differs from
     * the request's stamp id. Example: request A with stamp s1 and purchase A with profile s2
     * gives true, while purchase A with no profile id gives false.
     */
    private boolean isOutOfAppPurchases(@Nullable List<Purchase> purchases,
                                                   @Nullable PurchaseCallback purchaseCallback){
        if(purchaseCallback == null) {
            ToyLog.i("isOutOfAppPurchases:true, callback:null");
            return true;
        }
        if(purchases == null || purchases.isEmpty()) {
            ToyLog.i("isOutOfAppPurchases:true, purchases:null or empty");
            return true;
        }

        Purchase purchase = purchases.get(0);
        String productId = purchase.getProducts().get(0);
        String profileId = null;
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        if(accountIdentifiers != null) {
            profileId = accountIdentifiers.getObfuscatedProfileId();
        }

        if(!productId.equals(this.requestProductId)) {
            ToyLog.i("isOutOfAppPurchases:true, pid not equals. requestProductId:" + this.requestProductId + ", productId:" + productId);
            return true;
        }

        // If there is a purchase item marked with stamp id, check for stamp_id matches
        if(Utility.isNotEmpty(profileId) && !profileId.equals(this.requestStampId)) {
            ToyLog.i("isOutOfAppPurchases:true, stampId not equals. requestStampId:" + this.requestStampId + ", profileId:" + profileId);
            return true;
        }

        return false;
    }

    @Nullable
    private Purchase handlePurchase(@NonNull Purchase purchase){
        ToyLog.d("Got a verified purchase: " + purchase);

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Only purchased items are passed on for granting entitlement.
            return purchase;
        }
        return null;
    }

    public interface QueryProductDetailsCallback {
        void onSuccess(@NonNull List<ProductDetails> productDetailsList);
        void onFailed(BillingResult billingResult);
    }
    /**
     * Builds a new mutable queue on each call because the recursive queries consume it with poll.
     * INAPP always comes first, and SUBS follows only when subscriptions are supported.
     */
    private Queue<String> getSupportedProductType(){
        if(areSubscriptionsSupported()){
            return new LinkedList<>(Arrays.asList(
                BillingClient.ProductType.INAPP,
                BillingClient.ProductType.SUBS
            ));
        }else{
            return new LinkedList<>(Collections.singletonList(BillingClient.ProductType.INAPP));
        }
    }

    /**
     * Each id is queried once per supported type, and results are concatenated in type order.
     */
    public void queryProductDetailsAsync(@NonNull List<String> productIdList,
                                                    @NonNull final QueryProductDetailsCallback callback){
        List<ProductDetails> productDetailsList = new LinkedList<>();
        queryProductDetailsAsync(getSupportedProductType(), productIdList, productDetailsList, callback);
    }

    /**
     * Each call polls one type and issues an async query, and the next call is made from inside
     * that query's response, so the queries run one after another. An empty queue ends the chain
     * with onSuccess. The first non-OK code ends it with onFailed and discards earlier results.
     * With no client the chain stops without calling the callback.
     */
    private void queryProductDetailsAsync(@NonNull Queue<String> requestProductTypes,
                                         @NonNull List<String> requestProductIds,
                                         @NonNull List<ProductDetails> productDetailsList,
                                         @NonNull final QueryProductDetailsCallback callback){
        if(this.billingClient == null){
            ToyLog.d("BillingClient is null. Try startServiceConnection().");
            return;
        }

        if(requestProductTypes.isEmpty()) {
            callback.onSuccess(productDetailsList);
            return;
        }

        final String requestProductType = requestProductTypes.poll();
        // poll only returns null on an empty queue, which the check above already handles, so this
        // is a second guard.
        if(requestProductType == null) {
            callback.onSuccess(productDetailsList);
            return;
        }

        // Every id is paired with the current type. Example: ids a and b with types INAPP and SUBS
        // make two requests of two products each.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for(String productId : requestProductIds) {
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(requestProductType)
                .build();
            productList.add(product);
        }
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        this.billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsResult) -> {
            ToyLog.d("Response from Query ProductDetails(" + requestProductType + "). productDetailsList: " + productDetailsResult);

            if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK){
                ToyLog.e("onProductDetailsResponse(" + requestProductType + ") - Got unknown error. response code: " + billingResult.getResponseCode() +
                    " DebugMessage: " + billingResult.getDebugMessage());
                callback.onFailed(billingResult);
            } else {
                if(!Utility.isNullOrEmpty(productDetailsResult)) {
                    // Null or empty results are skipped, so the collected list is never touched by
                    // a null.
                    productDetailsList.addAll(productDetailsResult);
                }
                queryProductDetailsAsync(requestProductTypes, requestProductIds, productDetailsList, callback);
            }
        });
    }

    /**
     * outToken is the token the library reports as consumed.
     */
    public interface ConsumeCallback {
        void onSuccess(@NonNull String outToken);
        void onFailed(BillingResult billingResult);
    }
    public interface AcknowledgeCallback {
        void onSuccess();
        void onFailed(BillingResult billingResult);
    }

    /**
     * The callback may be null, in which case the result is only logged; with no client nothing is
     * sent.
     */
    public void consumeAsync(String purchaseToken, @Nullable ConsumeCallback callback) {
        if(this.billingClient == null){
            ToyLog.d("BillingClient is null. Try startServiceConnection().");
            return;
        }

        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        ConsumeResponseListener listener = (billingResult, outToken) -> {
            if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                ToyLog.e("Consume async got an error response code: " + billingResult.getResponseCode() + ", DebugMessage: " + billingResult.getDebugMessage());

                if(callback != null) {
                    callback.onFailed(billingResult);
                }
            } else {
                ToyLog.d("Consume async successful.");

                if(callback != null) {
                    callback.onSuccess(outToken);
                }
            }
        };
        this.billingClient.consumeAsync(consumeParams, listener);
    }
    /**
     * Same pattern as consumeAsync: an optional callback, and nothing sent while no client exists.
     */
    public void acknowledgePurchase(String purchaseToken, @Nullable AcknowledgeCallback callback) {
        if(this.billingClient == null){
            ToyLog.d("BillingClient is null. Try startServiceConnection().");
            return;
        }

        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken).build();
        AcknowledgePurchaseResponseListener listener = billingResult -> {
            if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                ToyLog.e("Acknowledge purchase got an error response code: " + billingResult.getResponseCode() + ", DebugMessage: " + billingResult.getDebugMessage());

                if(callback != null) {
                    callback.onFailed(billingResult);
                }
            } else {
                ToyLog.d("Acknowledge purchase successful.");

                if(callback != null) {
                    callback.onSuccess();
                }
            }
        };
        this.billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
    }
    public interface QueryPurchaseHistoryCallback {
        void onSuccess(@NonNull List<PurchaseHistoryRecord> purchases);
        void onFailed(BillingResult billingResult);
    }

    /**
     * Collects history for each supported type in order into one list, using the same queue chain
     * as the product queries.
     */
    public void queryPurchaseHistoryAsync(@NonNull final QueryPurchaseHistoryCallback callback){
        List<PurchaseHistoryRecord> purchaseHistoryRecordList = new LinkedList<>();
        queryPurchaseHistoryAsync(getSupportedProductType(), purchaseHistoryRecordList, callback);
    }
    /**
     * Has no client check of its own; the per-type call below returns without calling its listener
     * when no client exists, so the chain then stops without any callback.
     */
    private void queryPurchaseHistoryAsync(@NonNull Queue<String> requestProductTypes,
                                           @NonNull final List<PurchaseHistoryRecord> purchaseHistoryRecordList,
                                           @NonNull final QueryPurchaseHistoryCallback callback){
        if(requestProductTypes.isEmpty()) {
            callback.onSuccess(purchaseHistoryRecordList);
            return;
        }

        final String productType = requestProductTypes.poll();
        queryPurchaseHistoryAsync(productType, (billingResult, purchaseHistoryRecords) -> {
            ToyLog.d("Response from Query Purchases History(" + productType + "). purchaseHistoryRecordList: " + purchaseHistoryRecords);

            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                callback.onFailed(billingResult);
            } else {
                if (!Utility.isNullOrEmpty(purchaseHistoryRecords)) {
                    purchaseHistoryRecordList.addAll(purchaseHistoryRecords);
                }
                queryPurchaseHistoryAsync(requestProductTypes, purchaseHistoryRecordList, callback);
            }
        });
    }
    public interface QueryPurchasesCallback {
        void onSuccess(@Nullable List<Purchase> purchases);
        void onFailed(BillingResult billingResult);
    }
    /**
     * Queries each supported type with filtering on, so only PURCHASED purchases are collected.
     */
    public void queryPurchases(@NonNull final QueryPurchasesCallback callback){
        List<Purchase> purchasesList = new LinkedList<>();
        queryPurchases(getSupportedProductType(), purchasesList, callback);
    }
    // When askConsume is set, only purchases in the PURCHASED state are passed to onSuccess.
    public void queryPurchases(@BillingClient.ProductType final String productType,
                               final boolean askConsume,
                               final QueryPurchasesCallback callback){

        // Returns without calling the callback when no client exists.
        if(this.billingClient == null){
            ToyLog.d("BillingClient is null. Try startServiceConnection().");
            return;
        }

        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(productType).build();
        this.billingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, purchases) -> {
            ToyLog.d("Response from Query Purchases form ProductType(" + productType + ")");

            if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                ToyLog.e("Querying purchases(" + productType + ") got an error. response code: " + billingResult.getResponseCode() +
                    ", DebugMessage: " + billingResult.getDebugMessage());

                callback.onFailed(billingResult);
            } else {
                ToyLog.d("Querying purchases successful.");

                // With askConsume the list goes through filterGrantEntitlementOnPurchases;
                // otherwise the library's list is passed on unchanged, pending items included.
                if(askConsume) {
                    callback.onSuccess(filterGrantEntitlementOnPurchases(purchases));
                } else {
                    callback.onSuccess(purchases);
                }
            }
        });
    }
    /**
     * Same one-type-per-step chain as the product queries; the first failure ends it with onFailed
     * and drops what was collected.
     */
    private void queryPurchases(@NonNull Queue<String> requestProductTypes,
                                @NonNull final List<Purchase> purchasesList,
                                @NonNull final QueryPurchasesCallback callback){
        if(requestProductTypes.isEmpty()) {
            callback.onSuccess(purchasesList);
            return;
        }

        final String productType = requestProductTypes.poll();
        // The nested query filters, so only PURCHASED items reach the shared list.
        queryPurchases(productType, true, new QueryPurchasesCallback() {
            @Override
            public void onSuccess(@Nullable List<Purchase> purchases) {
                ToyLog.d("Success response from Query Purchases(" + productType + "). purchases: " + purchases);
                if(!Utility.isNullOrEmpty(purchases)) {
                    purchasesList.addAll(purchases);
                }
                queryPurchases(requestProductTypes, purchasesList, callback);
            }
            @Override
            public void onFailed(BillingResult billingResult) {
                ToyLog.d("Failed response from Query Purchases(" + productType);
                callback.onFailed(billingResult);
            }
        });
    }
    /**
     * Logs the outcome but forwards every result unchanged, including errors and a null list,
     * leaving the decision to the listener.
     */
    private void queryPurchaseHistoryAsync(String productType, final PurchaseHistoryResponseListener responseListener){
        if(this.billingClient == null) {
            ToyLog.d("BillingClient is null. Try startServiceConnection().");
            return;
        }

        QueryPurchaseHistoryParams queryPurchaseHistoryParams = QueryPurchaseHistoryParams.newBuilder().setProductType(productType).build();
        this.billingClient.queryPurchaseHistoryAsync(queryPurchaseHistoryParams, (billingResult, purchaseHistoryRecordList) -> {
            ToyLog.d("querying purchases history. productType: "+ productType);

            if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                ToyLog.e("querying purchases history got an error. response code: " + billingResult.getResponseCode() +
                    ", DebugMessage: " + billingResult.getDebugMessage());
            } else {
                if(purchaseHistoryRecordList == null) {
                    ToyLog.e("querying purchases history got an error. response code: 0, purchaseHistoryRecordList is null");
                } else {
                    ToyLog.d("querying purchases history purchases successful.");
                }
            }
            responseListener.onPurchaseHistoryResponse(billingResult, purchaseHistoryRecordList);
        });
    }
    /**
     * Ends the connection and nulls the client; a second call only logs. The pending request and
     * the out-of-app listener are left as they are.
     */
    public void destroy(){
        ToyLog.d("Destroying the Billing Client.");
        if (this.billingClient != null) {
            this.billingClient.endConnection();
            this.billingClient = null;
        }
    }
    /**
     * Replaces any earlier listener; passing null stops delivery of out-of-app purchases.
     */
    public void setOutOfAppPurchasesCallback(OutOfAppPurchasesCallback callback){
        this.outOfAppPurchasesCallback = callback;
    }
}
