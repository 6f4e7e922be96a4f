/*
 * Gives order states a default step that consumes a purchase token at the current vendor.
 */
package com.callalin.platform.ui.store.billing.order.state.interfaces

import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.vendor.NUIVendorHolder

internal interface NUIForceConsumeState {
    suspend fun handleForceConsume(consumeToken: String) {
        val vendor = NUIVendorHolder.get.vendor
        // The Result is only logged, so a failed consume does not stop the caller.
        vendor.consumePurchase(consumeToken).onSuccess {
            NUIStoreLog.dd("[Billing] Success to consume at store")
        }.onFailure {
            NUIStoreLog.dd("[Billing] Failed to consume at store, error:$it")
        }
    }
}
