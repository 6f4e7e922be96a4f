/*
 * Connects a Samsung in-app purchase helper to the store's common vendor interface and converts
 * its results into the shared product and purchase types. initialize creates the helper and
 * connects it. Every other operation except dispose first checks that the helper exists and
 * reports ready, and fails with a shared not-initialized error if it does not. Each call validates
 * its input, delegates to the helper and folds the helper's Result: successes are wrapped in
 * Samsung-specific product or purchase classes, and failures pass through unchanged. The helper
 * field is the only state the methods share, dispose releases it, and the test-support methods
 * reuse the same readiness check with the query and consume calls.
 */
package com.callalin.platform.ui.store.vendor.samsung

import android.app.Activity
import android.content.Context

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIMarketType
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.callalin.platform.ui.store.vendor.common.NUITestSupportVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendorInvalidProduct
import com.callalin.platform.ui.store.vendor.samsung.client.SamsungStoreIAPHelper

class NUISamsungStoreVendorManager : NUIVendor, NUITestSupportVendor {
    override val marketType: String = NUIMarketType.Samsung.rawValue
    override val name: String = "Samsung(Galaxy)Store"
    override val version: String = "3.0.1"

    override val countryCode: String
        get() = ""

    /**
     * Set only by initialize; because it is lateinit, reading it before then throws, which is why
     * the readiness check and dispose test isInitialized first.
     */
    private lateinit var iapClientHelper: SamsungStoreIAPHelper

    override fun isReadyVendor(): Boolean {
        // The isInitialized test short-circuits before isReady, so calling this before initialize
        // returns false instead of throwing.
        return this::iapClientHelper.isInitialized && iapClientHelper.isReady()
    }

    override fun isNotReadyVendor(): Boolean {
        return !isReadyVendor()
    }

    override val internalInfo: String get() {
        // Rebuilt on every read; Map.toString renders it in {key=value} form.
        val info = mapOf("vendorIAPVersion" to "6.1.0.004")
        return info.toString()
    }

    override suspend fun initialize(context: Context): Result<Unit> {
        // Once connected, repeated calls return success at once. If a helper exists but is not
        // ready, a new helper replaces it and a new connection is attempted.
        if (isReadyVendor()) {
            return Result.success(Unit)
        }

        NUIStoreLog.dd("samsung-store sdk version: [3.0.1]")
        NUIStoreLog.dd("samsung-store iap sdk version: [6.1.0.004]")
        NUIStoreLog.dd("[initialize] Process initialize, context:$context")

        iapClientHelper = SamsungStoreIAPHelper()
        // The connection Result is returned as it is, with no error mapping added here.
        return iapClientHelper.startServiceConnection(context)
    }

    private val notInitializedFailureReason = "SamsungStoreIAPHelper is not ready. Try initialize()."
    /**
     * Built once per manager instance, so every not-initialized failure across the methods carries
     * this same error object.
     */
    private val notInitializedError =
        NUIStoreErrors.vendorNotInitializedError(notInitializedFailureReason)

    override suspend fun checkPurchasableProduct(productId: String): Result<NUIVendorProduct> {
        NUIStoreLog.dd("[checkPurchasableProduct] productId:$productId")

        // Functions used only after initialization
        if (isNotReadyVendor()) {
            // Readiness is checked before validation, so an uninitialized manager reports
            // not-initialized even when productId is blank.
            return Result.failure(notInitializedError)
        }

        // Input validation
        if (productId.trim().isEmpty()) {
            // A whitespace-only id such as "  " trims to empty and fails here. Any other id is
            // sent untrimmed to the helper and matched untrimmed against its results.
            val errorMessage =
                "In checkPurchasableProduct, productId parameter is invalid. productId:$productId"
            NUIStoreLog.e(Store.VENDOR, errorMessage)
            return Result.failure(
                NUIStoreErrors.vendorEmptyProductIdentifiersError(errorMessage)
            )
        }

        // The helper may return several items, so an exact itemId match is searched. A successful
        // answer with no matching item gives the unregistered-product error rather than some other
        // product.
        return iapClientHelper.getProductsDetailsAsync(productId)
            .fold(
                onSuccess = { productList ->
                    NUIStoreLog.dd("In checkPurchasableProduct, Finished queryProductDetails.")

                    val productDetails = productList.find { it.itemId == productId }
                    if (productDetails == null) {
                        Result.failure(NUIStoreErrors.vendorUnregisteredProductError())
                    } else {
                        Result.success(NUISamsungStoreProduct(productDetails))
                    }
                },
                onFailure = { error ->
                    Result.failure(error)
                }
            )
    }

