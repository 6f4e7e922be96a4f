/*
 * Adapts the NUIStore billing layer to the SDK's NXToy result types. Most entry points first check
 * the session's login type, build NUI params using a system type taken from the authentication
 * environment, and launch a coroutine on the main dispatcher. There they await the store call and
 * turn its outcome into an NXToy result through the private createBy overloads and
 * makeBillingResult, then hand that result to the caller's callback. Payment and restore each have
 * an info-based overload that builds NUI params and delegates to a params overload. The params
 * overload also reports the purchase to NXPNXAds and empties the transaction list when the store's
 * delivery version is 2. The object keeps no state of its own; it reads session, config and store
 * from their singletons on each call.
 */
package kr.co.callalin.npaccount.store

import android.app.Activity
import android.content.Context

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreServerlessInterface
import com.callalin.platform.ui.store.model.NUIBillingPlan
import com.callalin.platform.ui.store.model.NUIPaymentMode
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreItem
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreSystemType
import com.callalin.platform.ui.store.model.NUIStoreTransaction

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kr.co.callalin.npaccount.auth.result.NXToyBillingCheckPurchasableItemResult
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingDiscount
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingPeriod
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingPrice
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingProduct
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingStoreItem
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingSubscriptionIntroductory
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction
import kr.co.callalin.npaccount.billing.NXPBillingOutOfAppPurchasesObserver
import kr.co.callalin.npaccount.billing.NXPPaymentInfo
import kr.co.callalin.npaccount.billing.NXPPaymentInfoV2
import kr.co.callalin.npaccount.billing.NXPPaymentProduct
import kr.co.callalin.npaccount.billing.NXPRestoreInfo
import kr.co.callalin.npaccount.nxads.NXPNXAds

/**
 * Holds no fields. Every member reads its inputs from NXToySessionManager,
 * NXPApplicationConfigManager or NUIStore when called, so results always reflect the current
 * session and store.
 */
internal object NPStoreAndroidImpl: NPStoreForAndroid, NPStoreForTestSupport {

    /**
     * GAMANIA maps to Gamania and every other environment maps to Universal. The environment is
     * read on each call, not cached, so a change applies to the next request that builds params.
     */
    internal fun getSystemType(): NUIStoreSystemType {
        return when(NXPService.authenticationEnvironment) {
            NXPAuthenticationEnvironment.GAMANIA -> NUIStoreSystemType.Gamania
            else -> NUIStoreSystemType.Universal
        }
    }

    /**
     * Delegates directly to the NUIStore companion, with no login check and no coroutine.
     */
    override fun initializeIAP(context: Context) {
        NUIStore.Companion.initializeIAP(context)
    }

    /**
     * Needs no logged-in session, unlike payment, restore and checkPurchasableItem.
     */
    override fun requestProduct(
        context: Context,
        productIds: List<String>,
        callback: (NXToyRequestProductsResult) -> Unit
    ) {
        // Each call creates a fresh scope on the main dispatcher, so the callback runs on the main
        // thread. Nothing here keeps or cancels that scope.
        CoroutineScope(Dispatchers.Main).launch {
            val params = NUIProductsParams.Builder(productIds, getSystemType()).build()
            val store = NUIStore.store
            // A Result from the store carries either a failure or a value, so exactly one of the
            // two branches below calls the callback.
            store.requestProducts(params).also { result ->
                result.onFailure { error ->
                    error as NUIStoreError
                    // The failure is cast to NUIStoreError, and its code, description and failure
                    // reason are copied into the error constructor together with the product
                    // request tag.
                    callback(
                        NXToyRequestProductsResult(
                            error.code,
                            error.errorDescription,
                            error.failureReason,
                            NXToyRequestTag.BillingRequestProduct.value
                        )
                    )
                }
                result.onSuccess { successResult ->
                    callback(
                        NXToyRequestProductsResult().apply {
                            this.requestTag = NXToyRequestTag.BillingRequestProduct.value
                            // Each NUIStoreProduct goes through createBy(NUIStoreProduct), and the
                            // store's order is kept.
                            this.result.products = successResult.map { createBy(it) }

                            ToyLog.d(Store.SDK, "billingRequestProducts result:$this")
                        }
                    )
                }
            }
        }
    }

