/*
 * Asks the server whether a batch notice exists for a community. It passes the request to the Bolt
 * request manager, and the caller's callback receives the typed response or the error.
 */
package com.callalin.core_ktx.operate.batchnotice

import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.operate.request.NXPExistBatchNoticeRequest
import com.callalin.core_ktx.core.networking.rpcs.operate.response.NXPExistBatchNoticeResponse

class NXPBatchNotice {
    companion object {
        fun fetchBatchNotice(
            communityId: Long,
            callback: NXPNetworkCallback<NXPExistBatchNoticeResponse>
        ) {
            val request = NXPExistBatchNoticeRequest(communityId)
            // A new manager is built for each call, and the same callback object becomes its
            // result handler. The clazz argument names the response type that the callback is
            // declared for.
            NXPBoltRequestManager().enqueue(
                request = request,
                resultHandler = callback,
                clazz = NXPExistBatchNoticeResponse::class.java
            )
        }
    }
}
