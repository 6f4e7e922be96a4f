/*
 * Wraps the Samsung IapHelper so that product lookup, payment, consumption and owned-item queries
 * can be awaited as suspend calls that return a Result. startServiceConnection must run first: it
 * stores the helper in iapHelper, and each suspend method checks isReady and returns a
 * not-initialized failure until then. Each suspend method hands a listener to the helper and
 * suspends until that listener resumes the coroutine once, either with a success value or with an
 * ErrorVo mapped through SamsungStoreErrorConverter. queryPurchases runs owned items through
 * handlePurchase to keep only consumable ones, and destroy disposes the helper.
 */
package com.callalin.platform.ui.store.vendor.samsung.client

import android.content.Context
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.samsung.android.sdk.iap.lib.helper.HelperDefine
import com.samsung.android.sdk.iap.lib.helper.IapHelper
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo
import com.samsung.android.sdk.iap.lib.vo.ErrorVo
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo
import com.samsung.android.sdk.iap.lib.vo.ProductVo
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class SamsungStoreIAPHelper {

    // Samsung getOwnedList() takes product type
    private val productType: String = "item"

    // Returned while the IAP helper has not been set up yet
    private val notInitializedError =
        NUIStoreErrors.vendorNotInitializedError("IAPHelper is not ready. Try startServiceConnection().")

    init {
        NUIStoreLog.dd("Create SamsungStore IAP Helper.")

    }

    /**
     * Null until startServiceConnection assigns it; the suspend methods call it with !! only after
     * isReady has returned true.
     */
    private var iapHelper: IapHelper? = null

    /**
     * Passed to setOperationMode each time a helper is obtained, so requests use the production
     * operation mode.
     */
    private val IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION

    //-------------- 2. destroy: disposes the IAP helper --------------//
    fun destroy() {
        NUIStoreLog.dd("Destroying the IAP Client.")
        // When startServiceConnection never ran, the helper is null and this does nothing.
        iapHelper?.dispose()
    }

    //-------------- 3. startServiceConnection --------------//
    fun startServiceConnection(context: Context): Result<Unit> {
        // Replaces any earlier helper reference, and after this isReady reports true. As shown,
        // this method returns success on every call.
        iapHelper = IapHelper.getInstance(context)
        iapHelper!!.setOperationMode(IAP_MODE)

        return Result.success(Unit)
    }

    //-------------- 4 getProductsDetails --------------//
    suspend fun getProductsDetailsAsync(productIds: String): Result<List<ProductVo>> {
        // Fails at once without suspending, so no listener is registered while the helper is
        // missing.
        if (!isReady()) return Result.failure(notInitializedError)

        // Bridges the listener callback to the coroutine; each branch of the callback resumes once
        // and then returns, so the continuation is never resumed twice.
        return suspendCancellableCoroutine { continuation ->

            iapHelper!!.getProductsDetails(
                productIds,
                object : OnGetProductsDetailsListener {
                    override fun onGetProducts(
                        error: ErrorVo?,
                        productList: java.util.ArrayList<ProductVo>?
                    ) {
                        // An ErrorVo with code 0 counts as success and falls through to the list
                        // checks; only a non-null error with a nonzero code is a failure.
                        if (error != null && error.errorCode != 0) {
                            NUIStoreLog.e(
                                Store.VENDOR,
                                "Get ProductDetails Response($productType) - Got an error",
                                mapOf(NUIStoreLog.StoreFeatureKey.StoreError to error.dump())
                            )
                            continuation.resume(Result.failure(SamsungStoreErrorConverter.convertCode(error)))
                            return
                        }

                        if (productList == null) {
                            continuation.resume(Result.failure(SamsungStoreErrorConverter.convertCode(error!!)))
                            return
                        }

                        NUIStoreLog.dd("Response from Get ProductDetails($productType). productList: ${productList.map { "ProductVo(${it.dump()})" }}")

                        // iabProducts match with ProductsDetails
                        val iabProducts = productList.filter { productIds.contains(it.itemId) }

                        // productIds is a single string, so the filter keeps a product when its
                        // itemId occurs within that string; with productIds "gem,coin", a product
                        // "gem" is kept and a product "sword" is dropped.
                        continuation.resume(Result.success(iabProducts))
                    }
                },
            )

        }
    }

    //-------------- 5 call startPayment Flow --------------//
    suspend fun startPaymentFlow(productId: String, payload: String?): Result<PurchaseVo> {
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }

        return suspendCancellableCoroutine { continuation ->
            iapHelper!!.startPayment(
                productId,
                payload,
                object : OnPaymentListener {
                    override fun onPayment(error: ErrorVo?, purchase: PurchaseVo) {
                        // A user cancel (code 1) and any other error both resume with the
                        // converted failure; only the log level differs, verbose for a cancel and
                        // error otherwise.
                        if (error != null && error.errorCode != 0) {
                            // Error code 1: the user canceled the payment
                            if (error.errorCode == 1) {
                                NUIStoreLog.v("Start Payment Response - User canceled the purchase.")
                            } else {
                                NUIStoreLog.e(
                                    Store.VENDOR,
                                    "Start Payment Response - Got an error.",
                                    mapOf(NUIStoreLog.StoreFeatureKey.StoreError to error.dump())
                                )
                            }
                            // Callers tell a cancel apart from other failures only through the
                            // error that the converter returns.
                            continuation.resume(Result.failure(SamsungStoreErrorConverter.convertCode(error)))
                            return
                        }

                        NUIStoreLog.d(
                            Store.VENDOR,
                            "Response from Get Start Payment.",
                            mapOf(NUIStoreLog.StoreFeatureKey.StoreVendorTransaction to purchase.dump())
                        )

                        NUIStoreLog.v("Start Payment Response - Successful purchase.")

                        // Reached only when there is no error or the error code is 0; the purchase
                        // object from the callback is returned as given.
                        continuation.resume(Result.success(purchase))
                    }

                },
            )
        }
    }

    //-------------- 6 purchase filtering & consume async --------------//
    private fun handlePurchase(purchase: OwnedProductVo): OwnedProductVo? {
        NUIStoreLog.d(
            Store.VENDOR, "Got a verified.",
            mapOf(NUIStoreLog.StoreFeatureKey.StoreVendorTransaction to purchase.toString())
        )
        // Keeps the purchase only when isConsumable is exactly true; false or null gives null,
        // which queryPurchases uses to drop the item.
        return if (purchase.isConsumable == true) purchase else null
    }

    /**
     * The purchase ID goes to consumePurchasedItems unchanged, including null, and the listener
     * decides the result.
     */
    suspend fun consume(purchaseId: String?): Result<Unit> {
        if (!isReady()) return Result.failure(notInitializedError)

        return suspendCancellableCoroutine { continuation ->
            iapHelper!!.consumePurchasedItems(
                purchaseId,
                object : OnConsumePurchasedItemsListener {
                    override fun onConsumePurchasedItems(
                        result: ErrorVo?,
                        consumeList: java.util.ArrayList<ConsumeVo>?
                    ) {
                        // Same rule as the other listeners: a non-null result with a nonzero code
                        // ends the call with the converted failure.
                        if (result != null && result.errorCode != 0) {
                            NUIStoreLog.e(
                                Store.VENDOR,"Consume async got an error.",
                                mapOf(NUIStoreLog.StoreFeatureKey.StoreError to result.dump())
                            )
                            continuation.resume(Result.failure(SamsungStoreErrorConverter.convertCode(result)))
                            return
                        }

                        // A response with no error but with no consumed entries is treated as the
                        // item not being owned, which the log describes as already consumed.
                        if (consumeList.isNullOrEmpty()) {
                            NUIStoreLog.e(
                                Store.VENDOR,"In consume, purchase object not exist. Already consumed."
                            )
                            continuation.resume(Result.failure(NUIStoreErrors.vendorItemNotOwnedError("_consumeList is null or empty")))
                            return
                        }

                        NUIStoreLog.dd("Consume async successful.")
                        continuation.resume(Result.success(Unit))
                    }
                },
            )
        }
    }

    //-------------- 8 queryPurchases --------------//
    suspend fun queryPurchases(): Result<List<OwnedProductVo>> {
        // Fails before the owned-list request is sent when startServiceConnection has not run.
        if (!isReady()) return Result.failure(notInitializedError)

        return suspendCancellableCoroutine { continuation ->

            iapHelper!!.getOwnedList(
                productType,
                object : OnGetOwnedListListener {
                    override fun onGetOwnedProducts(
                        result: ErrorVo?,
                        ownedItemList: java.util.ArrayList<OwnedProductVo>?
                    ) {
                        if (result != null && result.errorCode != 0) {
                            NUIStoreLog.e(
                                Store.VENDOR,  "Querying purchases($productType) got an error.",
                                mapOf(NUIStoreLog.StoreFeatureKey.StoreError to result.dump())
                            )

                            continuation.resume(Result.failure(SamsungStoreErrorConverter.convertCode(result)))
                            return
                        }

                        NUIStoreLog.dd("Querying purchases successful.")

                        // Only consumable owned items are reported
                        val nonConsumable =
                            ownedItemList!!.filter { handlePurchase(it) != null }
                        // The result holds the owned items that handlePurchase kept; with item A
                        // consumable and item B not, only A is returned.
                        continuation.resume(Result.success(nonConsumable))
                    }
                },
            )
        }
    }

    //-------------- 11. isReady --------------//
    fun isReady(): Boolean {
        // True once startServiceConnection has stored a helper; it reflects only that reference,
        // not the state of the store service.
        return iapHelper!= null
    }
}
