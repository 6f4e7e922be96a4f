/*
 * Requests answer with reasonError in each method's own result shape. Product and item checks
 * return a Result failure, payment pairs the error with a Failed transaction, and restore pairs it
 * with an empty list. The observer, management and review calls do nothing. The state properties
 * report not initialized, an UNKNOWN vendor, an empty market type and delivery version 0.
 */
package com.callalin.platform.ui.store

import android.app.Activity
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreItem
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.model.NUIVendorType

/**
 * Client used when the store is not initialized; every request fails with [reasonError].
 */
class NUIStoreNotInitializedImpl(
    private val reasonError: NUIStoreError,
) : NUIStoreClientInterface {

    /**
     * These are vars to match the interface, but no method in this class changes them.
     */
    override var storeInitialized: Boolean = false
    override var vendorInitialized: Boolean = false
    override var marketType: String = ""
    override var vendorType: NUIVendorType = NUIVendorType.UNKNOWN
    override var deliveryVersion: Int = 0

    override suspend fun requestProducts(params: NUIProductsParams): Result<List<NUIStoreProduct>> {
        return Result.failure(reasonError)
    }

    /**
     * The error appears twice: as the pair's first element and inside the transaction. The
     * transaction is marked Failed and keeps params.products.
     */
    override suspend fun requestPayment(
        activity: Activity,
        params: NUIPaymentParams
    ): Pair<NUIStoreError?, NUIStoreTransaction> {
        return Pair(
            reasonError,
            NUIStoreTransaction(
                NUIStoreTransactionStatus.Failed,
                params.products,
                error = reasonError,
            )
        )
    }

    /**
     * No transactions are ever returned, so restore yields an empty list beside the error.
     */
    override suspend fun restore(
        activity: Activity?,
        params: NUIRestoreParams
    ): Pair<NUIStoreError?, List<NUIStoreTransaction>> {
        return Pair(reasonError, listOf())
    }

    /**
     * The observer is dropped and never invoked.
     */
    override suspend fun setOutOfAppPurchasesObserver(observer: () -> Unit) {
        // do nothing
    }

    override suspend fun checkPurchasableItem(clientId: String, userId: String, itemCode: String): Result<NUIStoreItem> {
        return Result.failure(reasonError)
    }

    override fun openSubscriptionManagement(activity: Activity, productId: String?) {
        // do nothing
    }

    override fun openPaymentMethodsManagement(activity: Activity) {
        // do nothing
    }

    override fun requestStoreReview(activity: Activity) {
        // do nothing
    }
}
