package kr.co.callalin.npaccount.store

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.ProductDetails
import com.callalin.core_ktx.core.networking.NXPToyResult
import com.callalin.platform.store.billing.PurchaseData
import com.callalin.platform.ui.store.model.NUIPaymentInfo
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIPurchasableResult
import com.callalin.platform.ui.store.model.NUIRestoreParams
import kr.co.callalin.npaccount.billing.NXPBillingOutOfAppPurchasesObserver
import kr.co.callalin.npaccount.billing.NXPPaymentInfo
import kr.co.callalin.npaccount.billing.NXPPaymentInfoV2
import kr.co.callalin.npaccount.billing.NXPRestoreInfo

/**
 * Every asynchronous result arrives through a callback whose NXPToyResult may itself be null, so
 * callers must check it before use.
 */
interface NPStoreInterface {
    fun initializeIAP(context: Context)
    /**
     * productIds may contain null entries, and the result list may be null or hold null
     * ProductDetails.
     */
    fun requestProduct(
        context: Context,
        productIds: List<String?>,
        callback: (NXPToyResult<List<ProductDetails?>?>?) -> Unit
    )

    /**
     * check if the product can be purchased
     */
    fun checkPurchasableItem(
        itemCode: String,
        callback: (NXPToyResult<NUIPurchasableResult?>?) -> Unit
    )

    /**
     * Purchasing steps for using In App Purchase
     */
    fun requestPayment(
        activity: Activity,
        paymentInfo: NXPPaymentInfo,
        callback: (NXPToyResult<NUIPaymentInfo?>?) -> Unit
    )

    /**
     * Separate name instead of another overload, so it sits beside the two requestPayment variants
     * without a signature clash.
     */
    fun requestPaymentV2(
        activity: Activity,
        paymentInfo: NXPPaymentInfoV2,
        callback: (NXPToyResult<NUIPaymentInfo?>?) -> Unit
    )

    /**
     * Overload of requestPayment told apart only by NUIPaymentParams, so a null argument would not
     * resolve to a single overload.
     */
    fun requestPayment(
        activity: Activity,
        params: NUIPaymentParams,
        callback: (NXPToyResult<NUIPaymentInfo?>?) -> Unit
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
        callback: (NXPToyResult<List<PurchaseData?>?>?) -> Unit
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
        callback: (NXPToyResult<List<PurchaseData?>?>?) -> Unit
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
     * stampToken is non-null, and the result type is Void, so only success or error is reported.
     */
    fun finish(stampToken: String, callback: (NXPToyResult<Void?>?) -> Unit)
}
