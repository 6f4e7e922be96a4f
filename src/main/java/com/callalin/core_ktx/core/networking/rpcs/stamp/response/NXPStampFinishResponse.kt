/*
 * Gson reads the finish-step reply from stampToken or stamp_token; the token stays empty if
 * neither key arrives.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

data class NXPStampFinishResponse(
    @SerializedName(value = "stampToken", alternate = ["stamp_token"])
    var stampToken: String = ""
): NXPStampResponseBase()
