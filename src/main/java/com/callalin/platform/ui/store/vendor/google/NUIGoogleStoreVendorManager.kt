/*
 * Adapts Google Play Billing to the store's vendor interfaces for products, purchases,
 * subscriptions, promotions, reviews and test support. initialize creates a
 * GoogleStoreBillingClientHelper that owns the billing connection. Every later suspend operation
 * first checks readiness and otherwise fails with one shared not-initialized error.
 * checkPurchasableProduct fills a small cache of ProductDetails that purchaseProduct requires, so
 * purchases need the order initialize, then checkPurchasableProduct, then purchaseProduct. Billing
 * results are wrapped into the NUIGoogleStoreProduct, NUIGoogleStoreSubscriptionProduct and
 * NUIGoogleStorePurchase types, and failures are mapped to NUIStoreErrors values.
 */
package com.callalin.platform.ui.store.vendor.google

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.LruCache
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.extensions.toHexString
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIGoogleStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreOutOfAppPurchasesProcessor
import com.callalin.platform.ui.store.model.NUIMarketType
import com.callalin.platform.ui.store.vendor.common.NUIPromotionVendor
import com.callalin.platform.ui.store.vendor.common.NUIReviewVendor
import com.callalin.platform.ui.store.vendor.common.NUISubscriptionVendor
import com.callalin.platform.ui.store.vendor.common.NUITestSupportVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendorInvalidProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.callalin.platform.ui.store.vendor.common.NUIVendorSubscription
import com.callalin.platform.ui.store.vendor.common.PromotionType
import com.callalin.platform.ui.store.vendor.google.client.GoogleStoreBillingClientHelper
import com.callalin.platform.ui.store.vendor.google.client.GoogleStorePurchaseResult
import com.callalin.platform.ui.store.vendor.google.review.GoogleStoreReviewManager

/**
 * This is managing the all the vendor related operation.
 */
@Suppress("unused")
class NUIGoogleStoreVendorManager : NUIVendor, NUISubscriptionVendor, NUIPromotionVendor, NUIReviewVendor, NUITestSupportVendor {

    /**
     * <p>
     *  A NUIVendor name. It is determined by the vendor providing plugins.<br></br>
     * </p>
     */
    override val name: String = "GoogleStore"
    /**
     * <p>
     *  A NUIVendor version.<br></br>
     * </p>
     */
    override val version: String = "3.0.1"
    /**
     * <p>
     *  A NUIVendor Market type. It is determined by the vendor providing plugins.<br></br>
     * </p>
     */
    override val marketType: String = NUIMarketType.Google.rawValue
    /**
     * <p>
     *  internal information of vendor.
     * </p>
     */
    override val internalInfo: String
        get() = mapOf<String, Any>(
            // vendor IAP library version
            "vendorIAPVersion" to "6.1.0",
            "vendorCountryCode" to countryCode
        ).toString()
    /**
     * <p>
     *  Country code of user account.
     * </p>
     */
    override val countryCode: String
        get() = billingClientHelper?.countryCode ?: ""


    /**
     * Holds at most 20 ProductDetails keyed by product id. Only checkPurchasableProduct writes it
     * and only purchaseProduct reads it, so an id that was never checked, or was evicted by 20
     * newer checks, makes purchaseProduct fail until it is checked again. Entries are kept across
     * dispose and initialize.
     */
    private var purchasableProductDetailsCache = LruCache<String, ProductDetails>(20)
    /**
     * Null until the first initialize, which replaces it with a new helper each time it gets past
     * the readiness and connecting checks. The later `!!` uses come only after isNotReadyVendor
     * returned false, and that already implies a non-null helper.
     */
    private var billingClientHelper: GoogleStoreBillingClientHelper? = null
    private val notInitializedFailureReason = "GoogleStoreBillingClientHelper is not ready. Try initialize()."
    /**
     * Built once when the manager is constructed, so every not-ready check returns this same error
     * instance.
     */
    private val notInitializedError = NUIStoreErrors.vendorNotInitializedError(notInitializedFailureReason)

    /**
     * A null helper gives false, because null == true is false. Only a helper that reports ready
     * counts.
     */
    override fun isReadyVendor(): Boolean {
        // 그 외의 모든 State 는 이 BillingClient의 경우 failure 로 처리.
        return (billingClientHelper?.isReady() == true)
    }

    override fun isNotReadyVendor(): Boolean {
        return !isReadyVendor()
    }

