/*
 * Runs queued transactions through the restore state list one at a time, in list order, each
 * finishing before the next starts.
 */
package com.callalin.platform.ui.store.billing.restore

import com.callalin.platform.ui.store.billing.order.NUIOrder
import com.callalin.platform.ui.store.billing.order.NUIOrderStateFactory
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction

internal class NUICommonRestoreHelper {
    internal suspend fun resolveTransactions(mutableTransactions: MutableList<NUIStoreMutableTransaction>) {
        if (mutableTransactions.isEmpty()) return

        // Takes items out of the caller's list in place, so the list shrinks as the work goes on.
        val mutableTransaction = mutableTransactions.removeFirst()

        val order = NUIOrder(mutableTransaction)
        order.process { NUIOrderStateFactory.getRestoreList(mutableTransaction) }

        // Not marked tailrec, so call depth grows by one per transaction.
        return resolveTransactions(mutableTransactions)
    }
}
