/*
 * Runs OrderIssueState in restore mode as the Issued step and then sends the order to
 * OrderPurchaseState. The wrapped instance is reconfigured on every process call before it runs.
 */
package com.callalin.platform.store.billing;

class OrderRecoverIssueState extends OrderState {

    private OrderIssueState base = new OrderIssueState();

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
        return new OrderPurchaseState();
    }
}