    /**
     * <p>
     *  A vendorManager Initialize.
     *  Before using the NUIStore API, you must call the initialize().<br></br>
     * </p>
     *
     * @param context : BillingClient 연결에 전달된다.
     * @return Result<Unit> : Success : 정상적으로 GoogleStoreBillingClient Setup 이 Completed 상태로 완료됨.
     * NUIStoreError 타입의 Failure
     * - vendorAnotherInProgressError : 이미 연결에 대한 Initialize 가 진행중인 상태에서 다시 요청이 온 케이스.
     */
    override suspend fun initialize(context: Context): Result<Unit> {

        // 이미 Ready 상태라면 다시 목적에 맞게끔하고 성공으로 인지.
        if (isReadyVendor()) return Result.success(Unit)

        // 가능하다면 초기화 상태를 체크하고 Closed 나 Disconnected 였다면 모든 리소스를 해제하고 처음부터 다시 구성.
        billingClientHelper?.let { helper ->
            when (val state = helper.connectionState) {
                // 이미 연결 시도 진행 중으로 보고 다시 사용하지 않도록 처리.
                1 -> {
                    // State 1 is taken as a connection attempt already under way. Returning here
                    // keeps a second helper from replacing the one that is still connecting.
                    NUIStoreLog.dd("In initialize, Failed to BillingClient setup Connecting.")
                    return Result.failure(NUIStoreErrors.vendorAnotherInProgressError())
                }
                // 이 경우에 끊겨있다는 상태이기 때문에 destroy 만 해두고 다시 하도록 한다.
                0 /* CLOSED */, 3 /* DISCONNECTED */ -> {
                    NUIStoreLog.dd("In initialize, Failed to BillingClient setup Close or Disconnected(.$state)")
                    // dispose destroys the old connection but leaves the field set. The field is
                    // overwritten by the new helper below.
                    dispose()
                }
                else -> {}
            }
        }

        // Log Version
        NUIStoreLog.dd("google-store sdk version: [$version]")
        NUIStoreLog.dd("google-store iap sdk version: [6.1.0]")
        NUIStoreLog.dd("[initialize] Process initialize, context:$context")

        // The out-of-app callback is attached before connecting, so purchases reported outside a
        // purchase flow reach the processor as soon as the connection exists.
        billingClientHelper = GoogleStoreBillingClientHelper().also {
            it.setOutOfAppPurchasesCallback(object : GoogleStoreBillingClientHelper.OutOfAppPurchasesCallback {
                // Callback from query inapp purchases. Signal that the query is complete.
                override fun onPurchaseUpdated(purchases: List<Purchase>) {
                    NUIStoreLog.dd("In OutOfAppPurchaseCallback, Query outside app purchases were successful.")
                    // Only a signal is forwarded; the purchase list given to the callback is not
                    // passed on.
                    NUIStoreOutOfAppPurchasesProcessor.onUpdated()
                }
            })
        }

        // The connection result becomes the result of initialize. On failure the new helper stays
        // assigned, so the next initialize sees its connection state and picks a branch above.
        return billingClientHelper!!.startServiceConnection(context)
    }

    override suspend fun checkPurchasableProduct(productId: String): Result<NUIVendorProduct> {
        NUIStoreLog.dd("[checkPurchasableProduct] productId:$productId")

        // 사용 가능하지 않은 상태는 초기화 체크. vendor ready 가 되었는지 체크.
        if (isNotReadyVendor()) return Result.failure(notInitializedError)

        // productId 파라미터가 Invalid 한 경우 체크.
        if (productId.trim().isEmpty()) {
            // A whitespace-only id such as "  " is rejected here, before any billing query.
            val failureReason = "In checkPurchasableProduct, productId parameter is invalid. productId:$productId"
            NUIStoreLog.e(category = Store.VENDOR, failureReason)
            return Result.failure(NUIStoreErrors.vendorEmptyProductIdentifiersError(failureReason))
        }

        // A single-id query; the helper may still return details for no id, or for other ids.
        val productIds = listOf(productId)
        return billingClientHelper!!.queryProductDetails(productIds = productIds).fold(
            {
                NUIStoreLog.dd("In checkPurchasableProduct, Finished queryProductDetails.")

                // The match is found by exact productId. Only a matched product is cached, so no
                // match leaves the cache unchanged and gives an unregistered-product error.
                it.find { detail -> detail.productId == productId }?.let { filteredDetails ->
                    val destination = if (filteredDetails.productType == BillingClient.ProductType.SUBS) {
                        // A SUBS product type gives the subscription wrapper; any other type, such
                        // as INAPP, gives the plain product wrapper.
                        NUIGoogleStoreSubscriptionProduct(filteredDetails)
                    } else {
                        NUIGoogleStoreProduct(filteredDetails)
                    }

                    // in checkPurchasable should be cache if can.
                    purchasableProductDetailsCache.put(productId, filteredDetails)

                    Result.success(destination)
                }
                    ?: Result.failure(NUIStoreErrors.vendorUnregisteredProductError())
            },
            { throwable -> Result.failure(throwable) }
        )
    }

