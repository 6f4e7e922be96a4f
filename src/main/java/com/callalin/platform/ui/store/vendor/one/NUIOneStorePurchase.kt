/*
 * Wraps a ONE store PurchaseData and a market code as NUIVendorPurchase. Nullable identifiers
 * default to "" at construction. restoreToken and purchaseData are recomputed on every read.
 */
package com.callalin.platform.ui.store.vendor.one

import com.gaa.sdk.iap.PurchaseData
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase

import org.json.JSONObject

data class NUIOneStorePurchase(val original: PurchaseData, val storeCode: String) : NUIVendorPurchase {
    override val productId = original.productId ?: ""
    /**
     * Reported as Consumable whatever was bought.
     */
    override val productType: NUIProductType
        get() = NUIProductType.Consumable
    override val quantity: Int = original.quantity
    override val vendorToken: String = original.purchaseToken ?: ""
    /**
     * Takes the first comma-separated part of the developer payload, e.g. "abc,xyz" gives "abc". A
     * null payload is caught, logged and yields "".
     */
    override val restoreToken: String
        get() {
            return try {
                original.developerPayload!!.split(",")[0]
            } catch (t: Throwable) {
                NUIStoreLog.e(Store.VENDOR, "In getRestoreToken, exception:$t")
                ""
            }
        }
    /**
     * Puts purchaseId under "order_id", the raw receipt JSON, the quantity and the market code
     * into JSON, then encodes it with base64EncodeStr. As a getter, it can use private fields
     * declared below.
     */
    override val purchaseData: String
        get() = JSONObject()
            .put("order_id", purchaseId)
            .put("product_id", productId)
            .put("receipt", originalJson)
            .put("quantity", quantity)
            .put("onestore_market", storeCode)
            .base64EncodeStr()


    /**
     * Copied once from the wrapped purchase at construction.
     */
    private val packageName = original.packageName ?: ""
    private val purchaseTime = original.purchaseTime
    private val purchaseState = original.purchaseState
    private val originalJson = original.originalJson ?: ""
    private val signature: String = original.signature
    private val orderId: String = original.orderId
    private val purchaseId: String = original.purchaseId
    private val purchaseToken: String = original.purchaseToken

}
