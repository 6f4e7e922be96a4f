/*
 * Failure state that makes sure the transaction carries an error and logs it unless the user
 * cancelled the vendor purchase. It then continues through setNextState.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;

class OrderFailState extends OrderState {
    @Override
    Transaction.State getState() {
        return Transaction.State.Failed;
    }

    @Override
    void process(Order order) {
        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Failure during processing.");
        Transaction transaction = order.getTransaction();
        Error error = transaction.getError();
        // Guarantees an error exists even when a state failed without setting one, using
        // BillingInvalidFailStateError.
        if (null == error) {
            error = Error.createError(Constants.ErrorCode.BillingInvalidFailStateError);
            transaction.setError(error);
        }

        // A user cancellation is expected, so it is not logged as an error.
        if (error.getCode() != Constants.ErrorCode.BillingVendorPurchaseUserCancel.getValue()) {
            ToyLog.e("Failure during processing purchase." +
                    " code:" + error.getCode() +
                    ", message:" + error.getMessage() +
                    ", transaction:" + transaction);
        }

        setNextState(order);
    }
}
