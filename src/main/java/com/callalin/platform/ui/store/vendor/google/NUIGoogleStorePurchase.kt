package com.callalin.platform.ui.store.vendor.google

import com.android.billingclient.api.Purchase
import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.callalin.platform.ui.store.vendor.common.NUIVendorSubscription
import org.json.JSONObject

data class NUIGoogleStorePurchase(
    val type: String,
    val original: Purchase,
) : NUIVendorPurchase, NUIVendorSubscription {

    /**
     * Only the first product id of the purchase is used.
     */
    override val productId: String = original.products[0] ?: ""
    override val quantity: Int = original.quantity

    /**
     * originalId and vendorToken both return the purchase token.
     */
    override val originalId: String = original.purchaseToken

    override val isAcknowledged: Boolean = original.isAcknowledged

    override val isAutoRenewing: Boolean = original.isAutoRenewing

    private val packageName: String = original.packageName

    private val purchaseTime: Long = original.purchaseTime

    private val purchaseState: Int = original.purchaseState

    private val originalJson: String = original.originalJson

    private val signature: String = original.signature

    private val isSubscription = "subs" == type

    val orderId: String = original.orderId ?: ""

    private val purchaseToken: String = original.purchaseToken

    override val restoreToken: String
        get() = obfuscatedProfileId ?: getStampIdFromDeveloperPayload(original.developerPayload)

    override val productType: NUIProductType
        get() = if (isSubscription) NUIProductType.AutoRenewable else NUIProductType.Consumable

    override val purchaseData: String
        get() {
            // Before encoding, the object holds order_id (an empty string when orderId is
            // missing), product_id, the whole originalJson string as receipt, and quantity as a
            // number. The object is then passed through base64EncodeStr.
            val jsonObject = JSONObject().apply {
                put("order_id", orderId)
                put("product_id", productId)
                put("receipt", originalJson) // It is original json containing token.
                put("quantity", quantity)
            }

            return jsonObject.base64EncodeStr()
        }

    override val vendorToken: String
        get() = purchaseToken

    @Suppress("NUI_UNUSED", "unused")
    val obfuscatedAccountId: String?
        get() = original.accountIdentifiers?.obfuscatedAccountId

    val obfuscatedProfileId: String?
        get() = original.accountIdentifiers?.obfuscatedProfileId

    /**
     * Runs the payload through base64DecodeStr, parses it as JSON, and returns stamp_id if
     * present, otherwise subscription_id. Any exception in the block is logged. Like a payload
     * that has neither key, an exception ends in an empty string.
     */
    private fun getStampIdFromDeveloperPayload(developerPayload: String): String {
        runCatching {
            val jsonObject = JSONObject(developerPayload.base64DecodeStr())
            if (jsonObject.has("stamp_id")) {
                return jsonObject.getString("stamp_id")
            } else if (jsonObject.has("subscription_id")) {
                return jsonObject.getString("subscription_id")
            }
        }.onFailure {
            NUIStoreLog.e(Store.VENDOR, "In getStampIdFromDeveloperPayload, exception:$it")
        }

        return ""
    }
}