    override fun checkPurchasableItem(
        itemCode: String,
        callback: (NXToyBillingCheckPurchasableItemResult) -> Unit
    ) {
        // The login check runs before the parameter check, so a logged-out caller gets
        // TOYSERVER_AUTH_NOT_VALID even when itemCode is empty. Both early failures call the
        // callback synchronously on the caller's thread.
        if (loginType == NXToyLoginType.LoginTypeNotLogined.value) {
            callback(
                NXToyBillingCheckPurchasableItemResult(
                    NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,
                    "not logged in user",
                    "not logged in user"
                )
            )
            return
        }

        if (itemCode.isEmpty()) {
            callback(
                NXToyBillingCheckPurchasableItemResult(
                    NXToyErrorCode.PARAMETER_INVALID_ERR.code,
                    "Parameter is invalid.",
                    "Parameter is invalid."
                )
            )
            return
        }
        // The user id is captured before launching, while the client id is read inside the
        // coroutine. Only the user id is therefore fixed at the moment of the call.
        val userId = NXToySessionManager.getInstance().session.userId
        CoroutineScope(Dispatchers.Main).launch {
            val clientId = NXPApplicationConfigManager.getInstance().clientId
            val store = NUIStore.store
            store.checkPurchasableItem(
                clientId,
                userId,
                itemCode
            ).also { result ->
                result.onFailure { error ->
                    error as NUIStoreError
                    callback(
                        NXToyBillingCheckPurchasableItemResult(
                            error.code,
                            error.errorDescription,
                            error.failureReason
                        )
                    )
                }
                result.onSuccess { successResult ->
                    callback(
                        NXToyBillingCheckPurchasableItemResult().apply {
                            // A success fills only result.item. Error fields keep the no-argument
                            // constructor's defaults.
                            this.result.item = createBy(successResult)
                        }
                    )
                }
            }
        }
    }

    override fun requestPayment(
        activity: Activity,
        paymentInfo: NXPPaymentInfo,
        callback: (NXToyBillingResult) -> Unit
    ) {
        if (loginType == NXToyLoginType.LoginTypeNotLogined.value) {
            callback(
                NXToyBillingResult(
                    NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,
                    "not logged in user",
                    "not logged in user",
                    NXToyRequestTag.BillingPayment.value
                )
            )
            return
        }
        val userId = NXToySessionManager.getInstance().session.userId
        // The force unwrap throws NullPointerException on the calling thread if
        // createPaymentParams returns null. No callback is made in that case.
        val params = paymentInfo.createPaymentParams(userId, getSystemType())!!
        requestPayment(activity, params, callback)

    }

    override fun requestPaymentV2(
        activity: Activity,
        paymentInfo: NXPPaymentInfoV2,
        callback: (NXToyBillingResult) -> Unit
    ) {
        if (loginType == NXToyLoginType.LoginTypeNotLogined.value) {
            callback(
                NXToyBillingResult(
                    NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,
                    "not logged in user",
                    "not logged in user",
                    NXToyRequestTag.BillingPayment.value
                )
            )
            return
        }
        val userId = NXToySessionManager.getInstance().session.userId
        // Follows the same path as the NXPPaymentInfo overload; only the info type that builds the
        // params differs.
        val params = paymentInfo.createPaymentParams(userId, getSystemType())!!
        requestPayment(activity, params, callback)
    }

