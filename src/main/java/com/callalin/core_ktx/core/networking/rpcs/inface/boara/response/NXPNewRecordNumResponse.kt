/*
 * Holds the Boara badge reply: a count of new records, read from either a "result" or a "data"
 * JSON object, which defaults to zero.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.boara.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceResponseBase

data class NXPNewRecordNumResponse (
    @SerializedName(value = "result", alternate = arrayOf("data"))
    var result: Result = Result()
) : NXPInfaceResponseBase() {
    data class Result(
        val newRecordNum: Int = 0
    )
}
