/*
 * Ends the subscription restore chain: keeps the transactions the server marked PaymentCompleted
 * for the restoring user and reports them through the delivery callback.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.internal.Utility;

import java.util.LinkedList;
import java.util.List;

class RestoreSubscriptionDeliveryCompletion extends RestoreProcess {

    private RestoreProcess.DeliveryCallback callback;
    private RestoreInfo restoreInfo;

    RestoreSubscriptionDeliveryCompletion(RestoreInfo restoreInfo, RestoreProcess.DeliveryCallback callback) {
        // No parent is passed, so this step has no next step to call.
        super(null);
        this.restoreInfo = restoreInfo;
        this.callback = callback;
    }

    private void delivery(List<Transaction> transactions) {

        LinkedList<Transaction> deliveries = new LinkedList<>();

        // Null or empty input still fires the callback, with an empty list rather than null.
        if (Utility.isNullOrEmpty(transactions)) {
            callback.onDelivery(deliveries);
            return;
        }

        final String userId = restoreInfo.getUserId();

        for (Transaction t : transactions) {
            if (t.getState() != Transaction.State.PaymentCompleted) continue;
            if (!userId.equals(t.getUserId())) continue;
            deliveries.add(t);
        }

        callback.onDelivery(deliveries);
    }

    @Override
    void execute(LinkedList<Transaction> param) {
        delivery(param);
    }
}
