/*
 * Restores store transactions in two passes: one-time purchases always, and subscriptions only
 * when the current vendor is a NUISubscriptionVendor. Each pass builds a fresh helper from the
 * same NUIRestoreParams, creates transactions, runs a shared NUICommonRestoreHelper resolve step,
 * then applies the helper's delivery completion. restoreAll puts the purchase results before the
 * subscription ones.
 */
package com.callalin.platform.ui.store.billing

import com.callalin.platform.ui.store.billing.restore.NUICommonRestoreHelper
import com.callalin.platform.ui.store.billing.restore.NUIPurchaseRestoreHelper
import com.callalin.platform.ui.store.billing.restore.NUISubscriptionRestoreHelper
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUISubscriptionVendor

internal class NUIBillingRestore(val params: NUIRestoreParams) {
    internal suspend fun restoreAll(): List<NUIStoreMutableTransaction> = mutableListOf<NUIStoreMutableTransaction>().apply {
        val vendor = NUIVendorHolder.get.vendor
        addAll(restorePurchaseTransactions())
        // Returning from apply here keeps the purchase transactions already added, so a vendor
        // without subscription support gets only the purchase list.
        if (vendor !is NUISubscriptionVendor) return@apply
        addAll(restoreSubscriptionTransactions())
    }

    // 소비, 비소비 복구 처리
    private suspend fun restorePurchaseTransactions(): List<NUIStoreMutableTransaction> {
        val purchaseRestoreHelper = NUIPurchaseRestoreHelper(params)
        val commonRestoreHelper = NUICommonRestoreHelper()
        return purchaseRestoreHelper.createTransactions()
            .toMutableList()
            .also { commonRestoreHelper.resolveTransactions(it) }
            .let {
                // The value returned is what deliveryCompletion makes of delivery()'s output, not
                // the resolved list from the previous step itself.
                purchaseRestoreHelper.deliveryCompletion(purchaseRestoreHelper.delivery())
            }
    }

    // 구독 복구 처리
    private suspend fun restoreSubscriptionTransactions(): List<NUIStoreMutableTransaction> {
        val subscriptionRestoreHelper = NUISubscriptionRestoreHelper(params)
        val commonRestoreHelper = NUICommonRestoreHelper()
        return subscriptionRestoreHelper.createTransactions()
            .also {
                subscriptionRestoreHelper.skipSubscriptionLinkWhenActivated(it)
            }
            .also { commonRestoreHelper.resolveTransactions(it.toMutableList()) }
            .let { transactions ->
                subscriptionRestoreHelper.deliveryCompletion(transactions)
            }
    }
}
