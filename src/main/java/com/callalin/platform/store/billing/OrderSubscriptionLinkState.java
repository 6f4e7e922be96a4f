/*
 * Links a completed subscription purchase to the issued subscription on the server. process needs
 * the subscription id kept as the stamp id and the vendor purchase data; it posts an
 * NXToySubscriptionLinkRequest with them. On success it stores the server's user id and
 * subscription id, then setNextState records Purchased and hands the order to
 * OrderVendorConsumeState. A missing input fails with ParameterInvalidError, and a server error is
 * converted to a store error code and fails the order.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.request.NXToySubscriptionLinkRequest;
import com.callalin.platform.store.billing.result.NXToySubscriptionLinkResult;
import com.callalin.platform.store.internal.Utility;

public class OrderSubscriptionLinkState extends OrderState {
    @Override
    Transaction.State getState() {
        return Transaction.State.Purchased;
    }

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to server link");
        final String subscriptionId = transaction.getStampId();
        final String purchaseData = transaction.getPurchaseData();
        // The check runs before any request, so a missing value fails the order without a server
        // call; both values are logged.
        if (Utility.isNullOrEmpty(subscriptionId) || Utility.isNullOrEmpty(purchaseData)) {
            Constants.ErrorCode code = Constants.ErrorCode.ParameterInvalidError;
            transaction.setError(Error.createError(code.getValue(), code.getMessage(), code.getMessage()));
            order.setOrderState(new OrderFailState());
            ToyLog.e("Parameter is invalid. subscriptionId:" + subscriptionId + ", purchaseData:" + purchaseData);
            return;
        }

        NXToySubscriptionLinkRequest ntpr = new NXToySubscriptionLinkRequest(subscriptionId, purchaseData);
        NXToyRequestPostman.getInstance().postRequest(ntpr, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    transaction.setError(Error.createError(Utility.wrappingToyErrorToStoreErrorCode(nxToyResult.errorCode), nxToyResult.errorText, nxToyResult.errorDetail));
                    order.setOrderState(new OrderFailState());
                    return;
                }

                NXToySubscriptionLinkResult npr = (NXToySubscriptionLinkResult) nxToyResult;
                // Both fields are overwritten with the server's values as returned; no emptiness
                // check is made here.
                transaction.setUserId(npr.user_id);
                transaction.setStampId(npr.subscription_id);

                setNextState(order);
            }
        });
    }

    @Override
    public OrderState getNextOrderState() {
        return new OrderVendorConsumeState();
    }
}
