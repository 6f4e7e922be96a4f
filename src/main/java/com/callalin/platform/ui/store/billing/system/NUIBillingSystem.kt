/*
 * Contract for a store billing backend: look up products, run a payment from an Activity, and
 * restore past transactions. Every method suspends, so it must be called from a coroutine.
 */
package com.callalin.platform.ui.store.billing.system

import android.app.Activity
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction

interface NUIBillingSystem {
    suspend fun requestProducts(productIds: List<String>): Result<List<NUIStoreProduct>>
    /**
     * Failures come back inside the returned transaction's status and error rather than as a
     * Result.
     */
    suspend fun requestPayment(activity: Activity, params: NUIPaymentParams, viewDelegate: NUIStoreViewDelegate): NUIStoreTransaction
    suspend fun restore(params: NUIRestoreParams): List<NUIStoreTransaction>
}
