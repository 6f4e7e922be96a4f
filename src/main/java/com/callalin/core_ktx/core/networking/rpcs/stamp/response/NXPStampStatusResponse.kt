/*
 * Reports the transaction status for one stamp id; a reply without txStatus or tx_status leaves
 * the status at 0.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

data class NXPStampStatusResponse (
    @SerializedName(value = "stampId", alternate = ["stamp_id"])
    var stampId: String = "",
    @SerializedName(value = "txStatus", alternate = ["tx_status"])
    var txStatus: Int = 0
): NXPStampResponseBase()
