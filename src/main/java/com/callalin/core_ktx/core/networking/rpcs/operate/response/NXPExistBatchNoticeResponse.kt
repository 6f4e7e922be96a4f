/*
 * Bolt-based response with one nested result whose isExist flag defaults to false when absent.
 */
package com.callalin.core_ktx.core.networking.rpcs.operate.response

import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase

data class NXPExistBatchNoticeResponse(
    val result: Result = Result()
) : NXPBoltResponseBase() {
    data class Result(
        val isExist: Boolean = false,
    )
}
