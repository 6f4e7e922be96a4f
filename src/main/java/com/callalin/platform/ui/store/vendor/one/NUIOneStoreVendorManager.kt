/*
 * Adapts the OneStore purchase client helper to the shared vendor interface, so callers can
 * initialize, look up products, purchase, consume and list purchases through one API. `initialize`
 * reads a stored license key, builds the helper and connects it. Every other operation first
 * checks readiness, then delegates to the helper and turns its `Result` into vendor product or
 * purchase wrappers or store errors. The nullable helper field is the only mutable state.
 * `initialize` must succeed before the other calls do anything useful; until then they fail with
 * `notInitializedError`, or return false or do nothing for the test-support methods.
 */
package com.callalin.platform.ui.store.vendor.one

import android.app.Activity
import android.content.Context

import com.gaa.sdk.base.Logger
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.store.NXPStorePreference
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIMarketType
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.callalin.platform.ui.store.vendor.common.NUITestSupportVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendorInvalidProduct
import com.callalin.platform.ui.store.vendor.one.client.OneStorePurchaseClientHelper

class NUIOneStoreVendorManager : NUIVendor, NUITestSupportVendor {
    override val marketType: String = NUIMarketType.One.rawValue
    override val name: String = "OneStore"
    override val version: String = "3.0.2"
    override val countryCode: String
        get() = ""
    /**
     * With no helper yet created this is false, so every guarded method below fails until
     * `initialize` has assigned one.
     */
    override fun isReadyVendor(): Boolean = purchaseClientHelper?.isReady ?: false
    override fun isNotReadyVendor(): Boolean = !isReadyVendor()

    /**
     * Assigned only in `initialize`, after the license key check passes; the `!!` uses elsewhere
     * rely on `isReadyVendor()` having returned true, which needs a non-null helper.
     */
    private var purchaseClientHelper: OneStorePurchaseClientHelper? = null

    private val notInitializedFailureReason = "OneStorePurchaseClientHelper is not ready. Try initialize()."
    /**
     * Built once and returned unchanged by every guarded method when the vendor is not ready.
     */
    private val notInitializedError: NUIStoreError =
        NUIStoreErrors.vendorNotInitializedError(notInitializedFailureReason)

    /**
     * Produces the string form of a one-entry map, i.e. `{vendorIAPVersion=21.01.00}`.
     */
    override val internalInfo: String get() = mapOf(
        "vendorIAPVersion" to "21.01.00"
    ).toString()

    override suspend fun initialize(context: Context): Result<Unit> {
        // An already-ready helper short-circuits here, so a repeated call neither reconnects nor
        // replaces it.
        if (isReadyVendor()) {
            return Result.success(Unit)
        }

        purchaseClientHelper?.let {
            val connectionState = it.connectionState
            // While the existing helper is still connecting, a second attempt is refused instead
            // of replacing the helper mid-connection.
            when (connectionState) {
                // connecting
                1 -> {
                    NUIStoreLog.dd("In initialize, Failed to PurchaseClient setup Connecting.")
                    return Result.failure(NUIStoreErrors.vendorAnotherInProgressError())
                }
                else -> {}
            }

            // A disconnected or closed helper is disposed before being replaced below; any other
            // not-ready state falls through and is replaced without `dispose`.
            when (connectionState) {
                // disconnected or closed
                0,
                3 -> {
                    NUIStoreLog.dd("In initialize, Failed to BillingClient setup Close or Disconnected(.${connectionState})")
                    dispose()
                }
                else -> {}
            }
        }

        NUIStoreLog.dd("one-store sdk version: [3.0.2]")
        NUIStoreLog.dd("one-store iap sdk version: [21.01.00]")
        NUIStoreLog.dd("[initialize] Process initialize, context:$context")

        // verbose logging for the one store sdk
        Logger.setLogLevel(2)

        val licenseKey = NXPStorePreference.getLicenseKeyForOneStore()
        // An empty key fails here before a new helper is built, so this call leaves the helper
        // field as it was.
        if (licenseKey.isEmpty()) {
            NUIStoreLog.e(
                category = Store.VENDOR,
                message = "Unknown licenseKey. licenseKey is empty."
            )
            return Result.failure(NUIStoreErrors.storeInitializeFailError("Unknown licenseKey."))
        }

        purchaseClientHelper = OneStorePurchaseClientHelper(licenseKey = licenseKey)
        // The connection result is returned as is; the new helper stays assigned even if
        // connecting fails, so the next `initialize` inspects its connection state.
        return purchaseClientHelper!!.startServiceConnection(context)
    }

