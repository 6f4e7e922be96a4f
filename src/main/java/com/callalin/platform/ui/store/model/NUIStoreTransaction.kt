/*
 * Holds a transaction's status plus its products, billing plan, stamp values and optional error.
 * The payload defaults to an empty JSON object.
 */
package com.callalin.platform.ui.store.model

import com.callalin.platform.ui.store.NUIStoreError

data class NUIStoreTransaction(
    val status: NUIStoreTransactionStatus,
    val products: List<NUIPaymentProduct> = listOf(),
    val type: NUIBillingPlan = NUIBillingPlan.Purchase,
    val stampId: String = "",
    val stampToken: String = "",
    val servicePayload: String = "{}",
    val error: NUIStoreError? = null
)
