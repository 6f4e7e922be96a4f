/*
 * Wraps the Google Play BillingClient for the store UI: it creates and connects the client,
 * queries product details and purchases across the supported product types, launches a purchase
 * flow, and consumes or acknowledges purchases. A purchase flow is a suspend call whose
 * continuation is stored in this object. The library later answers through onPurchasesUpdated, and
 * updatePurchases or handlePurchasesError resumes that stored continuation through
 * invokePurchaseUpdated. Updates that do not match the waiting request go to the out-of-app
 * callback instead. startServiceConnection must succeed first; every public operation checks
 * isReady and returns a failure otherwise. Most calls also refresh the cached billing config that
 * backs countryCode.
 */
package com.callalin.platform.ui.store.vendor.google.client

import android.app.Activity
import android.content.Context

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfig
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIGoogleStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreLog.StoreFeatureKey.StoreError
import com.callalin.platform.ui.store.NUIStoreLog.StoreFeatureKey.StoreVendorTransaction

import java.util.Collections
import java.util.LinkedList
import java.util.Queue

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Registered as the client's PurchasesUpdatedListener in startServiceConnection, so every purchase
 * result from launchBillingFlow or from outside the app arrives in onPurchasesUpdated on this
 * instance.
 */
class GoogleStoreBillingClientHelper : PurchasesUpdatedListener {
    /**
     * Assigned a new client on each startServiceConnection call; connectionState, isReady and
     * destroy check that it is initialized before reading it.
     */
    lateinit var billingClient: BillingClient
    /**
     * Holds the last config that getBillingConfigAsync returned with OK and a non-null value;
     * destroy clears it.
     */
    private var billingConfig: BillingConfig? = null

    /**
     * Set by each initiatePurchaseFlow from the product type and read later by
     * handlePurchasesError, which fails subscriptions at once instead of checking for an already
     * owned in-app item.
     */
    private var isSubscriptionPurchases = false
    /**
     * One shared error instance, returned by every public operation that finds isReady false.
     */
    private val notInitializedError: NUIStoreError =
        NUIStoreErrors.vendorNotInitializedError("BillingClient is not ready. Try startServiceConnection().")

    /**
     * Receives only PURCHASED purchases from updates that isOutOfAppPurchases decides were not
     * made by the waiting purchase flow.
     */
    interface OutOfAppPurchasesCallback {
        fun onPurchaseUpdated(purchases: List<Purchase>)
    }

    init {
        NUIStoreLog.dd("Create Google Billing Helper.")
    }

    /**
     * Stays null until setOutOfAppPurchasesCallback is called; while it is null, out-of-app
     * purchases are ignored.
     */
    private var outOfAppPurchasesCallback: OutOfAppPurchasesCallback? = null

    /**
     * Empty string until a config has been fetched, and again after destroy.
     */
    val countryCode: String
        get() = billingConfig?.countryCode ?: ""

    /**
     * Reports DISCONNECTED before the first startServiceConnection, so reading the lateinit client
     * never throws here.
     */
    val connectionState: Int
        get() = if (::billingClient.isInitialized) billingClient.connectionState else BillingClient.ConnectionState.DISCONNECTED

    /*
     * billing client will not be initialized until startServiceConnection() is called.
     * Therefore, be sure to check isReady() before using the billing client.
     * isReady() checks if connection is made successfully - proper setup
     */
    fun isReady(): Boolean {
        // Guards the lateinit client, which does not exist before startServiceConnection.
        if (!::billingClient.isInitialized) {
            return false
        }

        // Both the client flag and the CONNECTED state must hold.
        return billingClient.isReady && connectionState == BillingClient.ConnectionState.CONNECTED
    }

