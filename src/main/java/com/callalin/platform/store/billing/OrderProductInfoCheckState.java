/*
 * Fetches product info for the transaction's product id and records three values on the
 * transaction: the remaining quantity, the mq flag and the restrict flag. It then calls
 * setNextState, and its getNextOrderState names OrderQuantityCheckState as the following state. A
 * non-success response instead sets the mapped error and switches the order to OrderFailState. Its
 * reported state is ProductInfoChecked.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.request.NXToyProductInfoRequest;
import com.callalin.platform.store.billing.result.NXToyProductInfoResult;
import com.callalin.platform.store.internal.Utility;

public class OrderProductInfoCheckState extends OrderState {

    @Override
    public OrderState getNextOrderState() {
        return new OrderQuantityCheckState();
    }

    @Override
    Transaction.State getState() {
        return Transaction.State.ProductInfoChecked;
    }

    @Override
    void process(final Order order) {
        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to check product info.");
        Transaction transaction = order.getTransaction();

        NXToyProductInfoRequest request = new NXToyProductInfoRequest(transaction.getProductId());
        NXToyRequestPostman.getInstance()
                .postRequest(request, result -> {
                    // The error is attached before the switch, so OrderFailState reports this
                    // request's failure instead of its default.
                    if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        Error error = Error.createError(Utility.wrappingToyErrorToStoreErrorCode(result.errorCode), result.errorText, result.errorDetail);
                        transaction.setError(error);
                        order.setOrderState(new OrderFailState());
                        return;
                    }

                    NXToyProductInfoResult productInfoResult = (NXToyProductInfoResult)result;

                    int remainQuantity = productInfoResult.remain_quantity;
                    boolean mq = productInfoResult.mq;
                    boolean restrict = productInfoResult.restrict;

                    // Copies the three result fields onto the transaction as they arrive, with no
                    // range check on the remaining quantity.
                    transaction.setAvailableQuantity(remainQuantity)
                            .setMultiQuantityEnabled(mq)
                            .setRestricted(restrict);

                    setNextState(order);
                });
    }
}
