package com.callalin.platform.ui.store.vendor

import android.app.Activity
import android.content.Context
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.vendor.common.NUIVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase

/**
 * Class : NUIDefaultVendorManager
 * vendor default 대체
 */
class NUIDefaultVendorManager(private val reasonError: NUIStoreError) : NUIVendor {
    /**
     * The name is the only descriptive value with content; the other strings are empty.
     */
    override val marketType: String = ""
    override val name: String = "DefaultVendor"
    override val version: String = ""
    override val internalInfo: String = ""
    override val countryCode: String = ""
    /**
     * Always false, so callers that check readiness treat this vendor as unavailable.
     */
    override fun isReadyVendor(): Boolean = false
    override fun isNotReadyVendor(): Boolean = isReadyVendor()

    override suspend fun initialize(context: Context): Result<Unit> {
        // Does no setup at all, and the failure carries the original reasonError.
        return Result.failure(NUIStoreErrors.vendorNotInitializedError(error = reasonError))
    }

    override suspend fun checkPurchasableProduct(productId: String): Result<NUIVendorProduct> {
        return Result.failure(NUIStoreErrors.vendorNotInitializedError(error = reasonError))
    }

    override suspend fun purchaseProduct(
        activity: Activity,
        productId: String,
        quantity: Int,
        payload: String,
        encryptedUserId: String
    ): Result<NUIVendorPurchase> {
        return Result.failure(NUIStoreErrors.vendorNotInitializedError(error = reasonError))
    }

    override suspend fun consumePurchase(consumeToken: String): Result<Unit> {
        return Result.failure(NUIStoreErrors.vendorNotInitializedError(error = reasonError))
    }

    override suspend fun requestProducts(productIds: List<String>): Result<List<NUIVendorProduct>> {
        return Result.failure(NUIStoreErrors.vendorNotInitializedError(error = reasonError))
    }

    override suspend fun queryPurchases(): Result<List<NUIVendorPurchase>> {
        return Result.failure(NUIStoreErrors.vendorNotInitializedError(error = reasonError))
    }

    override fun dispose() {
        // This vendor holds nothing to release, so disposal only logs.
        NUIStoreLog.dd("[dispose]")
    }
}
