/*
 * Static purchase entry points that report through the callback interfaces declared here.
 * checkPurchasableItem and finish go to the server or an Order; requestPayment, restore and
 * simulatePayment involve the vendor or Orders built by OrderFactory. requestPayment and
 * simulatePayment show LoadingProgressBar, while finish, restore and the payment callbacks dismiss
 * it before they report. requestPayment branches on NexonStore.getDeliveryVersion: under version
 * 2, an accepted payment that needs billing passes through BillingDeliverer before its callback
 * runs.
 */
package com.callalin.platform.store.billing;

import android.app.Activity;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.request.NXToyCheckCountryRequest;
import com.callalin.platform.store.billing.result.NXToyCheckCountryResult;
import com.callalin.platform.store.internal.LoadingProgressBar;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.vendor.VendorHolder;
import com.callalin.platform.store.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.vendor.interfaces.VendorInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Billing {

    public interface CheckPurchasableItemCallback {
        void onCompleted(StoreItem storeItem, Error error);
    }

    public interface RequestProductsCallback {
        void onRequestProductsCompleted(List<Product> productList, Error error);
    }

    public interface RequestPaymentCallback {
        void onRequestPaymentCompleted(Transaction transaction);
    }

    public interface FinishCallback {
        void onFinished(Transaction transaction);
    }

    public interface RestoreCallback {
        void onRestored(List<Transaction> transactionList);
    }

    /**
     * A failed server result yields a null item plus an Error; a success wraps productId and the
     * server's is_purchasable flag in a StoreItem.
     */
    public static void checkPurchasableItem(String characterId, String purchaseLimitCode, String productId,
            final CheckPurchasableItemCallback callback) {
        NXToyCheckCountryRequest request = new NXToyCheckCountryRequest(characterId, purchaseLimitCode, productId);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                callback.onCompleted(null, Error.createError(result.errorCode, result.errorText, result.errorDetail));
            } else {
                NXToyCheckCountryResult checkResult = (NXToyCheckCountryResult) result;
                StoreItem storeItem = new StoreItem(productId, checkResult.is_purchasable);
                callback.onCompleted(storeItem, null);
            }
        });
    }

    /**
     * Builds a Verified in-app transaction that carries recipeId as its stamp token. A null or
     * empty recipeId fails with BillingParameterInvalidError and creates no Order.
     */
    public static void finish(String recipeId, final FinishCallback callback) {
        Transaction transaction = new Transaction(Transaction.State.Verified).setProductType(Transaction.Type.Inapp)
                .setStampToken(recipeId);
        if (Utility.isNullOrEmpty(recipeId)) {
            LoadingProgressBar.dismiss();
            transaction.setError(Error.createError(Constants.ErrorCode.BillingParameterInvalidError));
            callback.onFinished(transaction);
            return;
        }

        Order order = OrderFactory.createOrder(transaction);
        order.process(transaction1 -> {
            LoadingProgressBar.dismiss();
            callback.onFinished(transaction1);
        });
    }

    public static void requestPayment(final PaymentInfo paymentInfo, final Activity activity,
            final RequestPaymentCallback callback) {
        String itemId = paymentInfo.getItemId();
        String characterId = paymentInfo.getCharacterId();
        // Only non-empty item_id and character_id are added, so the object can stay empty; a
        // JSONException is only logged and the payment goes on.
        JSONObject stampParameters = new JSONObject();
        try {
            if (Utility.isNotEmpty(itemId)) {
                stampParameters.put("item_id", itemId);
            }
            if (Utility.isNotEmpty(characterId)) {
                stampParameters.put("character_id", characterId);
            }
        } catch (JSONException exception) {
            ToyLog.e("in requestPayment exception: " + exception.getMessage());
        }

        Transaction transaction = new Transaction(Transaction.State.Initialized)
                .setProductId(paymentInfo.getProductId())
                .setUserId(paymentInfo.getUserId())
                .setMeta(paymentInfo.getMeta())
                .setServicePayload(paymentInfo.getServicePayload())
                .setInflowPath(paymentInfo.getInflowPath())
                .setStampParameters(stampParameters)
                .setQuantity(paymentInfo.getQuantity())
                .setQuantityDialogFlag(paymentInfo.getQuantityDialogFlag());

        // Rejected before the progress bar appears, with the transaction marked Failed.
        if (NexonStore.getDeliveryVersion() == 2 && paymentInfo.isServerless()) {
            // delivery 2.0 does not support serverless payment.
            Constants.ErrorCode code = Constants.ErrorCode.StoreUserSettingError;
            transaction.setError(
                    Error.createError(code.getValue(), code.getMessage(), "delivery 2.0 does not support payment for serverless."));
            transaction.setState(Transaction.State.Failed);
            callback.onRequestPaymentCompleted(transaction);
            return;
        }

        LoadingProgressBar.show(activity);

        Order order = OrderFactory.createOrder(transaction);
        order.setActivity(activity);
        order.process(processedTransaction -> {
            // Under version 1 the bar is dismissed on error or for a non-serverless success; a
            // serverless success reaches the callback with the bar still shown.
            if (NexonStore.getDeliveryVersion() == 1) {
                if (processedTransaction.getError() != null) {
                    LoadingProgressBar.dismiss();
                }

                if (processedTransaction.getError() == null && !paymentInfo.isServerless()) {
                    LoadingProgressBar.dismiss();
                }

                callback.onRequestPaymentCompleted(processedTransaction);
            } else {
                // Subscriptions and the "eve" inflow path skip delivery tracking and are reported
                // at once.
                boolean needBilling = processedTransaction.getProductType() != Transaction.Type.Subscription && !"eve"
                        .equals(processedTransaction.getInflowPath());
                if (processedTransaction.getError() != null || !needBilling) {
                    LoadingProgressBar.dismiss();
                    callback.onRequestPaymentCompleted(processedTransaction);
                } else {
                    LinkedList<Transaction> transactions = new LinkedList<>();
                    transactions.add(processedTransaction);
                    BillingDeliverer deliverer = new BillingDeliverer(transactions, resultTransactions -> {
                        // An empty result means the transaction was refunded: BillingDeliverer
                        // adds a transaction for finished and failed outcomes but leaves refunded
                        // ones out, so this single one is then marked Failed with UnknownError.
                        if (resultTransactions.isEmpty()) {
                            // refunded.
                            Constants.ErrorCode errorCode = Constants.ErrorCode.UnknownError;
                            Error error = Error
                                    .createError(errorCode.getValue(), errorCode.getMessage(), "Refunded transaction.");
                            processedTransaction.setError(error);
                            ToyLog.e(
                                    "Failure during processing delivery. code:" + error.getCode() + ", message:" + error
                                            .getMessage() + ", transaction:" + processedTransaction);
                            processedTransaction.setState(Transaction.State.Failed);
                        }

                        LoadingProgressBar.dismiss();
                        callback.onRequestPaymentCompleted(processedTransaction);
                    });
                    deliverer.start();
                }
            }
        });
    }

    /**
     * Deduplicates through a HashSet before trimming, so the id order follows set iteration. Ids
     * that are empty after trimming are dropped. A null or empty input still sends an empty list
     * to the vendor.
     */
    public static void requestProducts(List<String> productIdList, final RequestProductsCallback callback) {
        // 입력된 상품아이디값들 중 중복되거나 빈 문자열을 제거
        List<String> buyIdList = new ArrayList<>();
        if (!Utility.isNullOrEmpty(productIdList)) {
            Set<String> asSet = new HashSet<>(productIdList);
            for (String buyId : asSet) {
                buyId = buyId.trim();
                if (!Utility.isNotEmpty(buyId)) {
                    continue;
                }
                buyIdList.add(buyId);
            }
        }

        final VendorInterface vi = VendorHolder.get();
        vi.requestProductDetails(buyIdList, (productInterfaceList, error) -> {
            List<Product> productList = new ArrayList<>();
            // On a vendor error the callback receives an empty list together with that error.
            if (error != null) {
                ToyLog.e("in requestProducts, error:" + error);
            } else {
                // Ids the vendor did not return become placeholder products. For example,
                // requesting ["a","b"] when only "a" comes back yields Product(a) followed by
                // Product("b").
                List<String> unknownList = new ArrayList<>(buyIdList);
                for (ProductInterface pi : productInterfaceList) {
                    Product item = new Product(pi);
                    productList.add(item);

                    unknownList.remove(pi.getProductId());
                }
                for (String unknownId : unknownList) {
                    productList.add(new Product(unknownId));
                }

                error = null;
            }

            callback.onRequestProductsCompleted(productList, error);
        });
    }

    /**
     * Runs in-app restore first and the subscription restore only inside its callback, so the
     * combined list holds in-app results ahead of subscriptions. The bar is dismissed at the end
     * even when isShowLoading was false.
     */
    public static void restore(Activity activity, RestoreInfo restoreInfo, boolean isShowLoading, RestoreCallback callback) {
        if (isShowLoading) {
            LoadingProgressBar.show(activity);
        }

        final List<Transaction> totalList = new LinkedList<>();
        Restore.restore(restoreInfo, iapList -> {
            totalList.addAll(iapList);

            Restore.restoreSubscriptions(restoreInfo, subsList -> {
                LoadingProgressBar.dismiss();

                totalList.addAll(subsList);

                callback.onRestored(totalList);
            });
        });
    }

    /**
     * For a code promo, a fixed string is encrypted with the COMMON crypto type and hex-encoded to
     * form the encrypted user id; otherwise the id stays null.
     */
    public static void simulatePayment(Activity activity, String productId, boolean isCodePromo,
            RequestPaymentCallback callback) {
        String encryptedUserId = null;
        if (isCodePromo) {
            NXCrypto crypto = new NXCrypto();
            byte[] bytes = crypto.encrypt("store.billing.simulate.promo".getBytes(), NXToyCryptoType.COMMON, 0L);
            encryptedUserId = NXByteUtil.bytesToHexString(bytes);
        }
        simulatePayment(activity, productId, encryptedUserId, callback);
    }

    /**
     * Only a vendor whose store type equals MARKET_TYPE_GOOGLE_STORE can simulate; any other
     * vendor gets BillingVendorServiceUnavailableError and a Failed state.
     */
    private static void simulatePayment(final Activity activity, String productId, String encryptedUserId,
            final RequestPaymentCallback callback) {
        LoadingProgressBar.show(activity);

        Transaction transaction = new Transaction(Transaction.State.SimulateInitialized);
        transaction.setProductId(productId);
        transaction.setEncryptedUserId(encryptedUserId);

        VendorInterface vi = VendorHolder.get();
        String marketType = vi.getStoreType();
        if (!NexonStore.MARKET_TYPE_GOOGLE_STORE.equals(marketType)) {
            // Simulate는 GPS만 사용 가능
            transaction.setError(Error.createError(Constants.ErrorCode.BillingVendorServiceUnavailableError));
            transaction.setState(Transaction.State.Failed);
            callback.onRequestPaymentCompleted(transaction);
            ToyLog.d("Simulate purchase service unavailable in store");
            return;
        }

        Order order = OrderFactory.createOrder(transaction);
        order.setActivity(activity);
        order.process(transaction1 -> {
            LoadingProgressBar.dismiss();
            callback.onRequestPaymentCompleted(transaction1);
        });
    }

}