    override suspend fun checkPurchasableProduct(productId: String): Result<NUIVendorProduct> {
        NUIStoreLog.dd("[checkPurchasableProduct] productId:$productId")
        if (isNotReadyVendor()) return Result.failure(notInitializedError)

        // Whitespace-only ids such as "  " are rejected, but a non-blank id is queried and matched
        // untrimmed.
        if (productId.trim().isEmpty()) {
            val errorMessage = "In checkPurchasableProduct, productId parameter is invalid. productId:$productId"
            NUIStoreLog.e(
                category = Store.VENDOR,
                message = errorMessage
            )
            return Result.failure(NUIStoreErrors.vendorEmptyProductIdentifiersError(errorMessage))
        }

        val queryProductDetailsResult = purchaseClientHelper!!.queryProductDetails(listOf(productId))
        queryProductDetailsResult.exceptionOrNull()?.also {
            return Result.failure(it)
        }

        val productDetails = queryProductDetailsResult.getOrThrow()
        NUIStoreLog.dd("In checkPurchasableProduct, Finished queryProductDetails.")

        // The store's details are matched by exact id, and no match is reported as an unregistered
        // product rather than an empty success.
        return productDetails.find { it.productId == productId }
            ?.let { Result.success(NUIOneStoreProduct(it)) }
            ?: Result.failure(NUIStoreErrors.vendorUnregisteredProductError())
    }

    override suspend fun purchaseProduct(
        activity: Activity,
        productId: String,
        quantity: Int,
        payload: String,
        encryptedUserId: String
    ): Result<NUIVendorPurchase> {
        NUIStoreLog.dd("[purchaseProduct] productId:$productId quantity:$quantity payload:$payload activity:$activity")
        if (isNotReadyVendor()) return Result.failure(notInitializedError)

        if (productId.trim().isEmpty()) {
            val errorMessage = "In purchaseProduct, productId parameter is invalid. productId:$productId"
            NUIStoreLog.e(
                category = Store.VENDOR,
                message = errorMessage
            )
            return Result.failure(NUIStoreErrors.vendorEmptyProductIdentifiersError(errorMessage))
        }

        // Store information is fetched before the purchase flow because the purchase wrapper needs
        // it; a failed result that carries no exception is replaced with an unhandled-vendor
        // error.
        val storeInfoResult = purchaseClientHelper!!.getStoreInfo()
        val storeInfo =
            storeInfoResult.getOrNull() ?: return Result.failure(storeInfoResult.exceptionOrNull() ?: NUIStoreErrors.vendorUnhandledError("Unexpected one store information failure results."))

        val launchPurchaseFlowResult = purchaseClientHelper!!.launchPurchaseFlow(
            activity = activity,
            productId = productId,
            quantity = quantity,
            developerPayload = payload,
            gameUserId = encryptedUserId
        )

        // Any purchase-flow error, including one from the store UI, is passed to the caller
        // unchanged.
        launchPurchaseFlowResult.exceptionOrNull()?.also { return Result.failure(it) }

        val purchaseData = launchPurchaseFlowResult.getOrThrow()
        NUIStoreLog.dd("In purchaseProduct, PurchasesUpdated(Vendor Purchase) successful.")

        return Result.success(NUIOneStorePurchase(purchaseData, storeInfo))
    }

    override suspend fun consumePurchase(consumeToken: String): Result<Unit> {
        NUIStoreLog.dd("[consumePurchase] consumeToken:$consumeToken")
        if (isNotReadyVendor()) return Result.failure(notInitializedError)

        // Only a truly empty token is rejected here; unlike the product id checks, there is no
        // trim.
        if (consumeToken.isEmpty()) {
            val errorMessage = "In consumePurchase, consumeToken parameter is invalid."
            NUIStoreLog.e(
                category = Store.VENDOR,
                message = errorMessage
            )
            return Result.failure(NUIStoreErrors.vendorParameterInvalidError(errorMessage))
        }

        // `consume` takes a purchase object, not a token, so the token is resolved by searching
        // the purchases the store currently reports as owned.
        val queryPurchasesResult = purchaseClientHelper!!.queryPurchases()
        val purchases = queryPurchasesResult.getOrNull()
            ?: return Result.failure(NUIStoreErrors.vendorItemNotOwnedError(
                failureReason = "Failed queryPurchases()",
                error = queryPurchasesResult.exceptionOrNull()
            ))
        // A token absent from the owned list gives the same not-owned error; the query succeeded
        // at this point, so the attached error is null.
        val findPurchase = purchases.find { consumeToken == it.purchaseToken }
            ?: return Result.failure(NUIStoreErrors.vendorItemNotOwnedError(
                failureReason = "Failed queryPurchases()",
                error = queryPurchasesResult.exceptionOrNull()
            ))

        val consumeResult = purchaseClientHelper!!.consume(findPurchase)
        consumeResult.exceptionOrNull()?.also { return Result.failure(it) }

        NUIStoreLog.dd("In consumePurchase, Finished consume.")
        return Result.success(Unit)
    }