    override suspend fun purchaseProduct(
        activity: Activity,
        productId: String,
        quantity: Int,
        payload: String,
        encryptedUserId: String
    ): Result<NUIVendorPurchase> {
        // quantity is only logged here and is not passed to the purchase flow below.
        NUIStoreLog.dd("[purchaseProduct] productId:$productId quantity:$quantity payload:$payload activity:$activity")

        // 사용 가능하지 않은 상태는 초기화 체크. vendor ready 가 되었는지 체크.
        if (isNotReadyVendor()) return Result.failure(notInitializedError)

        // productId 파라미터가 Invalid 한 경우 체크.
        if (productId.trim().isEmpty()) {
            val failureReason = "In purchaseProduct, productId parameter is invalid. productId:$productId"
            NUIStoreLog.e(category = Store.VENDOR, failureReason)
            return Result.failure(NUIStoreErrors.vendorEmptyProductIdentifiersError(failureReason))
        }

        // checkPurchasable 성공이 된적이 있어야지만 cache 에 저장.
        val productDetailsForCheck = purchasableProductDetailsCache[productId]
        // A missing entry means checkPurchasableProduct never succeeded for this id or its entry
        // was evicted from the 20-entry cache.
        if (productDetailsForCheck == null) {
            NUIStoreLog.e(category = Store.VENDOR, "In purchaseProduct, ProductDetails is invalid.")
            return Result.failure(NUIStoreErrors.vendorNotAvailableToPurchaseError())
        }

        // Taken from the cached details so the purchase wrapper knows whether the purchase is a
        // subscription.
        val productType = productDetailsForCheck.productType

        // The helper's result is folded with six handlers, in this order: success, pending,
        // already owned, unhandled state, flow could not start, and error. Each non-success
        // outcome maps to its own store error.
        return billingClientHelper!!.initiatePurchaseFlow(activity, productDetailsForCheck, encryptedUserId, payload).fold(
            {
                NUIStoreLog.dd("In purchaseProduct, PurchasesUpdated(Vendor Purchase) successful.")

                Result.success(
                    NUIGoogleStorePurchase(productType, it)
                )
            },
            { purchase ->
                NUIStoreLog.v("In purchaseProduct, the purchase is in a PENDING state.")

                // A pending purchase is reported as a failure carrying the pending-transaction
                // Google error code, not as a success.
                Result.failure(NUIStoreErrors.googleStoreError(code = NUIGoogleStoreErrorCodeConstants.PurchasePendingTransaction))
            },
            { purchase ->
                NUIStoreLog.v("In purchaseProduct, the purchase is already owned.")

                // An already owned product maps to the not-consumed error, since it still has to
                // be consumed before it can be bought again.
                Result.failure(NUIStoreErrors.vendorItemNotConsumedError())
            },
            { purchase ->
                NUIStoreLog.v("In purchaseProduct, the purchase is in a unhandled state.")

                Result.failure(NUIStoreErrors.vendorUnhandledError("the purchase is in a unhandled state."))
            },
            {
                NUIStoreLog.v("In purchaseProduct, Failed Purchases. unknown problem. can't request purchase flow.")

                // When the flow cannot be started, the failure is reported under the
                // item-unavailable Google code, with the reason text attached.
                Result.failure(
                    NUIStoreErrors.googleStoreError(
                        code = NUIGoogleStoreErrorCodeConstants.ItemUnavailable,
                        originFailureReason = "unknown problem. can't request purchase flow."
                    )
                )
            },
            { error -> Result.failure(error) }
        )
    }

