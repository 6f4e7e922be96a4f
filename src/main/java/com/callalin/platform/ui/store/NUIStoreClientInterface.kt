package com.callalin.platform.ui.store

import android.app.Activity
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreItem
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIVendorType

/**
 * Common contract for the vendor-backed store and the not-initialized fallback.
 */
interface NUIStoreClientInterface {
    val vendorType: NUIVendorType

    /**
     * The current market type. google | one | samsung
     */
    val marketType: String

    /**
     * The current delivery version.
     */
    var deliveryVersion: Int

    /**
     * returns true when initializeIAP() called.
     */
    var storeInitialized: Boolean

    /**
     * returns true when market has initialized.
     */
    val vendorInitialized: Boolean


    /**
     * Registers a callback to be invoked when a purchase is made outside the app.
     */
    suspend fun setOutOfAppPurchasesObserver(
        observer: () -> Unit
    )


    /**
     * Wraps the purchasability answer in Result so failures come back as values, not throws.
     */
    suspend fun checkPurchasableItem(
        clientId: String,
        userId: String,
        itemCode: String
    ): Result<NUIStoreItem>

    /**
     * Call vendor's SKU Query for verify products info.
     */
    suspend fun requestProducts(parameters: NUIProductsParams): Result<List<NUIStoreProduct>>


    /**
     * The current the user requests payment from the store.
     */
    suspend fun requestPayment(
        activity: Activity,
        params: NUIPaymentParams,
    ): Pair<NUIStoreError?, NUIStoreTransaction>

    /**
     * The current the user requests restore purchase from the store.
     */
    suspend fun restore(
        activity: Activity?,
        params: NUIRestoreParams,
    ): Pair<NUIStoreError?, List<NUIStoreTransaction>>


    /**
     * Opens the store's payment methods management.
     */
    fun openPaymentMethodsManagement(activity: Activity): Unit


    /**
     * Opens the store's subscription management for the given product.
     */
    fun openSubscriptionManagement(activity: Activity, productId: String?): Unit


    /**
     * Asks the store to show its in-app review flow.
     */
    fun requestStoreReview(activity: Activity): Unit

}
