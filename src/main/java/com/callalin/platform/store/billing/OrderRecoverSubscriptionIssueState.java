/*
 * Runs OrderSubscriptionIssueState with issue type restore and state Issued. It routes the order
 * on to OrderSubscriptionLinkState instead of that state's default OrderVendorPurchaseState.
 */
package com.callalin.platform.store.billing;

class OrderRecoverSubscriptionIssueState extends OrderState {

    private OrderSubscriptionIssueState base = new OrderSubscriptionIssueState();

    @Override
    Transaction.State getState() {
        return Transaction.State.Issued;
    }

    @Override
    void process(Order order) {
        base.setIssueType("restore");
        base.setState(getState());
        base.setNextOrderState(getNextOrderState());
        base.process(order);
    }

    @Override
    public OrderState getNextOrderState() {
        return new OrderSubscriptionLinkState();
    }
}
