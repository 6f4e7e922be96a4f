/*
 * Reports a vendor purchase to the server under its stamp id and moves the order on. process reads
 * the stamp id and purchase data from the order's transaction, posts an NXToyPurchaseRequest, and
 * its listener either records an error and sets OrderFailState or stores the returned stamp id and
 * token and calls setNextState. setNextState records Purchased on the transaction and hands the
 * order to OrderVendorConsumeState. For four server error codes, the listener first asks the
 * vendor to consume the purchase and then fails the order.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.request.NXToyPurchaseRequest;
import com.callalin.platform.store.billing.result.NXToyPurchaseResult;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.vendor.VendorHolder;
import com.callalin.platform.store.vendor.interfaces.VendorInterface;

import org.json.JSONException;
import org.json.JSONObject;

class OrderPurchaseState extends OrderState {
    @Override
    Transaction.State getState() {
        return Transaction.State.Purchased;
    }

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to purchase at stamp.");
        final String stampId = transaction.getStampId();
        final String purchaseData = transaction.getPurchaseData();
        // Both values come from earlier states; if either is null or empty, the order fails with
        // ParameterInvalidError and no request is sent.
        if (Utility.isNullOrEmpty(stampId) || Utility.isNullOrEmpty(purchaseData)) {
            Constants.ErrorCode code = Constants.ErrorCode.ParameterInvalidError;
            transaction.setError(Error.createError(code.getValue(), code.getMessage(), code.getMessage()));
            order.setOrderState(new OrderFailState());
            ToyLog.e("Parameter is invalid. stampId:" + stampId + ", purchaseData:" + purchaseData);
            return;
        }

        NXToyPurchaseRequest ntpr = new NXToyPurchaseRequest(stampId, purchaseData);
        NXToyRequestPostman.getInstance().postRequest(ntpr, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                final int errorCode = nxToyResult.errorCode;
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // The raw code is converted to a store code for the recorded error, while the
                    // comparisons below use the raw errorCode.
                    transaction.setError(Error.createError(Utility.wrappingToyErrorToStoreErrorCode(nxToyResult.errorCode), nxToyResult.errorText, nxToyResult.errorDetail));

                    // For these four codes the vendor purchase is consumed with the transaction's
                    // consume token; both consume callbacks end in OrderFailState, so the order
                    // fails either way and keeps the error set above.
                    if (errorCode == Constants.ErrorCode.AlreadyConsumedReceipt.getValue()
                            || errorCode == Constants.ErrorCode.PurchaseCanceled.getValue()
                            || errorCode == Constants.ErrorCode.InvalidTransactionFlow.getValue()
                            || errorCode == Constants.ErrorCode.ExceedLimitPurchase.getValue()) {
                        final String savedPurchaseData = order.getTransaction().getPurchaseData();
                        String productId = null;

                        try {
                            // The purchase data is decoded with Utility.base64DecodeStr and parsed
                            // as JSON; its product_id is used only in the log line below and stays
                            // null if parsing throws.
                            productId = new JSONObject(Utility.base64DecodeStr(savedPurchaseData)).optString("product_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        VendorHolder.get().consumeProduct(transaction.getConsumeToken(), new VendorInterface.IABConsumeCallback() {
                            @Override
                            public void onFailed(Error err) {
                                ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Failed to consume at store");
                                order.setOrderState(new OrderFailState());
                            }

                            @Override
                            public void onSuccess() {
                                ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Success to consume at store");
                                order.setOrderState(new OrderFailState());
                            }
                        });
                        ToyLog.i("receipt is invalid. force consume completed. productId:" + productId);
                    } else {
                        order.setOrderState(new OrderFailState());
                    }
                    return;
                }

                // On success the result is cast to NXToyPurchaseResult; both stamp_id and
                // stamp_token must be non-empty, or the order fails with
                // ServerResponseInvalidError.
                NXToyPurchaseResult npr = (NXToyPurchaseResult) nxToyResult;
                String stamp_id = npr.stamp_id;
                String stamp_token = npr.stamp_token;
                if (Utility.isNullOrEmpty(stamp_id) || Utility.isNullOrEmpty(stamp_token)) {
                    ToyLog.e("stampId shouldn't be null  stampId:" + stamp_id + ", stampToken:" + stamp_token);
                    transaction.setError(Constants.ErrorCode.ServerResponseInvalidError);
                    order.setOrderState(new OrderFailState());
                    return;
                }

                // The server's values overwrite the stamp id sent in the request and stay on the
                // transaction for the states after this one.
                transaction.setStampId(stamp_id);
                transaction.setStampToken(stamp_token);
                setNextState(order);
            }
        });
    }

    @Override
    public OrderState getNextOrderState() {
        return new OrderVendorConsumeState();
    }

}
