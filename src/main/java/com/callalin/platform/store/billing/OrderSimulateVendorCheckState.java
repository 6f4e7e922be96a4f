/*
 * Runs OrderVendorCheckState as the VendorChecked step but always routes it to
 * OrderSimulateVendorPurchaseState, so the wrapped check's own product-type choice is never used.
 */
package com.callalin.platform.store.billing;

class OrderSimulateVendorCheckState extends OrderState {
    private OrderVendorCheckState base = new OrderVendorCheckState();

    @Override
    Transaction.State getState() {
        return Transaction.State.VendorChecked;
    }

    @Override
    void process(Order order) {
        base.setState(getState());
        base.setNextOrderState(getNextOrderState());
        base.process(order);
    }

    @Override
    public OrderState getNextOrderState() {
        return new OrderSimulateVendorPurchaseState();
    }
}
