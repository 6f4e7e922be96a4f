/*
 * Adapts a Samsung OwnedProductVo to the NUIVendorPurchase interface. Identity fields are copied
 * once at construction, while productType, restoreToken and purchaseData are recomputed on each
 * read. restoreToken unwraps a base64 JSON pass-through value to its stamp_id. purchaseData packs
 * the raw Samsung receipt into a base64 JSON payload.
 */
package com.callalin.platform.ui.store.vendor.samsung

import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.extensions.isBase64Encoded
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo
import org.json.JSONObject
import java.text.SimpleDateFormat

internal data class NUISamsungStoreOwnedPurchase(val original: OwnedProductVo) :
    NUIVendorPurchase {

    override val productId: String = original.itemId
    override val quantity: Int = 1
    override val vendorToken: String = original.purchaseId
    /**
     * Only a type of exactly "subscription" maps to AutoRenewable; any other value, including
     * null, is treated as Consumable.
     */
    override val productType: NUIProductType
        get() {
            return if (original.type == "subscription") NUIProductType.AutoRenewable else NUIProductType.Consumable
        }
    override val restoreToken: String
        get() {
            // Requires a non-null pass-through value, because the !! throws NullPointerException
            // otherwise.
            val passThroughParam = original.passThroughParam!!

            if (!passThroughParam.isBase64Encoded()) {
                // Base64 인코딩되지 않은 passThroughParam은 그대로 restoreToken으로 사용한다.
                return passThroughParam
            }

            // A decoded JSON object that has stamp_id returns that value. A decoded object without
            // it, or a decode or parse failure, ends with an empty string, and only the failure
            // case is logged. For example, the base64 of {"stamp_id":"S1"} gives S1.
            var exception: Throwable?
            try {
                val json = JSONObject(passThroughParam.base64DecodeStr())
                if (json.has("stamp_id")) {
                    return json.getString("stamp_id")
                }
                exception = null
            } catch (e: Throwable) {
                exception = e
            }

            if (exception != null) {
                NUIStoreLog.e(Store.VENDOR, "In getRestoreToken, exception:$exception")
            }
            return ""
        }

    private val packageName = ""

    /**
     * Parsed once at construction with the default locale and time zone. A purchaseDate whose
     * start does not match yyyy-MM-dd HH:mm:ss makes the constructor throw.
     */
    private val purchaseTime: Long =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(original.purchaseDate)?.time ?: 0L
    private val originalJson: String = original.jsonString
    private val itemType: String? = original.type
    private val purchaseId: String? = original.purchaseId
    private val paymentId: String? = original.paymentId
    private var purchaseState: Int = 0

    /**
     * For productId p1 the JSON is {"product_id":"p1","receipt":<raw json>,"quantity":1} before
     * encoding. The receipt is nested as a string, not as an object.
     */
    override val purchaseData: String
        get() {
            var jsonObj = JSONObject()
            jsonObj.put("product_id", productId)
            jsonObj.put("receipt", originalJson)
            jsonObj.put("quantity", quantity)
            return jsonObj.base64EncodeStr()
        }
}
