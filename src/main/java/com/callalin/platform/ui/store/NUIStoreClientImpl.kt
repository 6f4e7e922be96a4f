package com.callalin.platform.ui.store

import android.app.Activity
import com.callalin.core.android.NXPApplicationManager
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.core.utils.concurrent.NXPSerialJobManager
import com.callalin.core_ktx.store.NXPStoreErrorCodeConstants
import com.callalin.core_ktx.store.NXPStorePreference
import com.callalin.platform.ui.store.billing.NUIBillingHandler
import com.callalin.platform.ui.store.billing.NUIBillingServerlessHandler
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreItem
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.model.NUIVendorType
import com.callalin.platform.ui.store.ui.NUILoadingProgressBar
import com.callalin.platform.ui.store.ui.NUIStoreMultiQuantityPaymentCautionDialog
import com.callalin.platform.ui.store.ui.NUIStoreMultiQuantitySelectionDialog
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUIReviewVendor
import com.callalin.platform.ui.store.vendor.common.NUISubscriptionVendor
import com.callalin.platform.ui.store.vendor.common.NUITestSupportVendor
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class NUIStoreClientImpl : NUIStoreClientInterface,
    NUIStoreServerlessInterface,
    NUIStoreTestSupportClientInterface, NUIStoreViewDelegate, Disposable {

    override var deliveryVersion: Int = 0
    internal var needRestore: Boolean = false
    private var outOfAppPurchasesObserver: (() -> Unit)? = null
    override var storeInitialized: Boolean = false
    private val serialJobManager = NXPSerialJobManager()

    init {
        // The processor callback fires the observer only on the first change of needRestore from
        // false to true. Repeated events are ignored until restore clears the flag.
        NUIStoreOutOfAppPurchasesProcessor.setCallback {
            if (!needRestore) {
                needRestore = true
                dispatchOutOfAppPurchasesEvent()
            }
        }
    }

    // region : internal
    private fun dispatchOutOfAppPurchasesEvent() {
        // The observer is invoked only while a restore is pending. If none was registered yet,
        // setOutOfAppPurchasesObserver re-dispatches once initialization succeeds.
        if (needRestore) {
            outOfAppPurchasesObserver?.invoke()
        }
    }
    // endregion

    // region : getter
    override val vendorInitialized: Boolean
        get() = NUIVendorHolder.get.vendor.isReadyVendor()

    override val marketType: String
        get() = NUIVendorHolder.get.vendor.marketType

    override val vendorType: NUIVendorType
        get() = NUIVendorHolder.get.type
    // endregion

    //----------------------------------
    // region : NUIStoreClientInterface
    // ----------------------------------
    /**
     * @brief 상품 조회
     **/
    override suspend fun requestProducts(params: NUIProductsParams): Result<List<NUIStoreProduct>> {
        // Every store operation goes through the same serial job manager, so initialization and
        // billing calls never overlap between callers.
        return serialJobManager.submit {
            // initialize only returns NUIStoreError failures, so the cast holds for errors built
            // by stampInitialize and vendorInitialize.
            initialize().onFailure { error ->
                return@submit Result.failure(error as NUIStoreError)
            }

            NUIBillingHandler().requestProducts(params)
        }
    }

    /**
     * @brief 결제 진행
     **/
    override suspend fun requestPayment(
        activity: Activity,
        params: NUIPaymentParams
    ): Pair<NUIStoreError?, NUIStoreTransaction> {
        return serialJobManager.submit {
            val transaction = initialize().fold(onSuccess = {
                NUIBillingHandler().requestPayment(activity, params, this@NUIStoreClientImpl)
            }, onFailure = { error ->
                NUIStoreTransaction(
                    status = NUIStoreTransactionStatus.Failed,
                    products = params.products,
                    error = error as NUIStoreError,
                )
            })

            val context = activity.applicationContext
            var alertMessage: NUIStoreError? = null
            // Only delivery version 2 builds an alert message; under version 1 the first element
            // of the pair is always null. This reads the instance field set by stampInitialize,
            // while restore reads NUIStore.deliveryVersion.
            if (deliveryVersion == 2) {
                // A transaction without an error maps to code 0, which falls through to the status
                // check below.
                val errorCode = transaction.error?.code ?: 0
                val status = transaction.status
                val localizeErrors = NUIStoreLocalizedErrors(context)
                alertMessage = when (errorCode) {
                    NUIVendorErrorCodeConstants.PurchaseUserCancel.rawValue -> {
                        localizeErrors.vendorPurchaseUserCancelError(
                            transaction.error?.failureReason,
                            transaction.error?.underlyingError
                        )
                    }
                    NUIVendorErrorCodeConstants.ItemNotConsumed.rawValue -> {
                        localizeErrors.vendorItemNotConsumedError(transaction.error?.underlyingError)
                    }
                    NUIGoogleStoreErrorCodeConstants.PurchasePendingTransaction.rawValue -> {
                        localizeErrors.googlePurchasePendingTransactionError()
                    }
                    NXPStoreErrorCodeConstants.ExceedRetry.rawValue,
                    NUIStoreInnerErrorCodeConstants.CheckDeliveryForceStop.rawValue,
                    NUIStoreInnerErrorCodeConstants.InvalidDeliveryStatus.rawValue -> {
                        localizeErrors.billingPaymentDeliveryError(error = transaction.error)
                    }
                    else -> {
                        // No error code matched, so the status decides: PaymentCompleted and
                        // Finished give a success message, and any other status gives no alert.
                        when (status) {
                            NUIStoreTransactionStatus.PaymentCompleted,
                            NUIStoreTransactionStatus.Finished -> {
                                localizeErrors.billingDeliverySuccess()
                            }
                            else -> {
                                // skip
                                null
                            }
                        }
                    }
                }
            }
            Pair(alertMessage, transaction)
        }
    }

    /**
     * @brief 미지급 건 복구
     **/
    override suspend fun restore(
        activity: Activity,
        params: NUIRestoreParams
    ): Pair<NUIStoreError?, List<NUIStoreTransaction>> {
        return serialJobManager.submit {
            val transactions = initialize().fold(onSuccess = {
                NUIBillingHandler().restore(activity, params).apply {
                    // needRestore is cleared only after the billing handler returns, so a later
                    // out-of-app purchase can raise the observer event again.
                    needRestore = false
                }
            }, onFailure = {
                emptyList()
            })

            val context =
                activity.applicationContext ?: NXPApplicationManager.getInstance().applicationContext
            var alertMessage: NUIStoreError? = null
            if (NUIStore.deliveryVersion == 2) {
                // Counts transactions whose status is anything but Finished. For example, 3
                // transactions with 1 Finished give 2.
                val noFinishedCount = transactions.mapNotNull {
                    if (it.status == NUIStoreTransactionStatus.Finished) null else it
                }.size

                val localizeErrors = NUIStoreLocalizedErrors(context)
                // The branch order matters. An empty list is checked first so that 0 == 0 cannot
                // be read as "all failed". With 3 transactions, 3 unfinished means full failure, 1
                // or 2 means partial, and 0 means success.
                alertMessage = when {
                    transactions.isEmpty() -> {
                        localizeErrors.billingRestoreEmptyTransactions()
                    }
                    noFinishedCount == transactions.size -> {
                        localizeErrors.billingRestoreDeliveryError()
                    }
                    noFinishedCount != 0 -> {
                        localizeErrors.billingRestorePartialDeliveryError()
                    }
                    else -> {
                        localizeErrors.billingDeliverySuccess()
                    }
                }
            }
            Pair(alertMessage, transactions)
        }
    }

    override suspend fun setOutOfAppPurchasesObserver(observer: () -> Unit) {
        // The observer is stored before initialization, so a pending restore detected earlier is
        // delivered as soon as initialization succeeds.
        serialJobManager.submit {
            this@NUIStoreClientImpl.outOfAppPurchasesObserver = observer
            initialize().onSuccess {
                dispatchOutOfAppPurchasesEvent()
            }
        }
    }

    /**
     * @brief 구독관리
     **/
    override fun openSubscriptionManagement(activity: Activity, productId: String?) {
        (NUIVendorHolder.get.vendor as? NUISubscriptionVendor)?.openSubscriptionManagement(
            activity,
            productId
        )
    }

    override fun openPaymentMethodsManagement(activity: Activity) {
        (NUIVendorHolder.get.vendor as? NUISubscriptionVendor)?.openPaymentMethodsManagement(
            activity
        )
    }

    /**
     * @brief 구매 가능 여부
     **/
    override suspend fun checkPurchasableItem(
        clientId: String,
        userId: String,
        itemCode: String
    ): Result<NUIStoreItem> {
        // checkPurchasableItem bypasses the serial queue and initialization; it calls the stamp
        // check/country API directly with the ticket.
        val type = NXPStampApi.SdkApi.CheckCountry(NUIStore.ticket, clientId, userId, itemCode)
        return NXPStampApiService().checkCountry(NXPStampApi.Sdk(type)).fold(onSuccess = {
            NUIStoreLog.dd("[check/country - success] responseObject:$it")
            Result.success(NUIStoreItem(itemCode, it.isPurchasable))
        }, onFailure = {
            NUIStoreLog.e(
                Store.STAMP,
                "[check/country - fail]",
                mapOf(
                    NUIStoreLog.StoreFeatureKey.StoreError to "${(it as NXPError).toJsonString()}"
                )
            )
            Result.failure(NUIStoreErrors.stampError((it)))
        })
    }

    /**
     * @brief 인앱리뷰
     **/
    override fun requestStoreReview(activity: Activity) {
        (NUIVendorHolder.get.vendor as? NUIReviewVendor)?.requestStoreReview(activity)
    }
    // endregion

    // ----------------------------------
    // region : NUIStoreServerlessInterface
    // ----------------------------------
    override suspend fun finish(stampToken: String): Result<Unit> {
        return NUIBillingServerlessHandler().finish(stampToken)
    }
    // endregion

    // ----------------------------------
    // region : NUIStoreTestSupportClientInterface
    // ----------------------------------
    override suspend fun simulateOutOfAppPayment(
        activity: Activity,
        productId: String,
        isPromotion: Boolean
    ): Boolean {
        // Without a test-support vendor, the call returns false without initializing anything.
        return (NUIVendorHolder.get.vendor as? NUITestSupportVendor)?.let {
            serialJobManager.submit {
                initialize().onFailure {
                    return@submit false
                }
                // The progress bar covers the simulated payment and is hidden after the vendor
                // call returns.
                val progressBar = NUILoadingProgressBar().apply {
                    show(activity)
                }
                val ret = it.simulateOutOfAppPayment(
                    activity,
                    productId,
                    isPromotion
                )
                progressBar.hide()
                ret
            }
        } ?: false
    }

    override suspend fun clearTransactions() {
        (NUIVendorHolder.get.vendor as? NUITestSupportVendor)?.let {
            serialJobManager.submit {
                initialize().onFailure {
                    return@submit
                }
                it.clearTransactions()
            }
        }
    }
    // endregion

    // ----------------------------------
    // region : Disposable
    // ----------------------------------
    override fun dispose() {
        // dispose clears storeInitialized, so the next store call runs the stamp Enter request
        // again. Vendor readiness is not reset here.
        NUIStoreOutOfAppPurchasesProcessor.removeCallback()
        outOfAppPurchasesObserver = null
        storeInitialized = false
    }
    // endregion

    /**
     * @brief 스토어 최초 사용시 초기화 실행( stampInitialize / vendorInitialize )
     * 1. STAMP 서버의 Enter api 실행을 통해 성공 시 딜리버리 버전 정보 획득
     * 2. 현재 vendor 초기화 수행
     * @return Result.onSuccess : Unit
     *         Result.onFailure : NUIStoreError
     **/
    private suspend fun initialize(): Result<Unit> {
        // The stamp step runs first, so deliveryVersion and the one-store license key are set
        // before the vendor initializes.
        stampInitialize().onFailure {
            return Result.failure(it)
        }
        return vendorInitialize()
    }

    private suspend fun stampInitialize(): Result<Unit> {
        // Once Enter succeeds, later calls skip the network request. A failure leaves the flag
        // false, so the next call retries.
        if (storeInitialized) {
            return Result.success(Unit)
        }
        val clientId: String = NUIStore.clientId
        NUIStoreLog.dd("nexon-store sdk version:[3.0.2]")
        NUIStoreLog.dd("nexon-store initialize. clientId:$clientId, type:${NUIStore.marketType}")

        val sdkApi = NXPStampApi.SdkApi.Enter(
            NUIStore.ticket,
            NUIStore.marketType,
            clientId,
            NUIStore.packageName
        )
        return NXPStampApiService().enter(NXPStampApi.Sdk(sdkApi)).fold(onSuccess = {
            NUIStoreLog.dd("[enter - success] responseObject:$it")
            it.publicKeyData?.let {
                // The public key is stored only when the Enter response carries one; otherwise any
                // previously stored key is kept.
                NXPStorePreference.setLicenseKeyForOneStore(it)
            }
            deliveryVersion = if (it.isDeliveryV2) 2 else 1
            storeInitialized = true
            Result.success(Unit)
        }, onFailure = {
            NUIStoreLog.e(
                Store.STAMP,
                "[enter - fail]",
                mapOf(
                    NUIStoreLog.StoreFeatureKey.StoreError to "${(it as NXPError).toJsonString()}"
                )
            )
            Result.failure(NUIStoreErrors.stampError((it)))
        })
    }

    private suspend fun vendorInitialize(): Result<Unit> {
        // Readiness is asked of the vendor itself, so a vendor that is already ready is not
        // initialized twice.
        if (vendorInitialized) {
            return Result.success(Unit)
        }
        NUIStoreLog.dd("nexon-store vendor initialize. type:${NUIVendorHolder.get.vendor.name}")

        // Falls back to a store initialization error when no application context is available.
        val context = NXPApplicationManager.getInstance().applicationContext
        context ?: return Result.failure(
            NUIStoreErrors.storeInitializeFailError(failureReason = "Context is null.")
        )
        // The returns inside onFailure and onSuccess exit vendorInitialize itself, so the vendor's
        // result is turned into Result<Unit> in either case.
        return NUIVendorHolder.get.vendor.initialize(context).onFailure {
            NUIStoreLog.dd("onFailure : $it")
            return Result.failure(it)
        }.onSuccess {
            return Result.success(Unit)
        }
    }

    override suspend fun showMultiQuantityPaymentCautionDialog(
        activity: Activity,
        maxQuantity: Int
    ): Result<Unit> = suspendCancellableCoroutine {
        NUIStoreMultiQuantityPaymentCautionDialog.newInstance(activity).apply {
            setPurchaseButtonCallback { ->
                it.resume(Result.success(Unit))
            }

            // Cancelling is reported as a vendor purchase user-cancel error, the same kind that
            // requestPayment turns into a cancel alert.
            setCancelButtonCallback { ->
                it.resume(
                    Result.failure(
                        NUIStoreErrors.vendorPurchaseUserCancelError(
                            "Did not agree to payment cancellation.",
                        )
                    )
                )
            }
            // Uses the platform fragment manager of the activity together with a fixed tag.
            show(activity.fragmentManager, "NXPStoreMultiQuantityPaymentCautionDialog")
        }
    }

    override suspend fun showMultiQuantitySelectionDialog(
        activity: Activity,
        maxQuantity: Int
    ): Result<Int> = suspendCancellableCoroutine {
        // Resumes with the quantity chosen in the dialog, bounded by maxQuantity as passed to
        // newInstance.
        NUIStoreMultiQuantitySelectionDialog.newInstance(activity, maxQuantity).apply {
            setPurchaseButtonCallback { quantity ->
                it.resume(Result.success(quantity))
            }

            setCancelButtonCallback { ->
                it.resume(
                    Result.failure(
                        NUIStoreErrors.vendorPurchaseUserCancelError(
                            "Did not select quantity.",
                        )
                    )
                )
            }

            show(activity.fragmentManager, "NXPStoreMultiQuantitySelectionDialog")
        }
    }
}
