/*
 * Base of a chain of restore steps linked at construction: each subclass receives its next step
 * through the constructor and decides in execute whether and how to pass the transactions on.
 */
package com.callalin.platform.store.billing;

import java.util.LinkedList;

/**
 * One step of a restore chain: it works on the transactions it is given and hands its result to
 * the next step.
 */
abstract class RestoreProcess {
    interface DeliveryCallback {
        void onDelivery(LinkedList<Transaction> transactions);
    }

    protected final RestoreProcess next;

    RestoreProcess(RestoreProcess next) {
        this.next = next;
    }

    abstract void execute(LinkedList<Transaction> transactions);
}
