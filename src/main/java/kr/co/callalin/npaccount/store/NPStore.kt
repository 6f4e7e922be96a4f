package kr.co.callalin.npaccount.store

import android.app.Activity
import android.content.Context
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import kr.co.callalin.npaccount.auth.result.NXToyBillingCheckPurchasableItemResult
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult
import kr.co.callalin.npaccount.billing.NXPBillingOutOfAppPurchasesObserver
import kr.co.callalin.npaccount.billing.NXPPaymentInfo
import kr.co.callalin.npaccount.billing.NXPPaymentInfoV2
import kr.co.callalin.npaccount.billing.NXPRestoreInfo

/**
 * Facade that forwards every call to the single NPStoreAndroidImpl object, so all NPStore
 * instances share one store state.
 */
class NPStore : NPStoreForAndroid, NPStoreForTestSupport {

    /**
     * Initializing steps required to use In App Purchase
     *
     * @param context pass application context
     */
    override fun initializeIAP(context: Context) {
        getStore().initializeIAP(context)
    }

    /**
     * Query products from the store
     *
     * @param context pass application context
     * @param productIds the products to query
     * @param callback result for requesting Product
     */
    override fun requestProduct(
        context: Context,
        productIds: List<String>,
        callback: (NXToyRequestProductsResult) -> Unit
    ) {
        getStore().requestProduct(context, productIds, callback)
    }

    /**
     * check if the product can be purchased
     */
    override fun checkPurchasableItem(
        itemCode: String,
        callback: (NXToyBillingCheckPurchasableItemResult) -> Unit
    ) {
        getStore().checkPurchasableItem(itemCode, callback)
    }

    /**
     * Purchasing steps for using In App Purchase
     */
    override fun requestPayment(
        activity: Activity,
        paymentInfo: NXPPaymentInfo,
        callback: (NXToyBillingResult) -> Unit
    ) {
        getStore().requestPayment(activity, paymentInfo, callback)
    }


    /**
     * Same callback shape as requestPayment but takes NXPPaymentInfoV2; the choice of overload is
     * made by argument type.
     */
    override fun requestPaymentV2(
        activity: Activity,
        paymentInfo: NXPPaymentInfoV2,
        callback: (NXToyBillingResult) -> Unit
    ) {
        getStore().requestPaymentV2(activity, paymentInfo, callback)
    }

    /**
     * Purchasing steps for using In App Purchase
     */
    override fun requestPayment(
        activity: Activity,
        params: NUIPaymentParams,
        callback: (NXToyBillingResult) -> Unit
    ) {
        getStore().requestPayment(activity, params, callback)
    }

    /**
     * Restore purchased data
     *
     * @param restoreInfo entity contained information about restore
     * @param callback result for restoring purchased data
     */
    override fun restore(
        activity: Activity?,
        restoreInfo: NXPRestoreInfo?,
        showProgressIndicator: Boolean,
        callback: (NXToyBillingResult) -> Unit
    ) {
        getStore().restore(activity, restoreInfo, showProgressIndicator, callback)
    }

    /**
     * Restore purchased data
     *
     * @param params params contained about restore
     * @param callback result for restoring purchased data
     */
    override fun restore(
        activity: Activity?,
        params: NUIRestoreParams,
        callback: (NXToyBillingResult) -> Unit
    ) {
        getStore().restore(activity, params, callback)
    }

    /**
     * Registers an observer for purchases made outside the app
     */
    override fun setOutOfAppPurchaseObserver(
        context: Context,
        observer: NXPBillingOutOfAppPurchasesObserver
    ) {
        getStore().setOutOfAppPurchaseObserver(context, observer)
    }

    /**
     * productId is nullable and is passed through as given; this class does not check it.
     */
    override fun openSubscriptionManagement(activity: Activity, productId: String?) {
        getStore().openSubscriptionManagement(activity, productId)
    }

    override fun openPaymentMethodsManagement(activity: Activity) {
        getStore().openPaymentMethodsManagement(activity)
    }

    override fun requestStoreReview(activity: Activity) {
        getStore().requestStoreReview(activity)
    }

    /**
     * Forwards the stamp token unchanged; the callback carries no value beyond success or error.
     */
    override fun finish(stampToken: String, callback: (NXToyBillingResult) -> Unit) {
        getStore().finish(stampToken, callback)
    }

    /**
     * Releases the shared backing store; calls made afterwards reach the same disposed object.
     */
    override fun dispose() {
        getStore().dispose()
    }

    /**
     * Quietly does nothing when the backing store does not implement NPStoreForTestSupport,
     * because of the safe cast.
     */
    override fun setActivityForDebug(activity: Activity?) {
        (getStore() as? NPStoreForTestSupport)?.setActivityForDebug(activity)
    }

    /**
     * Always returns the same object, so dispose on one NPStore affects every other NPStore
     * instance as well.
     */
    private fun getStore(): NPStoreForAndroid {
        return NPStoreAndroidImpl
    }
}
