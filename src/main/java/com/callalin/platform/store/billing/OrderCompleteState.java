/*
 * Terminal state that ends the order by calling completeState, which delivers the transaction to
 * the order's callback.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;

class OrderCompleteState extends OrderState {
    @Override
    Transaction.State getState() {
        return Transaction.State.Initialized;
    }

    @Override
    void process(Order order) {
        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Complete.");
        order.completeState();
    }
}
