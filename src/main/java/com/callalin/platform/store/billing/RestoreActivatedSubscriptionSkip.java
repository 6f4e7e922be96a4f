/*
 * A subscription restore step that checks which of the vendor's subscription transactions the
 * server has already recorded. It asks the server for the user's subscriptions. For each vendor
 * transaction whose original id matches a server subscription key, it takes the server's user id
 * and marks the transaction Purchased. The whole list, matched or not, then goes to the next step.
 * If the input is empty, the user id is missing, the request returns an error code or there is no
 * subscription list, the next step gets null instead.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.request.NXToyGetSubscriptionsRequest;
import com.callalin.platform.store.billing.result.NXToyGetSubscriptionsResult;
import com.callalin.platform.store.internal.Utility;

import java.util.LinkedList;
import java.util.List;

class RestoreActivatedSubscriptionSkip extends RestoreProcess {
    private RestoreInfo restoreInfo;

    private interface RestoreSubscriptionCallback {
        void onRestored(LinkedList<Transaction> transactions);
    }
    RestoreActivatedSubscriptionSkip(RestoreInfo restoreInfo, RestoreProcess next) {
        super(next);
        this.restoreInfo = restoreInfo;
    }

    private void skipSubscriptionLinkWhenActivated(final LinkedList<Transaction> vendorSubscriptionTransactions,
                                               final RestoreSubscriptionCallback callback) {
        final String userId = restoreInfo.getUserId();

        if (Utility.isNullOrEmpty(userId)) {
            callback.onRestored(null);
            ToyLog.dd("in skipSubscriptionLinkWhenActivated, Parameter is invalid. userId:" + userId);
            return;
        }

        NXToyGetSubscriptionsRequest getSubscriptionsRequest = new NXToyGetSubscriptionsRequest(userId);
        NXToyRequestPostman.getInstance().postRequest(getSubscriptionsRequest, (NXToyResult responseResult) -> {
            if (responseResult.errorCode != 0) {
                ToyLog.e("in skipSubscriptionLinkWhenActivated, stamp error:" + responseResult.errorCode + ", " + responseResult.errorText);
                callback.onRestored(null);
                return;
            }
            final NXToyGetSubscriptionsResult nxToyGetSubscriptionsResult = (NXToyGetSubscriptionsResult) responseResult;
            List<NXToyGetSubscriptionsResult.StampSubscription> stampSubscriptions = nxToyGetSubscriptionsResult.subscriptions;
            if (stampSubscriptions == null) {
                callback.onRestored(null);
                ToyLog.dd("in skipSubscriptionLinkWhenActivated, stamp subscription is empty.");
                return;
            }

            for(NXToyGetSubscriptionsResult.StampSubscription info : stampSubscriptions) {
                ToyLog.dd("in skipSubscriptionLinkWhenActivated, stamp subscription:" + info);
                final String subscriptionKey = info.subscription_key;
                final String newUserId = info.user_id;
                // Entries without a key or user id are logged and skipped, and they change no
                // transaction.
                if (Utility.isNullOrEmpty(subscriptionKey) || Utility.isNullOrEmpty(newUserId)) {
                    ToyLog.e("In skipSubscriptionLinkWhenActivated, Subscription Info invalid. info:" + info);
                    continue;
                }

                for(Transaction transaction : vendorSubscriptionTransactions) {
                    final String originalId = transaction.getOriginalId();
                    // The key must end with "<package name>:<original id>". For package p and
                    // original id o the suffix is p:o, so the key x:p:o matches, while x:p:o2 does
                    // not.
                    final String expectedKeyPostfix = String.format("%s:%s", NexonStore.getPackageName(), originalId);

                    if(subscriptionKey.endsWith(expectedKeyPostfix) == false) {
                        continue;
                    }

                    // The server's user id replaces the transaction's user id. If several server
                    // entries match the same transaction, the last one in the list wins.
                    transaction.setUserId(newUserId);
                    transaction.setState(Transaction.State.Purchased);
                    ToyLog.i("in skipSubscriptionLinkWhenActivated, update vendor subscription transaction :" + transaction);
                }
            }

            callback.onRestored(vendorSubscriptionTransactions);
        });
    }

    @Override
    void execute(LinkedList<Transaction> transactions) {
        if (Utility.isNullOrEmpty(transactions)) {
            next.execute(null);
            return;
        }
        // next::execute serves as the callback, so whatever skipSubscriptionLinkWhenActivated
        // reports, including null, becomes the next step's input.
        skipSubscriptionLinkWhenActivated(transactions, next::execute);
    }
}