    // make sure current device supports subscriptions.
    private fun areSubscriptionsSupported(): Boolean {
        // With no ready client, no feature query is made and subscriptions count as unsupported.
        if (isReady()) {
            val billingResult =
                billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
            if (BillingClient.BillingResponseCode.OK != billingResult.responseCode) {
                NUIStoreLog.e(
                    Store.VENDOR,
                    "areSubscriptionsSupported() got an error.",
                    mapOf(StoreError to billingResult.toString()),
                )
            }
            // Only an OK response counts as supported; any other code is logged above and treated
            // as unsupported.
            return BillingClient.BillingResponseCode.OK == billingResult.responseCode
        }

        return false
    }

    // product from google play billing library
    // We need to query in both subs and inapp.
    private fun getSupportedProductType(): Queue<String> {
        // Returns a new queue on every call because the recursive queries poll and empty it. For
        // example, with subscriptions supported the queue is [INAPP, SUBS]; otherwise it is just
        // [INAPP].
        return if (areSubscriptionsSupported()) LinkedList(
            listOf(
                BillingClient.ProductType.INAPP,
                BillingClient.ProductType.SUBS
            )
        )
        else LinkedList(Collections.singleton(BillingClient.ProductType.INAPP))
    }

    // destroy billing client.
    fun destroy() {
        // Ends the connection and clears the config, but first resumes any waiting purchase
        // caller.
        NUIStoreLog.dd("Destroying the Billing Client.")
        // Resumes a purchase caller that is still suspended with a Failure, so it does not wait
        // forever; invokePurchaseUpdated also clears the stored request ids.
        if (purchaseResponseContinuation != null) {
            invokePurchaseUpdated(
                GoogleStorePurchaseResult.Failure(
                    NUIStoreErrors.googleStoreError(
                        NUIGoogleStoreErrorCodeConstants.Error,
                        "In destroy, finished abnormally.",
                    ),
                ),
            )
        }
        if (::billingClient.isInitialized) {
            billingClient.endConnection()
        }

        // After this, countryCode returns an empty string until a new config is fetched.
        billingConfig = null
    }