    override suspend fun purchaseProduct(
        activity: Activity,
        productId: String,
        quantity: Int,
        payload: String,
        encryptedUserId: String,
    ): Result<NUIVendorPurchase> {
        NUIStoreLog.dd("[purchaseProduct] productId:$productId quantity:$quantity payload:$payload activity:$activity")

        // Functions used only after initialization
        if (isNotReadyVendor()) {
            return Result.failure(notInitializedError)
        }

        // Input validation
        if (productId.trim().isEmpty()) {
            val errorMessage =
                "In purchaseProduct, productId parameter is invalid. productId:$productId"
            NUIStoreLog.e(Store.VENDOR, errorMessage)
            return Result.failure(
                NUIStoreErrors.vendorEmptyProductIdentifiersError(errorMessage)
            )
        }

        // quantity and encryptedUserId are not passed to the IAP helper
        return iapClientHelper.startPaymentFlow(
            productId = productId,
            payload = payload
        ).fold(
            onSuccess = { purchase ->
                NUIStoreLog.dd("In purchaseProduct, onPayment(Vendor Purchase) successful.")
                Result.success(NUISamsungStorePurchase(purchase))
            },
            onFailure = { error ->
                Result.failure(error)
            }
        )
    }

    /**
     * In clearTransactions the token passed here is a queried purchase's purchaseId.
     */
    override suspend fun consumePurchase(consumeToken: String): Result<Unit> {
        NUIStoreLog.dd("[consumePurchase] consumeToken:$consumeToken")

        // Functions used only after initialization
        if (isNotReadyVendor()) {
            return Result.failure(notInitializedError)
        }

        // Input validation
        if (consumeToken.isEmpty()) {
            // The token is not trimmed, unlike product ids, so only a truly empty string fails; a
            // whitespace-only token reaches the helper.
            val errorMessage = "In consumePurchase, consumeToken parameter is invalid."
            NUIStoreLog.e(Store.VENDOR, errorMessage)
            return Result.failure(NUIStoreErrors.vendorParameterInvalidError(errorMessage))
        }

        // Whatever value the helper returns on success is discarded and Unit is returned.
        return iapClientHelper.consume(consumeToken).fold(
            onSuccess = {
                NUIStoreLog.dd("In consumePurchase, Finished consume.")
                Result.success(Unit)
            },
            onFailure = { error ->
                Result.failure(error)
            }
        )
    }

