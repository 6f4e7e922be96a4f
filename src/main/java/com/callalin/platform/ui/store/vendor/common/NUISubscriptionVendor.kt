/*
 * Subscription operations for a store vendor: suspending list and acknowledge calls that return
 * Result, plus opening management screens from an activity.
 */
package com.callalin.platform.ui.store.vendor.common

import android.app.Activity

interface NUISubscriptionVendor {

    suspend fun querySubscriptions(): Result<List<NUIVendorSubscription>>

    suspend fun acknowledgePurchase(acknowledgeToken: String): Result<Unit>

    fun openSubscriptionManagement(activity: Activity, productId: String?)

    fun openPaymentMethodsManagement(activity: Activity)
}
