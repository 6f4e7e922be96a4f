/*
 * Declares suspending multi-quantity dialogs: one returns a chosen quantity, the other a caution
 * result, and both receive maxQuantity.
 */
package com.callalin.platform.ui.store

import android.app.Activity

interface NUIStoreViewDelegate {
    suspend fun showMultiQuantitySelectionDialog(activity: Activity, maxQuantity: Int): Result<Int>
    suspend fun showMultiQuantityPaymentCautionDialog(activity: Activity, maxQuantity: Int): Result<Any>
}
