/*
 * Adapts a Samsung PurchaseVo to NUIVendorPurchase with a fixed quantity of 1. Fields are copied
 * at construction, and purchaseData builds a base64 JSON receipt on each read.
 */
package com.callalin.platform.ui.store.vendor.samsung

import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo
import org.json.JSONObject
import java.text.SimpleDateFormat

internal data class NUISamsungStorePurchase(val original: PurchaseVo) : NUIVendorPurchase {
    override val productId: String = original.itemId
    override val quantity: Int = 1
    override val vendorToken: String = original.purchaseId
    /**
     * Unlike the owned-purchase wrapper, this uses the pass-through value as it is, with no base64
     * decoding or stamp_id unwrapping.
     */
    override val restoreToken: String = original.passThroughParam
    override val productType: NUIProductType
        get() {
            return if (original.type == "subscription") NUIProductType.AutoRenewable else NUIProductType.Consumable
        }

    private val packageName = ""

    /**
     * Parsed at construction, so a purchaseDate whose start does not match yyyy-MM-dd HH:mm:ss
     * makes creating this object throw.
     */
    private val purchaseTime: Long =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(original.purchaseDate)?.time ?: 0L
    private val originalJson: String = original.jsonString
    private val itemType: String? = original.type
    private val purchaseId: String? = original.purchaseId
    private val paymentId: String? = original.paymentId
    private var purchaseState: Int = 0

    /**
     * Builds the same payload shape as the owned-purchase wrapper, so both kinds of purchase reach
     * consumers in one format.
     */
    override val purchaseData: String
        get() {
            val jsonObj = JSONObject()
            jsonObj.put("product_id", productId)
            jsonObj.put("receipt", originalJson)
            jsonObj.put("quantity", quantity)
            return jsonObj.base64EncodeStr()
        }
}