    override suspend fun consumePurchase(consumeToken: String): Result<Unit> {
        NUIStoreLog.dd("[consumePurchase] consumeToken:$consumeToken")

        // 사용 가능하지 않은 상태는 초기화 체크. vendor ready 가 되었는지 체크.
        if (isNotReadyVendor()) return Result.failure(notInitializedError)

        // Whitespace-only tokens are rejected before any call to the helper.
        if (consumeToken.trim().isEmpty()) {
            NUIStoreLog.e(Store.VENDOR, "In consumePurchase, consumeToken parameter is invalid.")
            return Result.failure(NUIStoreErrors.vendorParameterInvalidError("In consumePurchase, consumeToken parameter is invalid."))
        }
        // Any helper failure is passed through unchanged, and success collapses to Unit.
        return billingClientHelper!!.consume(consumeToken).fold(
            {
                NUIStoreLog.dd("In consumePurchase, Finished consume.")
                Result.success(Unit)
            },
            { consumeError -> Result.failure(consumeError) }
        )
    }

    override suspend fun requestProducts(productIds: List<String>): Result<List<NUIVendorProduct>> {
        NUIStoreLog.dd("[requestProducts] productIds:$productIds")

        // 사용 가능하지 않은 상태는 초기화 체크. vendor ready 가 되었는지 체크.
        if (isNotReadyVendor()) return Result.failure(notInitializedError)

        // productIds 에 대한 empty 체크.
        if (productIds.isEmpty()) {
            // Only an empty list is rejected here. Blank strings inside a non-empty list go on to
            // the query.
            return Result.failure(NUIStoreErrors.vendorEmptyProductIdentifiersError("productIds is empty."))
        }

        // The lambdas of onSuccess and onFailure are inline, so their return statements leave
        // requestProducts itself.
        billingClientHelper!!.queryProductDetails(productIds = productIds).onSuccess { productDetailsList ->
            NUIStoreLog.dd("In requestProductDetails, Finished queryProductDetailsAsync(count:${productIds.size}). ProductDetails result list count:${productDetailsList.size}")

            // Ids with no returned details become invalid ids. For example, a request for [a, b,
            // c] with details for a and c gives [b]. removeAll also drops repeated ids, so a
            // request for [a, a] with details for a gives none.
            val invalidIds = productIds.toMutableList().also { list ->
                productDetailsList.forEach { productDetail ->
                    list.removeAll { productId -> productId == productDetail.productId }
                }
            }

            // Valid products come first, in the order the details were returned. Invalid
            // placeholders are appended after them.
            val products: MutableList<NUIVendorProduct> = productDetailsList.map {
                if (it.productType == BillingClient.ProductType.SUBS) {
                    NUIGoogleStoreSubscriptionProduct(it)
                } else {
                    NUIGoogleStoreProduct(it)
                }
            }.toMutableList()

            products += invalidIds.map { invalidProductId -> NUIVendorInvalidProduct(invalidProductId) }

            return Result.success(products)
        }.onFailure { error ->
            return Result.failure(error)
        }

        // A Result is always either success or failure, so one of the returns above always runs.
        // This line gives the function its required final return.
        return Result.failure(NUIStoreErrors.vendorUnhandledError("In requestProductDetails, Unexpected flow."))
    }

    override suspend fun queryPurchases(): Result<List<NUIVendorPurchase>> {
        NUIStoreLog.dd("[queryPurchases]")

        // 사용 가능하지 않은 상태는 초기화 체크. vendor ready 가 되었는지 체크.
        if (isNotReadyVendor()) return Result.failure(notInitializedError)

        // Only INAPP purchases are asked for, with filterGranted set to true for the helper. Each
        // one is wrapped with the INAPP type.
        return billingClientHelper!!.queryPurchases(
            productType = BillingClient.ProductType.INAPP, filterGranted = true
        ).fold(
            { list ->
                NUIStoreLog.dd("In queryPurchases, Query purchases was successful.")

                Result.success(list.map { purchase ->
                    NUIGoogleStorePurchase(BillingClient.ProductType.INAPP, purchase)
                })
            },
            // 조회 실패 시에는 빈 목록으로 성공 처리.
            { Result.success(emptyList()) }
        )
    }