    override suspend fun requestProducts(productIds: List<String>): Result<List<NUIVendorProduct>> {
        NUIStoreLog.dd("[requestProducts] productIds:$productIds")

        // Functions used only after initialization
        if (isNotReadyVendor()) {
            return Result.failure(notInitializedError)
        }

        // Input validation
        if (productIds.isEmpty()) {
            return Result.failure(
                NUIStoreErrors.vendorEmptyProductIdentifiersError("productIds is empty.")
            )
        }

        // All ids go in one request joined by commas, for example ["a","b","c"] becomes "a,b,c".
        return iapClientHelper.getProductsDetailsAsync(productIds.joinToString(","))
            .fold(
                onSuccess = { productList ->
                    NUIStoreLog.dd("In requestProducts, Finished getProductsDetails(count:${productIds.size}). ProductDetails result list count:${productList.size}")

                    val remainingProductIds = productIds.toMutableList()
                    val retrievedProducts = productList.map {
                        // Each returned item removes every copy of its id from the remaining list.
                        // For a request of [a,b,a] and a reply of [a], this leaves remaining [b]
                        // and gives the result [product a, invalid b]. A returned item that was
                        // not requested still becomes a product.
                        remainingProductIds.removeAll { id -> id == it.itemId }
                        NUISamsungStoreProduct(it)
                    }
                    val invalidProducts = remainingProductIds.map {
                        // Ids the store did not return become invalid placeholders appended after
                        // the found products, so the output follows found-then-missing order, not
                        // request order.
                        NUIVendorInvalidProduct(id = it)
                    }
                    Result.success(retrievedProducts + invalidProducts)
                },
                onFailure = { error ->
                    Result.failure(error)
                }
            )
    }

    override suspend fun queryPurchases(): Result<List<NUIVendorPurchase>> {
        NUIStoreLog.dd("[queryPurchases]")

        // Functions used only after initialization
        if (isNotReadyVendor()) {
            return Result.failure(notInitializedError)
        }

        return iapClientHelper.queryPurchases().fold(
            onSuccess = { purchaseList ->
                NUIStoreLog.dd("In queryPurchases, Query purchases was successful.")

                val ownedPurchaseList = purchaseList.map {
                    // Each raw purchase is wrapped as an owned purchase, unlike purchaseProduct,
                    // which wraps its result as a plain purchase.
                    NUISamsungStoreOwnedPurchase(it)
                }
                Result.success(ownedPurchaseList)
            },
            onFailure = { _ ->
                // A failed query is reported as an empty purchase list
                Result.success(emptyList())
            }
        )
    }

    override fun dispose() {
        NUIStoreLog.dd("[dispose] NUISamsungStoreVendorManager")

        // Before initialize there is no helper to release, so the method returns without reading
        // the lateinit field.
        if (this::iapClientHelper.isInitialized.not()) {
            return
        }

        // The field is not cleared, so a later isReadyVendor call still reaches this helper's
        // isReady.
        iapClientHelper.destroy()
    }

    override suspend fun simulateOutOfAppPayment(
        activity: Activity,
        productId: String,
        isPromotion: Boolean
    ): Boolean {
        NUIStoreLog.dd("[TestSupport] call simulateOutOfAppPayment().")

        // Functions used only after initialization
        if (isNotReadyVendor()) {
            NUIStoreLog.e(
                Store.VENDOR,
                "[TestSupport] In simulateOutOfAppPayment, Failed simulateOutOfAppPayment. $notInitializedFailureReason"
            )
            return false
        }

        // The ready path and the not-ready path both return false; they differ only in the error
        // log.
        return false
    }

    override suspend fun clearTransactions() {
        NUIStoreLog.dd("[TestSupport] call clearTransactions().")

        // Functions used only after initialization
        if (isNotReadyVendor()) {
            NUIStoreLog.e(
                Store.VENDOR,
                "[TestSupport] In clearTransactions, Failed clearTransactions. $notInitializedFailureReason"
            )
            return
        }

        val result = iapClientHelper.queryPurchases()
        // A failed query ends the method here with no log and no consumption.
        result.onFailure {
            return
        }

        // Since failure has already returned, only a null success value can stop here.
        val remainingOrders = result.getOrNull() ?: return
        NUIStoreLog.dd("[TestSupport] In clearTransactions, Consuming ${remainingOrders.size} order.")

        // Purchases are consumed one at a time by purchaseId. A failed consume is not logged, and
        // the loop moves on to the next order.
        for (purchase in remainingOrders) {
            val consumeToken = purchase.purchaseId
            iapClientHelper.consume(consumeToken).onSuccess {
                NUIStoreLog.dd("[TestSupport] In clearTransactions, Consumed. purchase: $purchase")
            }
        }
    }
}
