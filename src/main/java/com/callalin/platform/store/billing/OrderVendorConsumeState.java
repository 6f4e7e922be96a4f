/*
 * Finishes the vendor side of a paid order using the transaction's consume token. Subscriptions
 * are acknowledged through VendorSubscriptionInterface and in-app products are consumed. Both
 * share one callback that either fails the order with the vendor's error or calls setNextState,
 * which records PaymentCompleted and moves the order to the default OrderCompleteState.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.vendor.VendorHolder;
import com.callalin.platform.store.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.vendor.interfaces.VendorSubscriptionInterface;

class OrderVendorConsumeState extends OrderState {
    @Override
    Transaction.State getState() {
        return Transaction.State.PaymentCompleted;
    }

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to consume at vendor.");
        VendorInterface.IABConsumeCallback callback =  new VendorInterface.IABConsumeCallback() {
            @Override
            public void onFailed(Error err) {
                ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Vendor consume failure, errorCode:" + err.getCode() + ", errorMessage:" + err.getMessage());
                transaction.setError(err);
                order.setOrderState(new OrderFailState());
            }
            @Override
            public void onSuccess() {
                setNextState(order);
            }
        };
        VendorInterface vi = VendorHolder.get();
        switch (transaction.getProductType()) {
            case Subscription:
                // A vendor that does not implement VendorSubscriptionInterface cannot acknowledge,
                // so the callback is failed directly with ParameterInvalidError.
                if (vi instanceof VendorSubscriptionInterface) {
                    ((VendorSubscriptionInterface) vi).acknowledgePurchase(transaction.getConsumeToken(), callback);
                } else {
                    callback.onFailed(Error.createError(Constants.ErrorCode.ParameterInvalidError));
                }
                break;
            case Inapp:
                vi.consumeProduct(transaction.getConsumeToken(), callback);
                break;
            // Any other product type starts no vendor call, so neither callback runs and the order
            // state is not changed here.
            default:
                break;
        }
    }
}
