/*
 * Implements the billing system. Product lookup goes to the vendor in NUIVendorHolder, payments
 * run through an NUIOrder built from a state list, and restores go through NUIBillingRestore.
 * requestPayment creates one mutable transaction. The order states, and then the optional delivery
 * check, all write to it. Its get() result is returned only after both steps finish.
 */
package com.callalin.platform.ui.store.billing.system

import android.app.Activity
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.billing.NUIBillingDeliverer
import com.callalin.platform.ui.store.billing.NUIBillingRestore
import com.callalin.platform.ui.store.billing.order.NUIOrder
import com.callalin.platform.ui.store.billing.order.NUIOrderStateFactory
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.extensions.toStoreProduct
import java.util.LinkedList

class NUIBillingUniversalSystem: NUIBillingSystem {
    override suspend fun requestProducts(productIds: List<String>): Result<List<NUIStoreProduct>> {
        // The vendor's failure is cast to NUIStoreError, logged, and returned unchanged as this
        // call's failure.
        return NUIVendorHolder.get.vendor.requestProducts(productIds).fold(
            onSuccess = { products ->
                NUIStoreLog.dd("[requestProducts - success] product:$products")
                Result.success(products.map { it.toStoreProduct() })
            },
            onFailure = { throwable ->
                val error = throwable as NUIStoreError
                NUIStoreLog.dd("[requestProducts - fail] error:$error")
                Result.failure(error)
            }
        )
    }

    /** 단일 결제 요청 */
    override suspend fun requestPayment(
        activity: Activity,
        params: NUIPaymentParams,
        viewDelegate: NUIStoreViewDelegate
    ) = NUIStoreMutableTransaction(NUIStoreTransactionStatus.Initialized).apply {
        // The transaction starts Initialized and carries the params so the order states can read
        // them.
        paymentParams = params
    }.let { transaction ->
        NUIOrder(transaction).process {
            // The state list receives the same transaction instance, so every state writes to it.
            NUIOrderStateFactory.getPaymentList(activity, transaction, viewDelegate)
        }.let {
            // Delivery is checked only if the order ended with no error, delivery version is 2,
            // and the transaction asks for it.
            if (transaction.error == null && NUIStore.deliveryVersion == 2 && transaction.needToCheckDelivery) {
                // The deliverer gets a queue of exactly this transaction. An empty result is
                // treated as a refunded transaction.
                if (NUIBillingDeliverer(LinkedList(listOf(transaction))).start().isEmpty()) {
                    val error = NUIStoreErrors.unknownError("Refunded transaction.")
                    transaction.error = error
                    NUIStoreLog.e(
                        Store.DELIVERY,
                        "Failure during processing delivery. code:${error.code}, message:${error.errorDescription}",
                        mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to transaction.toString())
                    )
                    // The status is set to Failed after the error, so the returned result carries
                    // both.
                    transaction.status = NUIStoreTransactionStatus.Failed
                }
            }
            // get() runs last, so it reflects any delivery failure set above.
            transaction.get()
        }
    }

    /** 구매복원 요청 */
    override suspend fun restore(params: NUIRestoreParams): List<NUIStoreTransaction> {
        // Each restored mutable transaction is converted with get().
        return NUIBillingRestore(params).restoreAll().map { it.get() }
    }
}
