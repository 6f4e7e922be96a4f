/*
 * Wraps the OneStore IAP PurchaseClient and turns each of its callback-based calls into a suspend
 * function that returns a Result, with SDK errors mapped by OneStoreErrorConverter.
 * startServiceConnection must run first: it builds the client with the license key and registers
 * this object as the purchase listener. The product query, purchase, consume, purchase query and
 * store-info calls each return the shared not-initialized error unless isReady holds. Purchases
 * take a different path from the other calls: launchPurchaseFlow stores its continuation in a
 * field, and onPurchasesUpdated later resumes it through invokePurchaseUpdated. handlePurchase is
 * the shared filter that keeps only purchase data in state 0.
 */
package com.callalin.platform.ui.store.vendor.one.client

import android.app.Activity
import android.content.Context
import com.gaa.sdk.iap.ConsumeListener
import com.gaa.sdk.iap.ConsumeParams
import com.gaa.sdk.iap.IapResult
import com.gaa.sdk.iap.ProductDetail
import com.gaa.sdk.iap.ProductDetailsListener
import com.gaa.sdk.iap.ProductDetailsParams
import com.gaa.sdk.iap.PurchaseClient
import com.gaa.sdk.iap.PurchaseClientStateListener
import com.gaa.sdk.iap.PurchaseData
import com.gaa.sdk.iap.PurchaseFlowParams
import com.gaa.sdk.iap.PurchasesUpdatedListener
import com.gaa.sdk.iap.QueryPurchasesListener
import com.gaa.sdk.iap.StoreInfoListener
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * licenseKey is handed to setBase64PublicKey each time startServiceConnection builds a client.
 */
