/*
 * Debug-log hooks around each billing state; they only write a log line and leave state and
 * transaction untouched.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;

/**
 * Hook called by BillingOrder around every order state, with the state and a copy of the
 * transaction as it stands.
 */
class Processor {
    static void willProcess(Transaction.State state, Transaction transaction) {
        // Calls copy on the transaction and prints that result rather than the transaction passed
        // in.
        ToyLog.dd("[Billing] will process state:" + state + ", transaction:" + transaction.copy());
    }

    static void didProcess(Transaction.State state, Transaction transaction) {
        ToyLog.dd("[Billing] did process state:" + state + ", transaction:" + transaction.copy());
    }
}
