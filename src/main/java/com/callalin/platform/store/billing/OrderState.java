/*
 * Base of the order steps: each subclass does its work in process, then setNextState records its
 * getState value on the transaction and gives the order a new state from getNextOrderState, which
 * is OrderCompleteState by default.
 */
package com.callalin.platform.store.billing;

abstract class OrderState {
    protected final String stateName = this.getClass().getSimpleName();

    abstract void process(Order order);

    abstract Transaction.State getState();

    protected OrderState getNextOrderState() {
        return new OrderCompleteState();
    }

    protected void setNextState(Order order) {
        order.transaction.setState(getState());
        order.setOrderState(getNextOrderState());
    }
}
