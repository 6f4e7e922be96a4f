/*
 * Always builds a NUIOrderRealStateHandler, and wraps it in the debug proxy if
 * NUIStore.activityForDebug is set when create is called. The choice is fixed per handler.
 */
package com.callalin.platform.ui.store.billing.order.process

import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction

internal class NUIOrderStateHandlerFactory {
    companion object {
        fun create(transaction: NUIStoreMutableTransaction): NUIOrderStateHandler {
            val isDebugMode = NUIStore.activityForDebug != null
            val handler = NUIOrderRealStateHandler(transaction = transaction)
            return if (isDebugMode) {
                NUIOrderProxyStateHandler(handler)
            } else {
                handler
            }
        }
    }
}
