/*
 * Base for an order. It ties a Transaction to the serial number used in log lines and to an
 * optional Activity. It declares three steps for subclasses: process starts the chain,
 * setOrderState moves to the next state and completeState ends it through ProcessCallback.
 */
package com.callalin.platform.store.billing;

import android.app.Activity;

abstract class Order {
    protected final Transaction transaction;
    protected final Integer loggerSerialNumber;

    /**
     * Stays null until setActivity is called.
     */
    private Activity activity;

    Order(Transaction transaction, Integer serialNumber) {
        this.transaction = transaction;
        loggerSerialNumber = serialNumber;
    }

    Activity getActivity() {
        return activity;
    }

    Integer getLoggerSerialNumber() {
        return loggerSerialNumber;
    }

    Transaction getTransaction() {
        return transaction;
    }

    void setActivity(Activity activity) {
        this.activity = activity;
    }

    abstract void setOrderState(OrderState orderState);
    abstract void completeState();

    abstract void process(ProcessCallback callback);

    interface ProcessCallback {
        void onCompleted(Transaction transaction);
    }
}
