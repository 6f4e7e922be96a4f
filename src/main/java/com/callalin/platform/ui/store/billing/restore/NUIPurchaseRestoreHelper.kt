/*
 * Builds restore transactions for a user from two sources: purchases the store vendor still
 * reports, and stamps the stamp server reports as restorable. createTransactions sorts each vendor
 * purchase into a stamp-based or params-based transaction. delivery turns server stamps into
 * completed purchase transactions and, depending on the delivery version, runs them through the
 * deliverer. deliveryCompletion then narrows a list to the same user, and the two query methods
 * turn a failed call into an empty list.
 */
package com.callalin.platform.ui.store.billing.restore

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampRestoreResponse
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreLog.StoreFeatureKey
import com.callalin.platform.ui.store.billing.NUIBillingDeliverer
import com.callalin.platform.ui.store.model.NUIBillingPlan
import com.callalin.platform.ui.store.model.NUIPaymentProduct
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUIPromotionVendor
import java.util.LinkedList
import kotlin.math.max

internal class NUIPurchaseRestoreHelper(private val params: NUIRestoreParams) {
    companion object {
        /**
         * Accepts a token made of "t", 13 digits, a colon, 32 letters or digits, a colon, then the
         * market type. The pattern is built once, so it uses the market type read at that moment.
         */
        val regex = Regex("^t[0-9]{13}:[0-9a-zA-Z]{32}:${NUIStore.marketType}$");
    }

    internal suspend fun createTransactions(): List<NUIStoreMutableTransaction> {
        val vendor = NUIVendorHolder.get.vendor
        val queryPurchasesResult = vendor.queryPurchases()
        // A failed query gives the same empty result as having no purchases.
        if (queryPurchasesResult.isFailure) {
            return listOf()
        }

        val vendorPurchaseList = queryPurchasesResult.getOrThrow()
        if(vendorPurchaseList.isNotEmpty()){
            NUIStoreLog.i(Store.RESTORE, "callback queryPurchases.", mapOf(StoreFeatureKey.StoreVendorPurchase to vendorPurchaseList.toString()))
        }
        return vendorPurchaseList.map {
            val stampId = it.restoreToken
            // Non-promotion vendors give null here, which lets their purchases take the stamp
            // path.
            val promotionType = (vendor as? NUIPromotionVendor)?.getPromotionType(it)
            // A purchase with a promotion type, or without a well-formed stamp token, goes to the
            // params branch instead.
            if ((promotionType == null) && stampId.isNotEmpty() && stampId.matches(regex)) {
                NUIStoreMutableTransaction(NUIStoreTransactionStatus.VendorPurchased).apply {
                    this.stampId = stampId
                    this.vendorPurchase = it
                    NUIStoreLog.i(Store.RESTORE, "in createTransaction, Vendor Restore(stampId).", mapOf(StoreFeatureKey.StoreTransaction to this.toString()))
                }
            } else { // RestoreParams
                // Carries the helper's restore params instead of a stamp id.
                NUIStoreMutableTransaction(NUIStoreTransactionStatus.RecoverInitialized).apply {
                    this.restoreParams = params
                    this.vendorPurchase = it
                    NUIStoreLog.i(Store.RESTORE, "in createTransaction, Vendor Restore(unknown).", mapOf(StoreFeatureKey.StoreTransaction to this.toString()))
                }
            }
        }
    }

    /**
     * Asks the stamp server for this user's restorable stamps and builds a PaymentCompleted
     * purchase transaction for each valid stamp. With delivery version 1 it returns them as they
     * are; with any other version it returns what the deliverer gives back.
     */
    internal suspend fun delivery(): List<NUIStoreMutableTransaction> {
        val sdkApiRequest = NXPStampApi.SdkApi.Restore(
            ticket = NUIStore.ticket, userId = params.userId, userType = "toy", marketType = NUIStore.marketType
        )
        val stampApi = NXPStampApi.Sdk(sdkApiRequest)
        val stampApiService = NXPStampApiService()

        return stampApiService.restore(stampApi).onFailure {
            NUIStoreLog.e(Store.RESTORE, "[restore - fail]", mapOf(StoreFeatureKey.StoreError to (it as NXPError).toJsonString().toString()))
        }.map {
            NUIStoreLog.dd("[restore - success] responseObject:$it")

            it.restoreStamps.map { item ->
                when {
                    // A stamp missing products, id or token is logged and mapped to null, and the
                    // mapNotNull below drops it.
                    item.products.isEmpty() || item.stampId.isEmpty() || item.stampToken.isEmpty() -> {
                        NUIStoreLog.e(Store.RESTORE, "[restore - fail] stamp server internal error. item:$item")
                        null
                    }

                    else -> {
                        NUIStoreMutableTransaction(NUIStoreTransactionStatus.PaymentCompleted).apply {
                            billingPlanType = NUIBillingPlan.Purchase
                            stampId = item.stampId
                            stampToken = item.stampToken
                            userId = params.userId
                            servicePayload = item.servicePayload

                            // Quantities below 1 are raised to 1, so 0 or -2 becomes 1 while 3
                            // stays 3.
                            item.products.forEach { product ->
                                this.addPaymentProduct(
                                    NUIPaymentProduct(
                                        productId = product.productId,
                                        quantity = max(product.quantity, 1)
                                    )
                                )
                            }
                        }
                    }
                }
            }.mapNotNull { it }
        }.getOrElse {
            // A failed request returns an empty list at once and skips the delivery step below.
            return listOf()
        }.run {
            // Version 1 returns the transactions undelivered; any other version delivers them
            // first.
            if (NUIStore.deliveryVersion == 1) {
                this
            } else {
                // The deliverer gets its own LinkedList holding these transactions.
                NUIBillingDeliverer(LinkedList(this)).start()
            }
        }
    }

    /**
     * Keeps only transactions whose userId equals the restoring user's; any other userId is
     * dropped.
     */
    internal fun deliveryCompletion(transactions: List<NUIStoreMutableTransaction>): List<NUIStoreMutableTransaction> {
        return transactions.filter { it.userId == params.userId }
    }
}
