/*
 * Runs OrderVendorPurchaseState as the PaymentCompleted step; with no getNextOrderState of its
 * own, it passes on OrderState's default OrderCompleteState.
 */
package com.callalin.platform.store.billing;

class OrderSimulateVendorPurchaseState extends OrderState {

    private OrderVendorPurchaseState base = new OrderVendorPurchaseState();

    @Override
    Transaction.State getState() {
        return Transaction.State.PaymentCompleted;
    }

    @Override
    void process(Order order) {
        base.setState(getState());
        base.setNextOrderState(getNextOrderState());
        base.process(order);
    }

}
