/*
 * Asks the server to issue a subscription for the transaction's product and stores the returned
 * subscription id, payload and encrypted user id. process fails the order at once if the store is
 * not initialized; otherwise it posts an NXToySubscriptionIssueRequest and handles the result in a
 * lambda. The issue type, recorded state and next state are fields with defaults (normal, Issued,
 * OrderVendorPurchaseState), which wrapper states overwrite through the setters before calling
 * process.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.request.NXToySubscriptionIssueRequest;
import com.callalin.platform.store.billing.result.NXToySubscriptionIssueResult;
import com.callalin.platform.store.internal.Utility;

public class OrderSubscriptionIssueState extends OrderState {

    private String issueType = "normal";
    private Transaction.State state = Transaction.State.Issued;
    private OrderState nextOrderState = null;

    @Override
    public OrderState getNextOrderState() {
        // A null field yields a new OrderVendorPurchaseState on each call; a value set through
        // setNextOrderState is returned as the same instance every time.
        return (nextOrderState == null) ? new OrderVendorPurchaseState(): nextOrderState;
    }

    @Override
    Transaction.State getState() {
        return state;
    }

    @Override
    void process(Order order) {
        final Transaction transaction = order.getTransaction();
        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to subscription issue request");
        if (!NexonStore.isInitialized()) {
            transaction.setError(Error.createError(Constants.ErrorCode.BillingIabNotInitializedError));
            order.setOrderState(new OrderFailState());
            return;
        }

        // The stamp parameters sent here are the ones OrderVendorCheckState adds price and
        // currency to before routing subscriptions to this state.
        NXToySubscriptionIssueRequest request = new NXToySubscriptionIssueRequest(transaction.getUserId(), transaction.getProductId(), NexonStore.getClientId(), transaction.getMeta(), transaction.getServicePayload(), transaction.getStampParameters(), issueType);
        NXToyRequestPostman.getInstance().postRequest(request, (NXToyResult nxToyResult) -> {
            if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                transaction.setError(Error.createError(Utility.wrappingToyErrorToStoreErrorCode(nxToyResult.errorCode), nxToyResult.errorText, nxToyResult.errorDetail));
                order.setOrderState(new OrderFailState());
                return;
            }

            NXToySubscriptionIssueResult issueResult = (NXToySubscriptionIssueResult) nxToyResult;

            String subscriptionId = issueResult.subscription_id;
            String encUserId = issueResult.enc_user_id;
            String developerPayload = issueResult.payload;

            // Only subscription_id and payload are required; enc_user_id is stored below even when
            // it is empty or null.
            if (Utility.isNullOrEmpty(subscriptionId) || Utility.isNullOrEmpty(developerPayload)) {
                ToyLog.e("subscriptionId or developerPayload shouldn't be null subscriptionId:" + subscriptionId + ", developerPayload:" + developerPayload);
                transaction.setError(Constants.ErrorCode.ServerResponseInvalidError);
                order.setOrderState(new OrderFailState());
                return;
            }

            ToyLog.dd("transaction.servicePayload:" + transaction.getServicePayload() + " , issueResult.payload:" + issueResult.payload);

            // The server payload becomes the transaction payload, and the subscription id is kept
            // as the stamp id, which OrderSubscriptionLinkState later reads.
            transaction.setPayload(developerPayload);
            transaction.setStampId(subscriptionId);
            transaction.setEncryptedUserId(encUserId);

            setNextState(order);
        });
    }

    public void setIssueType(String issueType) {
        this.issueType = issueType;
    }

    public void setNextOrderState(OrderState nextOrderState) {
        this.nextOrderState = nextOrderState;
    }

    public void setState(Transaction.State state) {
        this.state = state;
    }
}
