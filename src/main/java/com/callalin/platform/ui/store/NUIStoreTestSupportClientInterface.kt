package com.callalin.platform.ui.store

import android.app.Activity

/**
 * Test hooks that drive the OS billing flow without a real out-of-app purchase.
 */
interface NUIStoreTestSupportClientInterface {
    /**
     * Simulate an out-of-app product purchase through OS billing communication.
     * @param activity `Activity`
     * @param productId product identifier
     * @param isPromotion Promotion product or not.
     * @return `Boolean` whether it succeeded in communicating with os billing
     */
    suspend fun simulateOutOfAppPayment(activity: Activity, productId: String, isPromotion: Boolean): Boolean

    /**
     * Clear purchase information or purchase records done through `simulateOutOfAppPayment`.
     */
    suspend fun clearTransactions()
}