internal class OneStorePurchaseClientHelper(
    private val licenseKey: String
) : PurchasesUpdatedListener {

    /**
     * Assigned only in startServiceConnection; destroy, connectionState and isReady check
     * isInitialized before touching it, and the suspend calls reach it only after passing the
     * isReady guard.
     */
    private lateinit var purchaseClient: PurchaseClient

    init {
        NUIStoreLog.dd("Create OneStore Purchase Helper.")
    }

    /**
     * Holds one pending purchase at a time: set by launchPurchaseFlow, and cleared either by
     * invokePurchaseUpdated just before it resumes or by destroy.
     */
    private var purchaseResponseContinuation: CancellableContinuation<Result<PurchaseData>>? = null
    /**
     * Reports 0 until a client has been built, so it can be read before startServiceConnection
     * without throwing.
     */
    val connectionState get(): Int = if (::purchaseClient.isInitialized) purchaseClient.connectionState else 0
    /**
     * All three conditions must hold, including connectionState equal to 2; a client that was
     * built but whose setup failed still has to pass the SDK's own checks here.
     */
    val isReady get(): Boolean = ::purchaseClient.isInitialized && purchaseClient.isReady && connectionState == 2

    /**
     * The same product type is used for product details, the purchase flow and the purchase query.
     */
    val productType get() = "inapp"

    /**
     * Built once at construction and returned by every isReady guard.
     */
    private val notInitializedError = NUIStoreErrors.vendorNotInitializedError(
        "PurchaseClient is not ready. Try startServiceConnection().")

    /**
     * Can be called before any connection exists. Once the continuation is cleared, a late
     * onPurchasesUpdated finds nothing pending and is dropped in invokePurchaseUpdated.
     */
    fun destroy() {
        NUIStoreLog.dd("Destroying the Purchase Client.")
        purchaseResponseContinuation = null
        if (::purchaseClient.isInitialized) {
            purchaseClient.endConnection()
        }
    }

    /*
    * @return Successful server connection. Failed error If the initialization fails, it is deleted.
    */
    suspend fun startServiceConnection(context: Context): Result<Unit> {
        NUIStoreLog.dd("Creating Purchase Client.")
        // Each call builds a new client that replaces the previous one; passing this as the
        // listener routes purchase results to onPurchasesUpdated.
        purchaseClient = PurchaseClient.newBuilder(context)
            .setListener(this)
            .setBase64PublicKey(licenseKey)
            .build()
        // Suspends until onSetupFinished reports success or failure.
        return suspendCancellableCoroutine<Result<Unit>> { cancellableContinuation ->
            purchaseClient.startConnection(object: PurchaseClientStateListener {
                override fun onSetupFinished(iapResult: IapResult) {
                    if (iapResult.isSuccess) {
                        NUIStoreLog.dd("Setup successful.")
                        cancellableContinuation.safeResume(Result.success(Unit))
                    } else {
                        NUIStoreLog.dd("Setup finished. iapResult: $iapResult")
                        cancellableContinuation.safeResume(Result.failure(OneStoreErrorConverter.convertCode(iapResult)))
                        // Runs after the failure has been delivered, so the caller still gets the
                        // converted error before the connection is ended.
                        destroy()
                    }
                }

                // A disconnect is only logged and no field is changed; later calls rely on isReady
                // reading the client's own state.
                override fun onServiceDisconnected() {
                    NUIStoreLog.dd("Service disconnected.")
                }
            })
        }
    }


    /**
     * Success needs a non-empty list, and only list[0] is examined. For example, with a success
     * and two purchases where the first is in state 1, the caller gets the unhandled-state
     * failure. Every other case ends in a failure from the converter, and response code 1 only
     * changes how it is logged.
     */
    override fun onPurchasesUpdated(iapResult: IapResult, list: MutableList<PurchaseData>?) {
        if (iapResult.isSuccess && list != null && list.isNotEmpty()) {
            NUIStoreLog.v("onPurchasesUpdated() - Successful purchase.")
            val purchase = list[0]
            val result = handlePurchase(purchase)
            if (result == null) {
                val errorMessage = "the purchase is in a unhandled state(${purchase.purchaseState})."
                invokePurchaseUpdated(Result.failure(NUIStoreErrors.vendorUnhandledError(errorMessage)))
            } else invokePurchaseUpdated(Result.success(result))
        } else {
            // Response code 1: the user canceled the purchase
            if (iapResult.responseCode == 1) {
                NUIStoreLog.v("onPurchasesUpdated() - User canceled the purchase.")
            } else {
                NUIStoreLog.e(Store.VENDOR,"onPurchasesUpdated() - Got an error",
                    mapOf(NUIStoreLog.StoreFeatureKey.StoreError to iapResult.toString()))
            }
            invokePurchaseUpdated(Result.failure(OneStoreErrorConverter.convertCode(iapResult)))
        }
    }

    /**
     * Only purchase data in the purchased state (0) is handled. This flag determines if the result is successful
     */
    internal fun handlePurchase(purchase: PurchaseData): PurchaseData? {
        NUIStoreLog.d(Store.VENDOR, "Got a verified.", mapOf(
            NUIStoreLog.StoreFeatureKey.StoreVendorTransaction to purchase.toString()))
        // State 0 returns the same object and any other state returns null. For example, a
        // purchase in state 1 becomes a failure in onPurchasesUpdated and is left out of
        // queryPurchases.
        return when(purchase.purchaseState) {
            0 -> purchase
            else -> null
        }
    }

    /**
     * Returns silently when nothing is pending. The field is cleared before resuming, so a
     * repeated callback cannot reach the same continuation again.
     */
    private fun invokePurchaseUpdated(result: Result<PurchaseData>) {
        val cont = purchaseResponseContinuation ?: return
        purchaseResponseContinuation = null
        cont.safeResume(result)
    }

    suspend fun queryProductDetails(productIdList: List<String>): Result<List<ProductDetail>> {
        // Fails fast without calling the SDK when the client is not ready.
        if (isReady.not()) return Result.failure(notInitializedError)

        val productDetailsParams = ProductDetailsParams.newBuilder()
            .setProductIdList(productIdList)
            .setProductType(productType)
            .build()

        return suspendCancellableCoroutine<Result<List<ProductDetail>>> { cont ->
            purchaseClient.queryProductDetailsAsync(productDetailsParams, ProductDetailsListener { iapResult, list ->
                if (iapResult.isSuccess) {
                    NUIStoreLog.dd("Response from Query ProductDetails(${productType}). productDetails: " + list)
                    // On success the SDK's list is returned as given, without filtering.
                    cont.resume(Result.success(list))
                } else {
                    NUIStoreLog.e(Store.VENDOR, "ProductDetailsResponse(${productType}) - Got an error.",
                        mapOf(NUIStoreLog.StoreFeatureKey.StoreError to iapResult.toString()))
                    cont.resume(Result.failure(OneStoreErrorConverter.convertCode(iapResult)))
                }
            })
        }
    }

    //region Make Purchases

    suspend fun launchPurchaseFlow(
        activity: Activity,
        productId: String,
        quantity: Int,
        developerPayload: String?,
        gameUserId: String?,
    ): Result<PurchaseData> {
        // Returns before storing any continuation, so a failed guard leaves no purchase pending.
        if (!isReady) return Result.failure(notInitializedError)

        val purchaseParams: PurchaseFlowParams.Builder = PurchaseFlowParams.newBuilder().apply {
            setProductId(productId)
            setProductName("")
            setProductType(productType)
            setPromotionApplicable(true)

            // Optional fields are set only when they have content. Quantity is set only above 1: a
            // quantity of 3 calls setQuantity(3), while 1, 0 or a negative value leave the
            // builder's default.
            if (!developerPayload.isNullOrEmpty()) {
                setDeveloperPayload(developerPayload)
            }
            if (!gameUserId.isNullOrEmpty()) {
                setGameUserId(gameUserId)
            }
            if (quantity > 1) {
                setQuantity(quantity)
            }
        }

        // The continuation is stored before the flow launches, so the callback can find it; the
        // result comes from onPurchasesUpdated, not from this call.
        return suspendCancellableCoroutine { cont ->
            purchaseResponseContinuation = cont
            purchaseClient.launchPurchaseFlow(activity, purchaseParams.build())
        }
    }

    //endregion

    /**
     * Consume an item for the user
     */
    suspend fun consume(purchase: PurchaseData): Result<PurchaseData> {
        if (isReady.not()) return Result.failure(notInitializedError)

        // The whole PurchaseData is passed to the SDK. On success, the caller gets back the
        // purchase data that the listener reports.
        val consumeParams = ConsumeParams.newBuilder().setPurchaseData(purchase).build()

        return suspendCancellableCoroutine<Result<PurchaseData>> { cont ->
            purchaseClient.consumeAsync(consumeParams, ConsumeListener { iapResult, purchaseData ->
                if (iapResult.isSuccess) {
                    NUIStoreLog.dd("Consume async successful.")
                    cont.resume(Result.success(purchaseData))
                } else {
                    NUIStoreLog.e(Store.VENDOR, "Consume async got an error.",
                        mapOf(NUIStoreLog.StoreFeatureKey.StoreError to iapResult.toString()))
                    cont.resume(Result.failure(OneStoreErrorConverter.convertCode(iapResult)))
                }
            })
        }
    }

    /**
     * Queries the user's purchases and returns only those in the purchased state.
     */
    suspend fun queryPurchases(): Result<List<PurchaseData>> {
        if (isReady.not()) return Result.failure(notInitializedError)

        return suspendCancellableCoroutine { cont ->
            purchaseClient.queryPurchasesAsync(
                productType, QueryPurchasesListener { iapResult, list ->
                if (iapResult.isSuccess) {
                    NUIStoreLog.dd("Querying purchases successful.")
                    // Every purchase passes through handlePurchase, which logs it and drops any
                    // not in state 0. For example, purchases in states 0, 1 and 0 yield a list of
                    // two.
                    val scope = list.mapNotNull { purchase -> handlePurchase(purchase) }
                    cont.resume(Result.success(scope))
                } else {
                    NUIStoreLog.e(Store.VENDOR, "Querying purchases($productType) got an error.",
                        mapOf(NUIStoreLog.StoreFeatureKey.StoreError to iapResult.toString()))
                    cont.resume(Result.failure(OneStoreErrorConverter.convertCode(iapResult)))
                }
            })
        }
    }

    /**
     * Call the store information of the user.
     */
    suspend fun getStoreInfo(): Result<String> {
        if (isReady.not()) return Result.failure(notInitializedError)

        return suspendCancellableCoroutine { cont ->
            purchaseClient.getStoreInfoAsync(StoreInfoListener { iapResult, code ->
                if (iapResult.isSuccess) {
                    NUIStoreLog.dd("Get StoreInfo successful.")
                    // On success the caller gets the code string that the listener reports.
                    cont.resume(Result.success(code))
                } else {
                    NUIStoreLog.e(Store.VENDOR, "Get StoreInfo got an error.",
                        mapOf(NUIStoreLog.StoreFeatureKey.StoreError to iapResult.toString()))
                    cont.resume(Result.failure(OneStoreErrorConverter.convertCode(iapResult)))
                }
            })
        }
    }
}