    /**
     * Builds a new client on every call and suspends until onBillingSetupFinished reports. It
     * returns success on OK, or the converted billing error otherwise.
     */
    suspend fun startServiceConnection(context: Context): Result<Unit> {
        NUIStoreLog.dd("Creating Billing Client.")
        // enablePendingPurchases lets purchases arrive in the PENDING state, which updatePurchases
        // handles separately.
        billingClient = BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases()
            .build()

        return suspendCancellableCoroutine { continuation ->

            billingClient.startConnection(
                object : BillingClientStateListener {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            NUIStoreLog.dd("Setup successful.")
                            // The caller is resumed before the config fetch, which runs in its own
                            // IO scope so the connection result is not delayed by it.
                            continuation.safeResume(Result.success(Unit))
                            // Update billing config
                            CoroutineScope(Dispatchers.IO).launch {
                                updateBillingConfig()
                            }
                        } else {
                            NUIStoreLog.dd("Setup finished. billingResult: $billingResult")
                            // On failure the caller gets the converted error, and destroy then
                            // ends the half-made connection and clears the config.
                            continuation.safeResume(
                                Result.failure(
                                    GoogleStoreErrorConverter.convertCode(billingResult),
                                ),
                            )
                            destroy()
                        }
                    }

                    // Nothing here reconnects; callers must call startServiceConnection again to
                    // get a working client.
                    override fun onBillingServiceDisconnected() {
                        NUIStoreLog.dd("Service disconnected.")
                    }
                },
            )
        }
    }

    /**
     * The config refresh is launched in the background, while the result is routed at once on the
     * listener's thread.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        CoroutineScope(Dispatchers.IO).launch {
            updateBillingConfig()
        }
        updatePurchases(billingResult, purchases)
    }

    // 외부 결제 진행으로 앱 아닌 다른 경로로 결제가 되었음을 확인 하는 로직
    private fun isOutOfAppPurchases(
        purchases: List<Purchase>?,
        continuation: CancellableContinuation<*>?,
    ): Boolean {
        // With no suspended purchase flow, any update must have come from outside the app.
        if (continuation == null) {
            NUIStoreLog.i(
                Store.VENDOR,
                "isOutOfAppPurchases:${true}, continuation:null",
            )
            return true
        }

        if (purchases.isNullOrEmpty()) {
            NUIStoreLog.i(
                Store.VENDOR,
                "isOutOfAppPurchases:${true}, purchases:null or empty",
            )
            return true
        }

        // Only the first purchase and its first product id are compared; any further purchases in
        // the list are not inspected.
        val purchase = purchases[0]
        val productId = purchase.products[0]
        val profileId = purchase.accountIdentifiers?.obfuscatedProfileId

        // Example: the request was for "a" but the purchase product is "b", so the update is
        // treated as out-of-app.
        if (productId != requestProductId) {
            NUIStoreLog.i(
                Store.VENDOR,
                "isOutOfAppPurchases:${true}, pid not equals. requestProductId:$requestProductId, productId:$productId",
            )
            return true
        }

        // An empty profile id from the purchase does not disqualify it; a non-empty one must equal
        // the stamp id set in initiatePurchaseFlow, and it also mismatches when no stamp id was
        // given.
        if (!profileId.isNullOrEmpty() && profileId != requestStampId) {
            NUIStoreLog.i(
                Store.VENDOR,
                "isOutOfAppPurchases:${true}, stampId not equals. requestStampId:$requestStampId, profileId:$profileId",
            )
            return true
        }

        return false
    }

    /**
     * Maps an OK response to Success, Pending or Unhandled for the waiting flow, or sends it to
     * the out-of-app callback. Cancels and errors go to handlePurchasesError.
     */
    private fun updatePurchases(
        billingResult: BillingResult,
        purchases: List<Purchase>?,
    ) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // 외부 결제이면,
                if (isOutOfAppPurchases(purchases, purchaseResponseContinuation)) {
                    // A waiting purchase flow, if there is one, is not resumed on this path; only
                    // the callback gets the PURCHASED items.
                    NUIStoreLog.d(
                        Store.VENDOR,
                        "onPurchasesUpdated() - Out Of App Purchases.",
                    )
                    // 콜백으로 보상 지급 요청.
                    outOfAppPurchasesCallback?.onPurchaseUpdated(filterGrantEntitlementOnPurchases(purchases.orEmpty()))
                    return
                }

                if (!purchases.isNullOrEmpty()) {
                    NUIStoreLog.dd("purchases item size:${purchases.size}")

                    // Todo: - 예외 처리 매끄럽게 변경 필요: 현재는 1개만 받는 것으로 가정.
                    val purchase = purchases[0]

                    // 구글에서 보내는 리스트를 여기서 처리.
                    when (purchase.purchaseState) {
                        // 결제가 완료 처리.
                        Purchase.PurchaseState.PURCHASED -> {
                            // The purchase is handed to the caller; consuming or acknowledging it
                            // is left to later consume or acknowledgePurchase calls.
                            NUIStoreLog.v("onPurchasesUpdated() - Successful purchase.")

                            // 성공한 아이템 전달.
                            invokePurchaseUpdated(GoogleStorePurchaseResult.Success(purchase))
                        }

                        // 보류 중 상태.
                        Purchase.PurchaseState.PENDING -> {
                            NUIStoreLog.v("onPurchasesUpdated() - the purchase is in a PENDING state.")
                            // The payment is not yet complete, so the caller gets Pending rather
                            // than Success.
                            invokePurchaseUpdated(GoogleStorePurchaseResult.Pending(purchase))
                        }

                        // 알 수 없는 상태
                        else -> {
                            NUIStoreLog.i(
                                Store.VENDOR,
                                "onPurchasesUpdated() - the purchase is in a unhandled state. state:${purchase.purchaseState}",
                            )
                            // Covers any other state, such as an unspecified one; the caller still
                            // gets the purchase, wrapped as Unhandled.
                            invokePurchaseUpdated(GoogleStorePurchaseResult.Unhandled(purchase))
                        }
                    }
                }
            }

            // 유저가 결제를 취소 처리
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                NUIStoreLog.v("onPurchasesUpdated() - User canceled the purchase.")
                // USER_CANCELED takes the direct Failure branch in handlePurchasesError.
                handlePurchasesError(billingResult)
            }

            else -> {
                // 에러 처리.
                NUIStoreLog.e(
                    Store.VENDOR,
                    "onPurchasesUpdated() - Got an error.",
                    mapOf(StoreError to billingResult.toString()),
                )
                // For in-app products this may turn into AlreadyOwned or Pending once
                // handlePurchasesError has checked the owned purchases.
                handlePurchasesError(billingResult)
            }
        }
    }

    /**
     * Decides the caller's result after a failed purchase update.
     */
    private fun handlePurchasesError(originalBillingResult: BillingResult) {
        // Subscriptions and user cancels skip the ownership check and fail with the converted
        // original error.
        if (isSubscriptionPurchases || originalBillingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            invokePurchaseUpdated(
                GoogleStorePurchaseResult.Failure(
                    GoogleStoreErrorConverter.convertCode(
                        originalBillingResult,
                    ),
                ),
            )
            return
        }

        // Runs in a launched coroutine because queryPurchases suspends; the caller is resumed
        // later from here through invokePurchaseUpdated.
        CoroutineScope(Dispatchers.IO).launch {
            // filterGranted is false so PENDING purchases stay in the list and can be reported as
            // Pending.
            val queryResult = queryPurchases(
                BillingClient.ProductType.INAPP,
                filterGranted = false,
            )

            if (queryResult.isSuccess) {
                // requestProductId is still set here because invokePurchaseUpdated has not yet run
                // for this request.
                val alreadyOwnedItem = queryResult.getOrThrow().firstOrNull {
                    requestProductId == it.products[0]
                }

                // The requested product is not owned, so the original error stands.
                if (alreadyOwnedItem == null) {
                    invokePurchaseUpdated(
                        GoogleStorePurchaseResult.Failure(
                            GoogleStoreErrorConverter.convertCode(
                                originalBillingResult,
                            ),
                        ),
                    )
                } else {
                    // A pending purchase of the same product becomes Pending; any other state
                    // counts as AlreadyOwned.
                    if (alreadyOwnedItem.purchaseState == Purchase.PurchaseState.PENDING) {
                        invokePurchaseUpdated(
                            GoogleStorePurchaseResult.Pending(alreadyOwnedItem),
                        )
                    } else {
                        invokePurchaseUpdated(
                            GoogleStorePurchaseResult.AlreadyOwned(alreadyOwnedItem),
                        )
                    }
                }
            }

            // queryPurchases 에서 오류가 발생 했을때 로그를 남기고 실패로 처리.
            queryResult.exceptionOrNull()?.let { error ->
                val storeError = error as NUIStoreError
                // When the ownership query fails, the caller gets the original billing error, not
                // the query error, which is only logged.
                NUIStoreLog.e(
                    Store.VENDOR,
                    "Failed dispatchPendingStateItemAlreadyOwned(queryPurchases()).",
                    mapOf(StoreError to storeError.toString()),
                )
                invokePurchaseUpdated(
                    GoogleStorePurchaseResult.Failure(
                        GoogleStoreErrorConverter.convertCode(
                            originalBillingResult,
                        ),
                    ),
                )
            }
        }
    }

    // todo: Enter logic to verify signature here.
    //  If there is additional logic to verify later, modify it here.
    private fun handlePurchase(purchase: Purchase): Purchase? {
        // The purchase is returned only when it is PURCHASED; PENDING and other states yield null.
        NUIStoreLog.d(
            Store.VENDOR,
            "Got a verified.",
            mapOf(StoreVendorTransaction to purchase.toString()),
        )
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            return purchase
        }

        return null
    }

    private fun filterGrantEntitlementOnPurchases(purchases: List<Purchase>?): List<Purchase> {
        // A null or empty input gives an empty list.
        if (purchases.isNullOrEmpty()) {
            return emptyList()
        }

        // Keeps the input order and drops every purchase that handlePurchase rejects.
        val validPurchases = mutableListOf<Purchase>()
        purchases.forEach { purchase ->
            handlePurchase(purchase)?.let {
                validPurchases.add(it)
            }
        }
        return validPurchases
    }

    // region purchases flow
    // Note that this continuation is set to nullable instead of lateinit.
    private var purchaseResponseContinuation: CancellableContinuation<GoogleStorePurchaseResult>? =
        null
    /**
     * Set by initiatePurchaseFlow and compared by isOutOfAppPurchases and handlePurchasesError;
     * cleared by invokePurchaseUpdated.
     */
    private var requestProductId: String? = null
    private var requestStampId: String? = null

    /**
     * Delivers a result to the suspended purchase caller at most once; it does nothing when
     * purchaseResponseContinuation is null.
     */
    private fun invokePurchaseUpdated(
        result: GoogleStorePurchaseResult,
    ) {
        val continuation = purchaseResponseContinuation ?: return
        // The continuation and request ids are cleared before resuming, so a later call, for
        // example from destroy, finds nothing to resume.
        purchaseResponseContinuation = null
        requestProductId = null
        requestStampId = null

        continuation.safeResume(result)
    }

    // endregion

    // region abstract
    suspend fun queryProductDetails(
        productIds: List<String>,
    ): Result<List<ProductDetails>> {
        // Query product details in both subs and inapp.
        val productTypes = getSupportedProductType()
        // A new queue is passed each time; the recursive overload consumes it.
        return queryProductDetails(productTypes, productIds, mutableListOf())
    }

    /**
     * Each step polls one product type, queries all productIds with that type, appends the results
     * and recurses until the queue is empty. For example, [INAPP, SUBS] makes two queries. The
     * first non-OK response aborts, and details already gathered are discarded.
     */
    private suspend fun queryProductDetails(
        requestProductTypes: Queue<String>,
        productIds: List<String>,
        productDetails: MutableList<ProductDetails>,
    ): Result<List<ProductDetails>> {
        // Readiness is checked again on every recursive step.
        if (!isReady()) return Result.failure(notInitializedError)

        // The config is refreshed on every step, so twice when both types are queried.
        updateBillingConfig()
        if (requestProductTypes.isEmpty()) return Result.success(productDetails)
        val productType = requestProductTypes.poll() ?: return Result.success(productDetails)

        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productIds.map { productId ->
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(productType)
                    .build()
            })
            .build()

        // The library call runs on the IO dispatcher.
        val response = withContext(Dispatchers.IO) {
            billingClient.queryProductDetails(queryProductDetailsParams)
        }

        val billingResult = response.billingResult
        val productDetailsList = response.productDetailsList

        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            NUIStoreLog.e(
                Store.VENDOR,
                "ProductDetailsResponse($productType) - Got an error.",
                mapOf(StoreError to billingResult.toString()),
            )
            return Result.failure(
                GoogleStoreErrorConverter.convertCode(
                    billingResult,
                ),
            )
        }
        NUIStoreLog.dd("Response from Query ProductDetails($productType). productDetailsList: $productDetailsList")
        // A null list adds nothing but still lets the recursion continue.
        productDetailsList?.let {
            productDetails.addAll(it)
        }
        return queryProductDetails(requestProductTypes, productIds, productDetails)
    }

    /**
     * Returns at once with Failure when not ready or NotAvailableSubscriptionOffer when there is
     * no offer. Otherwise it suspends until invokePurchaseUpdated resumes it, from
     * updatePurchases, handlePurchasesError or destroy.
     */
    suspend fun initiatePurchaseFlow(
        activity: Activity,
        productDetails: ProductDetails,
        obfuscatedAccountId: String?,
        obfuscatedProfileId: String?,
    ): GoogleStorePurchaseResult {
        // Returns without launching anything when the client is not ready.
        if (!isReady()) return GoogleStorePurchaseResult.Failure(notInitializedError)

        updateBillingConfig()
        NUIStoreLog.dd("Launching in-app purchase flow.")

        val productDetailsParamsList = mutableListOf<ProductDetailsParams>()

        // Must be set before launchBillingFlow, because handlePurchasesError reads it when the
        // result arrives.
        this@GoogleStoreBillingClientHelper.isSubscriptionPurchases = (productDetails.productType == BillingClient.ProductType.SUBS)

        // subscription 은 첫 번째 offer token 을 지정한다
        if (this@GoogleStoreBillingClientHelper.isSubscriptionPurchases) {
            val offerDetails = productDetails.subscriptionOfferDetails
            if (offerDetails.isNullOrEmpty()) {
                NUIStoreLog.e(
                    Store.VENDOR,
                    "unknown problem. can't request purchase flow.",
                )
                // No flow is launched, and the stored request ids and continuation are left
                // untouched.
                return GoogleStorePurchaseResult.NotAvailableSubscriptionOffer
            } else {
                // The first offer is always the one bought; other offers are never chosen here.
                val offerToken = offerDetails[0].offerToken

                val productDetailsParams =
                    ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(offerToken)
                        .build()
                productDetailsParamsList.add(productDetailsParams)
            }
        } else {
            val productDetailsParams =
                ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build()
            productDetailsParamsList.add(productDetailsParams)
        }

        val builder =
            BillingFlowParams.newBuilder()

        builder.setProductDetailsParamsList(productDetailsParamsList)

        // Flags the offer as personalized on the purchase screen.
        builder.setIsOfferPersonalized(true)

        // Null or empty ids are not sent.
        if (!obfuscatedAccountId.isNullOrEmpty()) {
            builder.setObfuscatedAccountId(obfuscatedAccountId)
        }

        if (!obfuscatedProfileId.isNullOrEmpty()) {
            builder.setObfuscatedProfileId(obfuscatedProfileId)
            // Remembered so isOutOfAppPurchases can match the purchase's profile id against it.
            requestStampId = obfuscatedProfileId
        }

        // Remember requested product id.
        requestProductId = productDetails.productId

        // The continuation is stored before launchBillingFlow, so the listener can find it when
        // the result arrives.
        return suspendCancellableCoroutine { continuation ->
            purchaseResponseContinuation = continuation
            billingClient.launchBillingFlow(activity, builder.build())
        }
    }

    /**
     * With filterGranted true, only PURCHASED items are returned; with false, every owned purchase
     * is returned, including PENDING ones.
     */
    suspend fun queryPurchases(
        productType: String,
        filterGranted: Boolean,
    ): Result<List<Purchase>> {
        if (!isReady()) return Result.failure(notInitializedError)

        updateBillingConfig()
        val queryPurchasesParams = QueryPurchasesParams.newBuilder()
            .setProductType(productType)
            .build()

        // ANR utility
        val purchaseResult = withContext(Dispatchers.IO) {
            // Runs the library call on the IO dispatcher.
            billingClient.queryPurchasesAsync(queryPurchasesParams)
        }
        NUIStoreLog.dd("Response from Query Purchases form ProductType($productType)")

        val billingResult = purchaseResult.billingResult
        val purchaseList = purchaseResult.purchasesList

        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            NUIStoreLog.e(
                Store.VENDOR,
                "Querying purchases($productType) got an error.",
                mapOf(StoreError to billingResult.toString()),
            )
            return Result.failure(
                GoogleStoreErrorConverter.convertCode(
                    billingResult,
                ),
            )
        }

        NUIStoreLog.dd("Querying purchases successful.")

        // Filtering happens only after an OK response.
        if (filterGranted) {
            return Result.success(filterGrantEntitlementOnPurchases(purchaseList))
        }

        return Result.success(purchaseList)
    }

    /**
     * Combines filtered purchases of every supported product type, INAPP first.
     */
    suspend fun queryPurchases(): Result<List<Purchase>> {
        val purchases = mutableListOf<Purchase>()
        return queryPurchases(getSupportedProductType(), purchases)
    }

    /**
     * Follows the same poll-and-recurse pattern as the product details query; the first failing
     * type aborts with its error, and earlier results are dropped.
     */
    private suspend fun queryPurchases(
        requestProductTypes: Queue<String>,
        purchaseList: MutableList<Purchase>,
    ): Result<List<Purchase>> {
        if (requestProductTypes.isEmpty()) return Result.success(purchaseList)
        val productType = requestProductTypes.poll() ?: return Result.success(purchaseList)

        // Each type goes through the public overload, so readiness and the config refresh are
        // checked for every type.
        val queryPurchasesResult = queryPurchases(productType, filterGranted = true)
        val exception = queryPurchasesResult.exceptionOrNull()
        if (exception != null) {
            NUIStoreLog.dd("Failed response from Query Purchases($productType)")
            return Result.failure(exception)
        }
        val purchases = queryPurchasesResult.getOrThrow()
        NUIStoreLog.dd("Success response from Query Purchases($productType). purchases: $purchases")

        if (purchases.isNotEmpty()) {
            purchaseList.addAll(purchases)
        }

        return queryPurchases(requestProductTypes, purchaseList)
    }

    // endregion

    // region consume
    suspend fun consume(purchaseToken: String): Result<String> {
        // Consumes the purchase and returns the token from the library's result, or the input
        // token when that result has none.
        if (!isReady()) return Result.failure(notInitializedError)

        updateBillingConfig()
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()

        // ANR utility
        val result = withContext(Dispatchers.IO) {
            billingClient.consumePurchase(consumeParams)
        }

        val billingResult = result.billingResult
        val token = result.purchaseToken ?: purchaseToken

        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            NUIStoreLog.e(
                Store.VENDOR,
                "Consume async got an error.",
                mapOf(StoreError to billingResult.toString()),
            )
            return Result.failure(
                GoogleStoreErrorConverter.convertCode(
                    billingResult,
                ),
            )
        }

        NUIStoreLog.dd("Consume async successful.")
        return Result.success(token)
    }

    /**
     * Acknowledges a purchase by its token; any non-OK response becomes the converted billing
     * error.
     */
    suspend fun acknowledgePurchase(purchaseToken: String): Result<Unit> {
        if (!isReady()) return Result.failure(notInitializedError)

        updateBillingConfig()
        val acknowledgePurchaseParams =
            AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build()

        // ANR utility
        val result = withContext(Dispatchers.IO) {
            billingClient.acknowledgePurchase(acknowledgePurchaseParams)
        }

        // The raw BillingResult is logged and converted; nothing else is stored on failure.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            // todo: 응답값 저장 필요할 경우 값 저장
            NUIStoreLog.e(
                Store.VENDOR,
                "Acknowledge async got an error.",
                mapOf(StoreError to result.toString()),
            )
            return Result.failure(
                GoogleStoreErrorConverter.convertCode(result),
            )
        }

        NUIStoreLog.dd("Acknowledge async successful.")
        return Result.success(Unit)
    }

    /**
     * Suspends until getBillingConfigAsync answers and always resumes with success, so a failed
     * fetch never fails the caller. It reads billingClient directly, so it needs
     * startServiceConnection to have assigned it.
     */
    suspend fun updateBillingConfig() {
        val params = GetBillingConfigParams.newBuilder()
            .build()
        return suspendCancellableCoroutine { continuation ->
            billingClient.getBillingConfigAsync(
                params,
                object : BillingConfigResponseListener {
                    override fun onBillingConfigResponse(
                        billingResult: BillingResult,
                        billingConfig: BillingConfig?,
                    ) {
                        // A non-OK response or a null config keeps the previous cached config.
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && billingConfig != null) {
                            this@GoogleStoreBillingClientHelper.billingConfig = billingConfig
                        }
                        continuation.resumeWith(Result.success(Unit))
                    }
                },
            )
        }
    }
    // endregion

    fun setOutOfAppPurchasesCallback(outOfAppPurchasesCallback: OutOfAppPurchasesCallback) {
        // Replaces any earlier callback; only one is held at a time.
        this.outOfAppPurchasesCallback = outOfAppPurchasesCallback
    }
}
