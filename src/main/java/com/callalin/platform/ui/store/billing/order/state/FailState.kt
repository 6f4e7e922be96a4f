/*
 * Final step of the order state machine for a failed order. It marks the transaction Failed and
 * makes sure an error is attached to it. It then reports that error. It uses the transaction.error
 * set by earlier steps, and fills in a generic invalid-fail-state error when none was set.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreLog.StoreFeatureKey.StoreTransaction
import com.callalin.platform.ui.store.NUIVendorErrorCodeConstants
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

internal class FailState(
    override val transaction: NUIStoreMutableTransaction,
) : NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.Failed

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Failure during processing.")

        // Entering this state without an error is still handled, so every later reader of
        // transaction.error gets a non-null value.
        if (transaction.error == null) {
            NUIStoreLog.dd("[Billing] in FailState, unknown issue.")
            transaction.error = NUIStoreErrors.billingInvalidFailStateError()
        }

        transaction.error?.let {
            // A user cancellation is expected, so it stays out of the error log. Every other code,
            // including the default error filled in above, is logged with the full transaction.
            if (it.code != NUIVendorErrorCodeConstants.PurchaseUserCancel.rawValue) {
                NUIStoreLog.e(
                    Store.BILLING,
                    message = "Failure during processing. code:${it.code}, message:${it.errorDescription}",
                    errorLogMap = mapOf(StoreTransaction to transaction.toString()),
                )
            }
        }
    }
}

/**
 * Lets callers that only hold the interface type detect the failed end of the flow.
 */
internal fun NUIOrderState.isFailState(): Boolean {
    return this is FailState
}