    /**
     * Product ids that the store does not return are appended to the result as [NUIVendorInvalidProduct].
     */
    override suspend fun requestProducts(productIds: List<String>): Result<List<NUIVendorProduct>> {
        NUIStoreLog.dd("[requestProducts] productIds:$productIds")
        if (isNotReadyVendor()) return Result.failure(notInitializedError)

        // Unlike `checkPurchasableProduct`, individual ids are not checked for blanks; only an
        // empty list is rejected.
        if (productIds.isEmpty()) {
            return Result.failure(NUIStoreErrors.vendorEmptyProductIdentifiersError("productIds is empty."))
        }

        val queryProductDetailsResult = purchaseClientHelper!!.queryProductDetails(productIdList = productIds)
        queryProductDetailsResult.exceptionOrNull()?.also {
            return Result.failure(it)
        }
        val productDetailsResult = queryProductDetailsResult.getOrThrow()

        NUIStoreLog.dd("In requestProducts, Finished queryProductDetailsAsync(count:${productIds.size}). ProductDetails result list count:${productDetailsResult.size}")

        // Each returned detail removes every copy of its id from this list, and the ids that
        // remain become invalid products after the found ones. For example, a request for [a, b,
        // c] where the store returns a and c gives [product a, product c, invalid b]; a request
        // for [a, a] with a found gives a single product.
        val result = productIds.toMutableList()
        return Result.success(productDetailsResult.map { details ->
            result.removeAll { it == details.productId }
            NUIOneStoreProduct(details)
        } + result.map { productId -> NUIVendorInvalidProduct(productId) })
    }

    override suspend fun queryPurchases(): Result<List<NUIVendorPurchase>> {
        NUIStoreLog.dd("[queryPurchases]")
        if (isNotReadyVendor()) return Result.failure(notInitializedError)

        // Store information is required for every wrapped purchase, so a failure here fails the
        // whole call.
        val storeInfoResult = purchaseClientHelper!!.getStoreInfo()
        val storeInfo = storeInfoResult.getOrNull()
            ?: return Result.failure(storeInfoResult.exceptionOrNull() ?: NUIStoreErrors.vendorUnhandledError("Unexpected one store information failure results."))

        val queryPurchasesResult = purchaseClientHelper!!.queryPurchases()
        // A failed purchase query is reported as success with an empty list, unlike
        // `consumePurchase`, where the same failure becomes a not-owned error.
        if (queryPurchasesResult.exceptionOrNull() != null) {
            return Result.success(emptyList())
        }

        val purchases = queryPurchasesResult.getOrThrow()
        NUIStoreLog.dd("In queryPurchases, Query purchases was successful.")
        return Result.success(purchases.map { NUIOneStorePurchase(original = it, storeCode = storeInfo) })
    }

    /**
     * Only destroys the helper; the field keeps its reference, so readiness afterwards is whatever
     * the destroyed helper reports.
     */
    override fun dispose() {
        NUIStoreLog.dd("[dispose] NUIOneStoreVendorManager")
        purchaseClientHelper?.destroy()
    }

    override suspend fun simulateOutOfAppPayment(
        activity: Activity,
        productId: String,
        isPromotion: Boolean
    ): Boolean {
        NUIStoreLog.dd("[TestSupport] call simulateOutOfAppPayment().")
        // The result is false whether or not the vendor is ready; readiness only decides whether
        // an error is logged.
        if (isNotReadyVendor()) {
            NUIStoreLog.e(Store.VENDOR, "[TestSupport] In simulateOutOfAppPayment, Failed simulateOutOfAppPayment. $notInitializedFailureReason")
            return false
        }

        // Not supported
        return false
    }

    override suspend fun clearTransactions() {
        NUIStoreLog.dd("[TestSupport] call clearTransactions().")
        if (isNotReadyVendor()) {
            NUIStoreLog.e(Store.VENDOR, "[TestSupport] In clearTransactions, Failed clearTransactions. $notInitializedFailureReason")
            return
        }

        // A failed purchase query skips clearing without any log. Each owned purchase is consumed
        // in turn, failures are ignored, and only successful consumes are logged.
        purchaseClientHelper!!.queryPurchases().getOrNull()?.also { purchases ->
            NUIStoreLog.dd("[TestSupport] In clearTransactions, Consuming ${purchases.size} order.")
            purchases.forEach { purchase ->
                val consumeResult = purchaseClientHelper!!.consume(purchase)
                consumeResult.onSuccess { NUIStoreLog.dd("[TestSupport] In clearTransactions, Consumed. purchase: $purchase") }
            }
        }
    }
}
