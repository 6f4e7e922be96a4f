/*
 * Contract for one order state: a transaction, its status, and a suspending process step.
 */
package com.callalin.platform.ui.store.billing.order.state.interfaces

import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

internal interface NUIOrderState {
    /**
     * Defaults to the implementing class's simple name.
     */
    val stateName: String
        get() = javaClass.simpleName

    val transaction: NUIStoreMutableTransaction
    val status: NUIStoreTransactionStatus

    suspend fun process()
}
