/*
 * Gson reads a product's stock and purchase limits, accepting camelCase keys or the short
 * alternates remain_quantity, mq and restrict.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

/**
 * Missing keys leave zero and false.
 */
data class NXPStampProductInfoResponse(
    @SerializedName(value = "availableQuantity", alternate = ["remain_quantity"])
    val availableQuantity: Int = 0,

    @SerializedName(value = "multiQuantityEnabled", alternate = ["mq"])
    val multiQuantityEnabled: Boolean = false,

    @SerializedName(value = "restricted", alternate = ["restrict"])
    val restricted: Boolean = false,
): NXPStampResponseBase()
