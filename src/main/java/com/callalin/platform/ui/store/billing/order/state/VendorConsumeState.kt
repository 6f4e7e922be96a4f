/*
 * Finishes a paid purchase at the vendor and reports status PaymentCompleted. process picks the
 * action from the first payment product's type: non-consumable and auto-renewable products are
 * acknowledged, and consumables are consumed. Both actions send the transaction's vendorToken.
 * Acknowledging needs the vendor to implement NUISubscriptionVendor. Any other product type, or a
 * vendor without that interface, becomes a failed Result. Every failure is logged and thrown from
 * process.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUISubscriptionVendor

/**
 * Consumer item at Vendor
 */
internal class VendorConsumeState(override val transaction: NUIStoreMutableTransaction) : NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.PaymentCompleted

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to consume at vendor.")
        val paymentProduct =
            transaction.paymentProducts.firstOrNull()
                ?: throw NUIStoreErrors.billingParameterInvalidError("in VendorConsumeState, transaction.paymentProducts is empty.")

        // The branch only chooses which vendor call runs, and its Result is handled once below. So
        // an unsupported type takes the same log-and-throw path as a vendor error.
        val result = when (paymentProduct.productType) {
            NUIProductType.NonConsumable, NUIProductType.AutoRenewable -> acknowledgePurchase()
            NUIProductType.Consumable -> consumePurchase()
            else -> Result.failure(NUIStoreErrors.unknownError("Not supported ProductType."))
        }
        result
            .onSuccess {
                NUIStoreLog.dd("[consumePurchase - success]")
            }
            .onFailure { error ->
                val e = error as NUIStoreError
                NUIStoreLog.dd("[consumePurchase - fail] error:$e")
                throw e
            }
    }

    private suspend fun acknowledgePurchase(): Result<Unit> {
        // Checking the type before the cast below means a vendor without subscription support
        // returns a failure rather than throwing a ClassCastException.
        if (NUIVendorHolder.get.vendor !is NUISubscriptionVendor) {
            return Result.failure(NUIStoreErrors.unknownError("Not implements NUISubscriptionVendor."))
        }
        val vendor = NUIVendorHolder.get.vendor as NUISubscriptionVendor
        val vendorToken = transaction.vendorToken
        return vendor.acknowledgePurchase(vendorToken)
    }

    private suspend fun consumePurchase(): Result<Unit> {
        // Consuming uses the base vendor, so unlike acknowledging it works with any vendor type.
        val vendor = NUIVendorHolder.get.vendor
        val vendorToken = transaction.vendorToken
        return vendor.consumePurchase(vendorToken)
    }

}
