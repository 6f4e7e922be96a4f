/*
 * Order step that asks the stamp server for details of the first payment product and copies
 * availableQuantity, multiQuantityEnabled and restricted onto that product object. The product
 * comes from transaction.paymentProducts and is changed in place, so later steps that read the
 * transaction see the updated values. Only ticket, marketType and productId are sent. Failures are
 * logged and rethrown as stamp errors.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreLog.StoreFeatureKey.StoreError
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

/**
 * Check product info at stamp, to get availableQuantity, multiQuantityEnabled and restricted
 */
internal class ProductInfoCheckState(
    override val transaction: NUIStoreMutableTransaction
) : NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.ProductInfoChecked

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to check product at stamp.")

        // An empty product list throws a parameter error before any request is sent. Entries after
        // the first are never checked.
        val product = transaction.paymentProducts.firstOrNull() ?: kotlin.run {
            throw NUIStoreErrors.billingParameterInvalidError("in ProductInfoCheckState, transaction.paymentProducts is empty.")
        }

        val sdk = NXPStampApi.Sdk(
            NXPStampApi.SdkApi.Product(
                ticket = NUIStore.ticket,
                marketType = NUIStore.marketType,
                productId = product.productId
            )
        )

        val service = NXPStampApiService()
        service.product(sdk).onSuccess { response ->
            NUIStoreLog.dd("[product info - success] response:$response")

            // No response field is validated here, unlike the stampId check in IssueState. All
            // three values are copied exactly as returned.
            product.availableQuantity = response.availableQuantity
            product.multiQuantityEnabled = response.multiQuantityEnabled
            product.restricted = response.restricted
        }.onFailure { error ->
            error as NXPError
            NUIStoreLog.e(
                Store.BILLING,
                message = "[product info - fail]",
                errorLogMap = mapOf(StoreError to error.toJsonString().toString())
            )

            // Throwing here ends the step before any assignment, so the product's fields keep
            // their previous values.
            throw NUIStoreErrors.stampError(error)
        }
    }
}
