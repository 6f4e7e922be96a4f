/*
 * Models a stamp restore reply as a list of transactions, each holding its stamp id, token, two
 * payload strings, a status and the products it covers.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

data class NXPStampRestoreResponse (
    @SerializedName(value = "restoreStamps", alternate = ["restore_stamps"])
    var restoreStamps: List<RestoreTransaction> = listOf()
): NXPStampResponseBase() {

    /**
     * One restored product and its count; quantity has no alternate key, so only the exact JSON
     * key "quantity" fills it, otherwise it stays 0.
     */
    data class RestoreProduct (
        @SerializedName(value = "productId", alternate = ["product_id"])
        var productId: String = "",
        var quantity: Int = 0
    )

    /**
     * A key absent from the JSON keeps its default here, so a missing field reads as an empty
     * string, 0 or an empty list.
     */
    data class RestoreTransaction (
        var products: List<RestoreProduct> = listOf(),
        @SerializedName(value = "txStatus", alternate = ["tx_status"])
        var txStatus: Int = 0,
        @SerializedName(value = "stampId", alternate = ["stamp_id"])
        var stampId: String = "",
        @SerializedName(value = "stampToken", alternate = ["stamp_token"])
        var stampToken: String = "",
        @SerializedName(value = "servicePayload", alternate = ["service_payload"])
        var servicePayload: String = "",
        @SerializedName(value = "stampPayload", alternate = ["stamp_payload"])
        var stampPayload: String = ""
    )

}