    /**
     * Does no login check itself. Callers that pass params directly skip the session test done by
     * the info-based overloads.
     */
    override fun requestPayment(
        activity: Activity,
        params: NUIPaymentParams,
        callback: (NXToyBillingResult) -> Unit
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            val store = NUIStore.store
            val result = store.requestPayment(activity, params)
            // The store returns a pair: first an optional store-level error, then the single
            // transaction that is wrapped in a one-element list.
            val error = result.first as NUIStoreError?
            val transaction = result.second as NUIStoreTransaction
            makeBillingResult(listOf(transaction), NXToyRequestTag.BillingPayment).apply {
                // A transaction error overwrites the result's code and text, and errorDetail
                // becomes the error's toString.
                transaction.error?.let { error ->
                    this.errorCode = error.code
                    this.errorText = error.errorDescription
                    this.errorDetail = error.toString()
                }
                // Ads tracking runs before the delivery-version step below, so it still sees the
                // transaction list.
                NXPNXAds.trackingAdsPurchase(activity.applicationContext, this)
                // Delivery version 2 reports no transactions, only the store error
                if (NUIStore.deliveryVersion == 2) {
                    this.result.billingTransactions = listOf()
                    // Under version 2 the store error overrides only code and text; errorDetail
                    // keeps any transaction error string. For example, transaction error code A
                    // with store error code B ends with errorCode B and errorDetail describing A.
                    if (error != null) {
                        this.errorCode = error.code
                        this.errorText = error.errorDescription
                    }
                }
                ToyLog.d(Store.SDK, "billingRequestPayment with PaymentInfo result:$this")
            }.run(callback)
        }

    }

    /**
     * Converts an NUIStoreProduct into the SDK product model, filling type, validity, pricing,
     * subscription period and any introductory offers.
     */
    private fun createBy(product: NUIStoreProduct):NXToyBillingProduct {
        val item = NXToyBillingProduct()
        // Consumable becomes "inapp" and AutoRenewable becomes "subscription"; any other product
        // type becomes "unknown".
        item.type = when(product.type){
            NUIProductType.Consumable -> "inapp"
            NUIProductType.AutoRenewable -> "subscription"
            else -> "unknown"
        }
        // The Boolean is stored as an Int: true becomes 1 and false becomes 0.
        item.valid = product.valid.let { valid -> if(valid) 1 else 0 }
        item.productId = product.id
        item.localizedTitle = product.localizedTitle
        item.localizedDescription = product.localizedDescription
        item.localizedPrice = product.localizedPrice
        item.priceAmountMicros = product.priceAmountMicros
        item.priceCurrencyCode = product.priceCurrencyCode
        // Stays null when the product has no subscription period. The period's unit is stored by
        // its enum name.
        item.subscriptionPeriod = product.subscriptionPeriod?.let { period ->
            NXToyBillingPeriod(period.numberOfPeriods, period.unit.name)
        }

        // When the offer map is present but empty, an empty NXToyBillingSubscriptionIntroductory
        // is still returned, not null.
        item.subscriptionIntroductory = product.subscriptionIntroductory?.let {introductories ->
            val introductory = NXToyBillingSubscriptionIntroductory()

            // Each payment mode fills its own slot. A mode outside the three handled below is
            // skipped, and its converted discount is discarded.
            introductories.entries.forEach { (paymentMode, offer) ->
                val period = NXToyBillingPeriod(offer.period.numberOfPeriods, offer.period.unit.name)
                val cycles = offer.cycles
                // An offer without a price yields a discount whose price is null.
                val price = offer.price?.let { price ->
                    NXToyBillingPrice(price.localizedPrice, price.priceAmountMicros, price.priceCurrencyCode)
                }

                val discount = NXToyBillingDiscount(period, cycles, price)

                when(paymentMode) {
                    NUIPaymentMode.PayUpFront -> introductory.payUpFront = discount
                    NUIPaymentMode.PayAsYouGo -> introductory.payAsYouGo = discount
                    NUIPaymentMode.FreeTrial -> introductory.freeTrial = discount
                    else -> { }
                }
            }

            introductory
        }
        return item
    }

    /**
     * A null restoreInfo is replaced by a default NXPRestoreInfo, and a null activity is passed
     * through unchanged.
     */
    override fun restore(
        activity: Activity?,
        restoreInfo: NXPRestoreInfo?,
        showProgressIndicator: Boolean,
        callback: (NXToyBillingResult) -> Unit
    ) {
        if (loginType == NXToyLoginType.LoginTypeNotLogined.value) {
            callback(
                NXToyBillingResult(
                    NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,
                    "not logged in user",
                    "not logged in user",
                    NXToyRequestTag.BillingRestore.value
                )
            )
            return
        }
        val userId = NXToySessionManager.getInstance().session.userId
        val info = restoreInfo ?: NXPRestoreInfo()
        // Throws NullPointerException, with no callback, if createRestoreParams returns null.
        val params = info.createRestoreParams(userId, showProgressIndicator, getSystemType())!!
        restore(activity, params, callback)
    }

    /**
     * Does no login check of its own, like the params overload of requestPayment.
     */
    override fun restore(
        activity: Activity?,
        params: NUIRestoreParams,
        callback: (NXToyBillingResult) -> Unit
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            val store = NUIStore.store
            val result = store.restore(activity, params)
            // Unlike payment, the second element of the pair is the whole list of restored
            // transactions.
            val error = result.first as NUIStoreError?
            val transactions = result.second as List<NUIStoreTransaction>
            makeBillingResult(transactions, NXToyRequestTag.BillingRestore).apply {
                // Tracking uses the application context and is skipped when that context is null,
                // so an activity is never needed here.
                NXPApplicationManager.getInstance().applicationContext?.let { context ->
                    NXPNXAds.trackingAdsPurchase(context, this)
                }
                // Delivery version 2 reports no transactions, only the store error
                if (NUIStore.deliveryVersion == 2) {
                    // Empties the transactions and copies the store error's code and text, the
                    // same way the payment path does.
                    this.result.billingTransactions = listOf()
                    if (error != null) {
                        this.errorCode = error.code
                        this.errorText = error.errorDescription
                    }
                }
                ToyLog.d(Store.SDK, "billingRestore with RestoreInfo result:$this")
            }.run(callback)

        }
    }

    /**
     * Registration happens inside a main-dispatcher coroutine, so it may complete after this
     * method returns. The observer gets no purchase data, only the onPurchasesUpdated signal.
     */
    override fun setOutOfAppPurchaseObserver(
        context: Context,
        observer: NXPBillingOutOfAppPurchasesObserver
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            val store = NUIStore.store
            store.setOutOfAppPurchasesObserver {
                observer.onPurchasesUpdated()
            }
        }
    }

    /**
     * Runs directly on the current store with no login check; a null productId is passed through
     * unchanged.
     */
    override fun openSubscriptionManagement(
        activity: Activity,
        productId: String?
    ) {
        NUIStore.store.openSubscriptionManagement(activity, productId)
    }

    override fun openPaymentMethodsManagement(
        activity: Activity
    ) {
        NUIStore.store.openPaymentMethodsManagement(activity)
    }

    override fun requestStoreReview(activity: Activity) {
        NUIStore.store.requestStoreReview(activity)
    }

    /**
     * Only stores that implement NUIStoreServerlessInterface can finish a transaction by stamp
     * token.
     */
    override fun finish(stampToken: String, callback: (NXToyBillingResult) -> Unit) {
        val store = NUIStore.store
        // Any other store yields null here, which leads to the synchronous not-supported callback
        // below.
        val serverless = if (store is NUIStoreServerlessInterface) {
            store
        } else {
            null
        }
        // This callback runs on the caller's thread with an empty detail string, before any
        // coroutine is launched.
        if (serverless == null) {
            callback(
                NXToyBillingResult(
                    NXToyErrorCode.BILLING_STORE_NOT_SUPPORT_ERR.code,
                    "Not support.",
                    "",
                    NXToyRequestTag.BillingFinish.value
                )
            )
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            // On success the transaction carries only the given stamp token and the Finished
            // state; every other field keeps its default value.
            val billingResult = serverless.finish(stampToken).fold(
                onSuccess = {
                    val transaction = NXToyBillingTransaction()
                    transaction.stampToken = stampToken
                    transaction.state = NXToyBillingTransaction.State.Finished
                    NXToyBillingResult().apply {
                        this.requestTag = NXToyRequestTag.BillingFinish.value
                        this.result.billingTransactions = listOf(transaction)
                    }
                },
                onFailure = { error ->
                    error as NUIStoreError
                    NXToyBillingResult(
                        error.code,
                        error.errorDescription,
                        error.failureReason,
                        NXToyRequestTag.BillingFinish.value
                    )
                }
            )
            // The callback is called once, inside the coroutine, on the main thread.
            callback(billingResult)
        }
    }

    override fun dispose() {
        // Delegates teardown to NUIStore.
        NUIStore.dispose()
    }

    override fun setActivityForDebug(activity: Activity?) {
         // Sets the store's debug activity; null is passed through unchanged.
         NUIStore.activityForDebug = activity
    }

    /**
     * Read from the session on every access, so each login check sees the current session type.
     */
    private val loginType: Int
        get() = NXToySessionManager.getInstance().session.type

    /**
     * Copies only the purchasable flag and the item code.
     */
    private fun createBy(storeItem: NUIStoreItem): NXToyBillingStoreItem {
        val item = NXToyBillingStoreItem()
        item.isPurchasable = storeItem.isPurchasable
        item.itemCode = storeItem.itemCode
        return item
    }

    /**
     * Converts one store transaction into the SDK model, including its products, a state derived
     * from the store status and any per-transaction error.
     */
    private fun createBy(transaction: NUIStoreTransaction): NXToyBillingTransaction {
        val billingTransaction = NXToyBillingTransaction()
        // The state is looked up by the store status's raw value.
        billingTransaction.state = NXToyBillingTransaction.State.getStateFromValue(transaction.status.rawValue)
        billingTransaction.products = transaction.products.map { paymentProduct ->
            val product = NXPPaymentProduct()
            product.productId = paymentProduct.productId
            product.quantity = paymentProduct.quantity
            product
        }
        // The single-product convenience fields are set only when there is exactly one product. A
        // transaction with products [(A, 2)] gives productId A and quantity 2, while [(A, 1), (B,
        // 1)] or an empty list gives an empty productId and quantity 0.
        if (transaction.products.size == 1) {
            val product = transaction.products.first()
            billingTransaction.quantity = product.quantity
            billingTransaction.productId = product.productId
        } else {
            billingTransaction.quantity = 0
            billingTransaction.productId = ""
        }
        // Only Subscription maps to Subscription; every other billing plan is reported as Inapp.
        billingTransaction.type = when(transaction.type) {
            NUIBillingPlan.Subscription -> NXToyBillingTransaction.Type.Subscription
            else -> NXToyBillingTransaction.Type.Inapp
        }
        billingTransaction.stampId = transaction.stampId
        billingTransaction.stampToken = transaction.stampToken
        billingTransaction.servicePayload = transaction.servicePayload

        // Writes into the transaction's existing error object; when there is no store error, that
        // object is left unchanged.
        transaction.error?.let { error ->
            billingTransaction.error.code = error.code
            billingTransaction.error.message = error.errorDescription
            billingTransaction.error.description= error.toString()
        }

        return billingTransaction
    }

    /**
     * Used by payment and restore. It sets only the tag and the converted transactions, keeping
     * their order, so top-level error fields start at the no-argument defaults and callers
     * overwrite them.
     */
    internal fun makeBillingResult(transactions: List<NUIStoreTransaction>, requestTag: NXToyRequestTag): NXToyBillingResult {
        return NXToyBillingResult().apply {
            this.requestTag = requestTag.value
            this.result.billingTransactions = transactions.map { transaction -> createBy(transaction) }
        }
    }


}
