/*
 * Runs OrderVendorCheckState with a next state chosen by product type, so recovery flows into the
 * restore issue states.
 */
package com.callalin.platform.store.billing;

class OrderRecoverVendorCheckState extends OrderState {
    private Transaction.Type productType = null;

    private OrderVendorCheckState base = new OrderVendorCheckState();

    @Override
    Transaction.State getState() {
        return Transaction.State.VendorChecked;
    }

    @Override
    void process(Order order) {
        // productType is read from the transaction before getNextOrderState runs on the next line,
        // so the branch uses the type held on entry: Subscription picks
        // OrderRecoverSubscriptionIssueState, and any other type picks OrderRecoverIssueState.
        productType = order.transaction.getProductType();
        base.setState(getState());
        base.setNextOrderState(getNextOrderState());
        base.process(order);
    }

    @Override
    public OrderState getNextOrderState() {
        OrderState orderState = null;
        switch (productType) {
            case Subscription: {
                orderState = new OrderRecoverSubscriptionIssueState();
            }
            break;
            default:
                orderState = new OrderRecoverIssueState();
                break;
        }
        return orderState;
    }
}
