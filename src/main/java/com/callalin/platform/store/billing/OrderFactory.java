/*
 * Picks the Order implementation per transaction; the debug activity is checked at each call, so
 * setting or clearing it affects later orders only.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.NexonStore;

/**
 * Makes the order that runs a transaction. With a debug activity set, every state change is
 * confirmed in a dialog first.
 */
class OrderFactory {
    static Order createOrder(Transaction transaction) {
        if (NexonStore.getActivityForDebug() != null) {
            return new BillingProxyOrder(transaction);
        }
        return new BillingOrder(transaction);
    }
}