    /**
     * Test support: it returns a Boolean rather than a Result, and every failure path ends in
     * false.
     */
    override suspend fun simulateOutOfAppPayment(
        activity: Activity,
        productId: String,
        isPromotion: Boolean
    ): Boolean {
        NUIStoreLog.dd("[TestSupport] call simulateOutOfAppPayment().")

        // 사용 가능하지 않은 상태는 초기화 체크. vendor ready 가 되었는지 체크.
        if (isNotReadyVendor()) {
            NUIStoreLog.e(
                category = Store.VENDOR,
                message = "[TestSupport] In simulateOutOfAppPayment, Failed simulateOutOfAppPayment. $notInitializedFailureReason"
            )
            return false
        }

        NUIStoreLog.dd("[TestSupport] In simulateOutOfAppPayment, productId:$productId isPromotion:$isPromotion activity:$activity")

        val helper = billingClientHelper!!
        // The helper is queried directly instead of using the cache, so this works without a prior
        // checkPurchasableProduct.
        val productDetailsForCheckResult = helper.queryProductDetails(productIds = listOf(productId))
        // A failed query returns false from the whole method. A successful query with no matching
        // id also returns false, through the elvis.
        var purchasableProductDetails: ProductDetails = productDetailsForCheckResult.onFailure {
            NUIStoreLog.dd("[TestSupport] In simulateOutOfAppPayment, Failed queryProductDetails.")
            return false
        }.getOrNull()?.find { it.productId == productId } ?: return false

        NUIStoreLog.dd("[TestSupport] In simulateOutOfAppPayment, Purchasing.")

        // test promotion 을 위한 simulate callback 구현.
        var accountId: String? = null
        // In promotion mode the account id is made by encrypting a fixed string with NXCrypto and
        // hex-encoding the result. Otherwise it stays null.
        if (isPromotion) {
            val accountIdRawString = "store.billing.simulate.promo".toByteArray()
            val crypto = NXCrypto()
            val simulateAccountId = crypto.encrypt(accountIdRawString, NXToyCryptoType.COMMON, 0L)
            accountId = simulateAccountId.toHexString()
        }

        // No payload is sent, and the account id is null unless this is a promotion.
        val purchaseResult: GoogleStorePurchaseResult =
            helper.initiatePurchaseFlow(activity, purchasableProductDetails, accountId, null)
        // Only a success counts; pending, owned, unhandled and error results all give false.
        if (purchaseResult.isSuccess) {
            NUIStoreLog.dd("[TestSupport] In simulateOutOfAppPayment, PurchasesUpdated(Vendor Purchase) successful. purchase:${purchaseResult.getOrNull()}")
            return true
        }
        return false
    }

    override suspend fun acknowledgePurchase(acknowledgeToken: String): Result<Unit> {
        NUIStoreLog.dd("[acknowledgePurchase] acknowledgeToken:$acknowledgeToken")

        // 사용 가능하지 않은 상태는 초기화 체크. vendor ready 가 되었는지 체크.
        if (isNotReadyVendor()) return Result.failure(notInitializedError)

        // Only the exact empty string is rejected here, unlike consumePurchase, which also rejects
        // whitespace-only tokens.
        if (acknowledgeToken.isEmpty()) {
            NUIStoreLog.e(Store.VENDOR, "In acknowledgePurchase, consumeToken parameter is invalid.")
            return Result.failure(NUIStoreErrors.vendorParameterInvalidError("In acknowledgePurchase, consumeToken parameter is invalid."))
        }
        // Failures are passed through as they are, and success collapses to Unit.
        return billingClientHelper!!.acknowledgePurchase(acknowledgeToken).fold(
            {
                NUIStoreLog.dd("In acknowledgePurchase, Finished acknowledge.")
                Result.success(Unit)
            },
            { consumeError -> Result.failure(consumeError) }
        )
    }

    override suspend fun querySubscriptions(): Result<List<NUIVendorSubscription>> {
        NUIStoreLog.dd("[querySubscriptionPurchase]")

        // 사용 가능하지 않은 상태는 초기화 체크. vendor ready 가 되었는지 체크.
        if (isNotReadyVendor()) return Result.failure(notInitializedError)

        // Queries SUBS purchases with filterGranted set, and wraps each kept purchase with the
        // SUBS type. A failed query becomes an empty success.
        return billingClientHelper!!.queryPurchases(
            productType = BillingClient.ProductType.SUBS, filterGranted = true
        ).fold(
            { list ->
                NUIStoreLog.dd("In querySubscriptionPurchase, Query subscription purchases was successful.")

                // remove already acknowledged purchase when return in list.
                Result.success(
                    list.filter { !it.isAcknowledged }
                        .map { purchase ->
                            NUIGoogleStorePurchase(BillingClient.ProductType.SUBS, purchase)
                        }
                )
            },
            // 조회 실패 시에는 빈 목록으로 성공 처리.
            { Result.success(emptyList()) }
        )
    }

