/*
 * Holds the stamp id and token returned by a stamp purchase call, read from either camelCase or
 * snake_case JSON keys.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

data class NXPStampPurchaseResponse (
    @SerializedName(value = "stampId", alternate = ["stamp_id"])
    var stampId: String = "",
    @SerializedName(value = "stampToken", alternate = ["stamp_token"])
    var stampToken: String = ""
): NXPStampResponseBase()
