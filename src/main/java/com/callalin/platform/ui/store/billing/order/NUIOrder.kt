/*
 * Runs one store transaction through an ordered series of order states, handing each to a state
 * handler built once for that transaction. An optional vendor check runs first, then the caller's
 * states run in order. Any throwable stops the series and sends the transaction to a fail state.
 * Store errors are saved on the transaction first; other throwables are only logged.
 */
package com.callalin.platform.ui.store.billing.order

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.process.NUIOrderStateHandlerFactory
import com.callalin.platform.ui.store.billing.order.state.FailState
import com.callalin.platform.ui.store.billing.order.state.VendorCheckState
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

internal class NUIOrder(private val transaction: NUIStoreMutableTransaction) {
    private val stateHandler = NUIOrderStateHandlerFactory.create(transaction)

    /**
     * stateList is called only after the vendor check, so a list chosen from the transaction's
     * status is picked from the status that check leaves.
     */
    suspend fun process(stateList: () -> List<NUIOrderState>) {
        try {
            val paymentProduct = transaction.paymentProducts.firstOrNull()

            // New transactions and unknown product types are checked with the vendor first
            if (transaction.status == NUIStoreTransactionStatus.Initialized || paymentProduct?.productType == NUIProductType.Unknown) {
                stateHandler.process(VendorCheckState(transaction))
            }

            val states = stateList()
            if (states.isNotEmpty()) {
                states.forEach {
                    stateHandler.process(it)
                }
            } else {
                // An empty list counts as an error, such as the one getPaymentList returns when
                // there is no payment product, and goes to the fail path.
                throw NUIStoreErrors.billingUnknownOrderStateError()
            }
        } catch (e: Throwable) {
            if (e is NUIStoreError) {
                transaction.error = e
            } else {
                NUIStoreLog.e(Store.BILLING, "error is not store error. error:$e")
            }

            // Every caught throwable reaches processFail, including the empty-list error, and it
            // is not rethrown from here.
            stateHandler.processFail(FailState(transaction))
        }

        // This is also logged after the fail path, so it marks the end of processing, not success.
        NUIStoreLog.dd("order completed.")
    }
}
