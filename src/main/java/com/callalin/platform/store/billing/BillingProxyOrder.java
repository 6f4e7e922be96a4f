/*
 * Pauses every state transition at a BreakPoint labelled with the state's class name. On approval
 * it continues normally; on refusal it fails the transaction and goes straight to completion.
 */
package com.callalin.platform.store.billing;

class BillingProxyOrder extends BillingOrder {
    BillingProxyOrder(Transaction transaction) {
        super(transaction);
    }

    @Override
    void setOrderState(final OrderState newState) {
        String stateString = newState.getClass().getSimpleName();

        // A fail state that carries an error is labelled with its code as well, for example
        // OrderFailState(100100).
        if (newState instanceof OrderFailState && null != transaction.getError()) {
            Error error = transaction.getError();
            stateString = stateString + "(" + error.getCode() + ")";
        }

        BreakPoint.checkContinue(stateString, false, error -> {
            if (null != error) {
                transaction.setError(error);
                // Completes directly and skips OrderFailState entirely.
                transaction.setState(Transaction.State.Failed);
                completeState();
            } else {
                BillingProxyOrder.super.setOrderState(newState);
            }
        });
    }
}
