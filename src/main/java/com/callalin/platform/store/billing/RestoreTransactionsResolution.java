/*
 * Processes restored transactions strictly one after another, starting the next order only from
 * the previous order's callback, and hands the collected results to the next step.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.internal.Utility;

import java.util.LinkedList;

class RestoreTransactionsResolution extends RestoreProcess {

    private interface ResolveCallback { void onResolved(); }

    /**
     * Created once and never cleared, so it keeps the results of every execute call on this
     * instance.
     */
    private LinkedList<Transaction> resolvedTransactions;

    RestoreTransactionsResolution(RestoreProcess parent) {
        super(parent);
        resolvedTransactions = new LinkedList<>();
    }

    private void resolve(LinkedList<Transaction> transactions, ResolveCallback callback) {

        if (transactions == null || transactions.isEmpty()) {
            callback.onResolved();
            return;
        }

        // pop consumes the caller's list: for [A, B] it processes A, stores its result, then does
        // the same for B, then calls back.
        OrderFactory.createOrder(transactions.pop()).process(orderTransaction -> {

            ToyLog.dd("*** Restored - " + orderTransaction);
            resolvedTransactions.add(orderTransaction);

            resolve(transactions, callback);
        });
    }

    @Override
    void execute(LinkedList<Transaction> result) {

        if (Utility.isNullOrEmpty(result)) {
            next.execute(null);
            return;
        }

        resolve(result, () -> next.execute(resolvedTransactions));
    }
}
