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
 * Every asynchronous result arrives through a callback as an NXToyResult subclass carrying the
 * error code, text and detail.
 */
interface NPStoreInterface {
    fun initializeIAP(context: Context)
    /**
     * productIds may contain null entries, and the result list may be null or hold null
     * ProductDetails.
     */
    fun requestProduct(
        context: Context,
        productIds: List<String>,
        callback: (NXToyRequestProductsResult) -> Unit
    )

    /**
     * check if the product can be purchased
     */
    fun checkPurchasableItem(
        itemCode: String,
        callback: (NXToyBillingCheckPurchasableItemResult) -> Unit
    )

    /**
     * Purchasing steps for using In App Purchase
     */
    fun requestPayment(
        activity: Activity,
        paymentInfo: NXPPaymentInfo,
        callback: (NXToyBillingResult) -> Unit
    )

    /**
     * Separate name instead of another overload, so it sits beside the two requestPayment variants
     * without a signature clash.
     */
    fun requestPaymentV2(
        activity: Activity,
        paymentInfo: NXPPaymentInfoV2,
        callback: (NXToyBillingResult) -> Unit
    )

    /**
     * Overload of requestPayment told apart only by NUIPaymentParams, so a null argument would not
     * resolve to a single overload.
     */
    fun requestPayment(
        activity: Activity,
        params: NUIPaymentParams,
        callback: (NXToyBillingResult) -> Unit
    )


    /**
     * Restore purchased data
     *
     * @param restoreInfo entity contained information about restore
     * @param callback result for restoring purchased data
     */
    fun restore(
        activity: Activity?,
        restoreInfo: NXPRestoreInfo?,
        showProgressIndicator: Boolean,
        callback: (NXToyBillingResult) -> Unit
    )

    /**
     * Restore purchased data
     *
     * @param params params contained about restore
     * @param callback result for restoring purchased data
     */
    fun restore(
        activity: Activity?,
        params: NUIRestoreParams,
        callback: (NXToyBillingResult) -> Unit
    )

    /**
     * Registers an observer for purchases made outside the app
     */
    fun setOutOfAppPurchaseObserver(
        context: Context,
        observer: NXPBillingOutOfAppPurchasesObserver
    )

    fun openSubscriptionManagement(activity: Activity, productId: String?)

    fun openPaymentMethodsManagement(activity: Activity)

    fun requestStoreReview(activity: Activity)

    /**
     * stampToken is non-null; the result reports only success or error.
     */
    fun finish(stampToken: String, callback: (NXToyBillingResult) -> Unit)
}
