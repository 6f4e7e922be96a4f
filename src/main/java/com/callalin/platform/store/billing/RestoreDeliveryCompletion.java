/*
 * Ends the in-app restore chain and has no next step. It keeps only the transactions whose user id
 * equals the restore's user id and passes that new list to the callback once per execute. The list
 * is empty when the input is null or empty.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.internal.Utility;

import java.util.LinkedList;
import java.util.List;

class RestoreDeliveryCompletion extends RestoreProcess{
    private RestoreInfo restoreInfo;
    private RestoreProcess.DeliveryCallback callback;

    RestoreDeliveryCompletion(RestoreInfo restoreInfo, RestoreProcess.DeliveryCallback callback) {
        super(null);
        this.restoreInfo = restoreInfo;
        this.callback = callback;
    }

    private void delivery(final List<Transaction> transactions) {
        final LinkedList<Transaction> restoredTransactions = new LinkedList<>();

        if (Utility.isNullOrEmpty(transactions)) {
            callback.onDelivery(restoredTransactions);
            return;
        }

        final String userId = restoreInfo.getUserId();
        for (Transaction transaction : transactions) {
            // For example, with restore user u1, transactions for u1, u2 and u1 give a list of
            // two.
            if (userId.equals(transaction.getUserId())) {
                restoredTransactions.add(transaction);
            }
        }

        callback.onDelivery(restoredTransactions);
    }

    @Override
    void execute(LinkedList<Transaction> transactions) {
        delivery(transactions);
    }
}
