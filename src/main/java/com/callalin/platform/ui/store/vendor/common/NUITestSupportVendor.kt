/*
 * Suspending test hooks that clear transactions and simulate an out-of-app payment, reporting
 * success as Boolean.
 */
package com.callalin.platform.ui.store.vendor.common

import android.app.Activity

interface NUITestSupportVendor {

    suspend fun clearTransactions()

    suspend fun simulateOutOfAppPayment(
        activity: Activity,
        productId: String,
        isPromotion: Boolean
    ): Boolean
}