    override fun openSubscriptionManagement(activity: Activity, productId: String?) {
        // A null or empty id opens the general subscriptions page. Otherwise the id and
        // NUIStore.packageName are put into the query in that order. No readiness check is made,
        // since the billing helper is not used.
        val dest = if (productId.isNullOrEmpty()) {
            "https://play.google.com/store/account/subscriptions"
        } else {
            "https://play.google.com/store/account/subscriptions?sku=%s&package=%s".format(productId, NUIStore.packageName)
        }

            // google 의 구독 정보 관리 페이지 오픈 구현.
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(dest)
            }.also {
                activity.startActivity(it)
            }
    }

    /**
     * Opens the Play payment methods page in a viewer; it needs no product id and no billing
     * connection.
     */
    override fun openPaymentMethodsManagement(activity: Activity) {
        Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("https://play.google.com/store/paymentmethods")
        }.also {
            activity.startActivity(it)
        }
    }

    override fun dispose() {
        NUIStoreLog.dd("[dispose] NUIGoogleStoreVendorManager")

        // A null helper means initialize never ran, so there is nothing to release. After destroy
        // the field stays set, and isReadyVendor then reports whatever that helper reports.
        if (billingClientHelper == null) return

        // 기존 연결을 해제한다.
        billingClientHelper!!.destroy()
    }

    /**
     * A purchase that is not an NUIGoogleStorePurchase casts to null, which makes all three fields
     * null, and such a purchase is classified as Promo.
     */
    override fun getPromotionType(purchase: NUIVendorPurchase): PromotionType? {
        val purchases: NUIGoogleStorePurchase? = purchase as? NUIGoogleStorePurchase

        val accountId = purchases?.obfuscatedAccountId
        val profileId = purchases?.obfuscatedProfileId
        val orderId = purchases?.orderId

        NUIStoreLog.dd("In isPromotionPurchase, parsed orderId:$orderId, accountId:$accountId")

        // The checks run in order and the first match wins. A missing order id gives Promo, a
        // missing account id gives PlayPoint, the fixed account id gives SimulatePromo, and a
        // missing profile id gives Unknown. Otherwise the result is null. For example, an order id
        // with a null account id gives PlayPoint even when a profile id is present.
        return when {
            orderId.isNullOrEmpty() -> {
                NUIStoreLog.i(Store.VENDOR, "In isPromotionPurchase, promotion purchase type!!!")
                PromotionType.Promo
            }
            accountId.isNullOrEmpty() -> {
                NUIStoreLog.i(Store.VENDOR, "In isPromotionPurchase, out of app(google play point) purchase type!!!")
                PromotionType.PlayPoint
            }
            accountId == "0EC2AE2A79026AA7038BA8319B9AE9C5DDFAC1926378DF3A93BB04F139B06C63" -> {
                NUIStoreLog.i(Store.VENDOR, "In isPromotionPurchase, simulate purchase type!!!")
                PromotionType.SimulatePromo
            }
            profileId.isNullOrEmpty() -> {
                NUIStoreLog.i(Store.VENDOR, "In isPromotionPurchase, unknown purchase type!!! profileId:$profileId")
                PromotionType.Unknown
            }
            else -> null
        }
    }

    /**
     * Delegates straight to the review manager, with no readiness check.
     */
    override fun requestStoreReview(activity: Activity) {
        GoogleStoreReviewManager.requestStoreReview(activity)
    }

    override suspend fun clearTransactions() {
        NUIStoreLog.dd("[TestSupport] call clearTransactions().")

        // 사용 가능하지 않은 상태는 초기화 체크. vendor ready 가 되었는지 체크.
        if (isNotReadyVendor()) {
            NUIStoreLog.e(
                category = Store.VENDOR,
                message = "[TestSupport] In clearTransactions, Failed clearTransactions. $notInitializedFailureReason"
            )
            return
        }

        val helper = billingClientHelper!!

        // Calls queryPurchases with the helper's default arguments. If the query fails, the method
        // returns without doing anything.
        val purchases = helper.queryPurchases().getOrNull() ?: return

        NUIStoreLog.dd("[TestSupport] In clearTransactions, Consuming ${purchases.size} order.")
        // Purchases are consumed one after another. A failed consume is ignored and does not stop
        // the loop.
        purchases.forEach { purchase ->
            val purchaseToken = purchase.purchaseToken
            helper.consume(purchaseToken).onSuccess {
                NUIStoreLog.dd("[TestSupport] In clearTransactions, Consumed. purchase:$purchase")
            }
        }
    }
}
