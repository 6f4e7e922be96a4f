/*
 * Gson turns the reply into a list of past purchases, each read from camelCase or snake_case keys;
 * price and currency have no alternates.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

/**
 * An absent histories key leaves an empty list.
 */
data class NXPStampPurchaseHistoriesResponse(
    val histories: List<PurchaseHistory> = listOf()
) : NXPStampResponseBase() {
    /**
     * Unlike the outer types, no field here has a default value.
     */
    data class PurchaseHistory(
        val price: String,
        val currency: String,

        @SerializedName(value = "productID", alternate = ["product_id"])
        val productID: String,

        @SerializedName(value = "purchaseDate", alternate = ["purchase_date"])
        val purchaseDate: Long,

        @SerializedName(value = "orderID", alternate = ["order_id"])
        val orderID: String,

        @SerializedName(value = "productName", alternate = ["product_name"])
        val productName: String,

        @SerializedName(value = "marketType", alternate = ["market_type"])
        val marketType: String,
    )
}
