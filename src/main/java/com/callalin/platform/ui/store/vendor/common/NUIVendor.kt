/*
 * Common contract for a store backend, extending Disposable. Besides its identity fields and two
 * readiness checks, it offers suspending calls to initialize with a Context, query purchases and
 * products, check one product, purchase and consume. Each of these returns a Result, so failures
 * come back as values.
 */
package com.callalin.platform.ui.store.vendor.common

import android.app.Activity
import android.content.Context
import com.callalin.platform.ui.store.Disposable

interface NUIVendor : Disposable {

    suspend fun initialize(context: Context): Result<Unit>

    val name: String

    val marketType: String

    val version: String

    val internalInfo: String

    fun isNotReadyVendor(): Boolean

    fun isReadyVendor(): Boolean

    val countryCode: String


    suspend fun queryPurchases(): Result<List<NUIVendorPurchase>>

    suspend fun checkPurchasableProduct(productId: String): Result<NUIVendorProduct>

    suspend fun requestProducts(productIds: List<String>): Result<List<NUIVendorProduct>>

    suspend fun purchaseProduct(
        activity: Activity,
        productId: String,
        quantity: Int,
        payload: String,
        encryptedUserId: String
    ): Result<NUIVendorPurchase>

    suspend fun consumePurchase(consumeToken: String): Result<Unit>
}
