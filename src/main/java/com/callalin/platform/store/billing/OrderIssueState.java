/*
 * Asks stamp to issue a purchase for the transaction, sending user, product, client id, meta,
 * payloads, stamp parameters, issue type, inflow path and quantity. On success the returned
 * payload, stamp id and encrypted user id are stored on the transaction, and the order moves to
 * the next state. Three cases send the order to OrderFailState instead: an uninitialized store, a
 * failed request, or a response missing the stamp id or payload. The issue type, reported state
 * and next state can each be replaced before processing, so one class serves several flows.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.request.NXToyIssueRequest;
import com.callalin.platform.store.billing.result.NXToyIssueResult;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.vendor.VendorHolder;

class OrderIssueState extends OrderState {

    /**
     * Sent as the issue type on every request. It stays "normal" unless setIssueType changes it
     * before process runs.
     */
    private String issueType = "normal";
    private Transaction.State state = Transaction.State.Issued;
    /**
     * Null selects the default next step, OrderVendorPurchaseState.
     */
    private OrderState nextOrderState = null;

    @Override
    public OrderState getNextOrderState() {
        if (null == nextOrderState) {
            // A new instance is built on every call while no next state has been set.
            return new OrderVendorPurchaseState();
        }

        return nextOrderState;
    }

    @Override
    Transaction.State getState() {
        return this.state;
    }

    @Override
    void process(Order order) {
        final Transaction transaction = order.getTransaction();
        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to issue at stamp. state:" + this.stateName);

        // Checked before any request is built, so nothing is sent while the store is not
        // initialized.
        if (!NexonStore.isInitialized()) {
            Error error = Error.createError(Constants.ErrorCode.BillingIabNotInitializedError);
            transaction.setError(error);
            order.setOrderState(new OrderFailState());
            return;
        }

        NXToyIssueRequest request = new NXToyIssueRequest(transaction.getUserId(), transaction.getProductId(), NexonStore.getClientId(), transaction.getMeta(), transaction.getServicePayload(), transaction.getStampParameters(), this.issueType, transaction.getInflowPath(), transaction.getQuantity());

        NXToyRequestPostman.getInstance()
                .postRequest(request, result -> {
                    if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        Error error = Error.createError(Utility.wrappingToyErrorToStoreErrorCode(result.errorCode), result.errorText, result.errorDetail);
                        transaction.setError(error);
                        order.setOrderState(new OrderFailState());
                        return;
                    }

                    NXToyIssueResult issueResult = (NXToyIssueResult)result;

                    String stamp_id = issueResult.stamp_id;
                    String storeType = VendorHolder.get().getStoreType();
                    String encUserId = issueResult.enc_user_id;

                    ToyLog.dd("storeType:" + storeType);
                    String developerPayload = issueResult.payload;

                    // Both the stamp id and the payload are needed to go on, and an empty string
                    // fails the same way as null. The encrypted user id is stored without any
                    // check.
                    if(!Utility.isNullOrEmpty(stamp_id) && !Utility.isNullOrEmpty(developerPayload)) {
                        ToyLog.dd("transaction.servicePayload:" + transaction.getServicePayload() + " , issueResult.payload:" + developerPayload);
                        transaction.setPayload(developerPayload);
                        transaction.setStampId(stamp_id);
                        transaction.setEncryptedUserId(encUserId);
                        setNextState(order);
                    } else {
                        ToyLog.e("stampId or developerPayload shouldn't be null stampId:" + stamp_id + ", developerPayload:" + developerPayload);

                        // Unlike the other failure paths, this passes the ErrorCode itself rather
                        // than building an Error first.
                        transaction.setError(Constants.ErrorCode.ServerResponseInvalidError);
                        order.setOrderState(new OrderFailState());
                    }
                });
    }

    void setIssueType(String issueType) {
        this.issueType = issueType;
    }

    void setNextOrderState(OrderState orderState) {
        this.nextOrderState = orderState;
    }

    void setState(Transaction.State state) {
        this.state = state;
    }
}
