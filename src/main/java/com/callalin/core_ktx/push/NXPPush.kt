/*
 * Sends push-notification events to the server: token registration, click acknowledgements,
 * receipt acks, push logs and upstream button actions. Every method builds a request object from
 * its arguments, creates a fresh NXPPushRequestManager and enqueues the request, expecting an
 * NXPEmptyResponse, so no state is kept between calls. Only registerPush and sendClickEventAck
 * pass the result to a caller. The other methods only log the outcome through ToyLog and return
 * nothing. sendPushLog is the one method that checks configuration first, and it skips the request
 * entirely when no analytics region host is set.
 */
package com.callalin.core_ktx.push

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.networking.rpcs.push.NXPPushRequestManager
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPPushAckRequest
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPPushClickRequest
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPPushLogRequest
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPRegisterTokenRequest
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPUpstreamRequest

object NXPPush {

    /**
     * The caller's callback is handed straight to the request manager, so this path logs nothing
     * itself and the caller sees success or failure directly.
     */
    fun registerPush(
        pushToken: String,
        npToken: String?,
        callback: NXPNetworkCallback<NXPEmptyResponse>
    ) {
        // The service id, country and locale are read from shared config and preferences at call
        // time, so they reflect whatever was stored before this call.
        val appId = NXPApplicationConfigManager.getInstance().serviceId
        // Kotlin's toString on a nullable value yields the text "null" when npToken is null, so
        // the request always receives a non-null String.
        val npToken = npToken.toString()
        val country =
            NXToyCommonPreferenceController.getInstance().country
        val locale =
            NXToyCommonPreferenceController.getInstance().locale

        val request = NXPRegisterTokenRequest(appId, pushToken, npToken, country, locale)
        val requestManager = NXPPushRequestManager()
        requestManager.enqueue(request, NXPEmptyResponse::class.java, callback)

    }

    /**
     * Logs the outcome, then forwards it to the optional callback. With the default null callback
     * the call only logs.
     */
    fun sendClickEventAck(
        pushId: String,
        messageId: String,
        callback: NXPNetworkCallback<NXPEmptyResponse>? = null
    ) {
        val request = NXPPushClickRequest(pushId, messageId)
        val requestManager = NXPPushRequestManager()

        requestManager.enqueue(
            request,
            NXPEmptyResponse::class.java,
            object : NXPNetworkCallback<NXPEmptyResponse> {
                override fun onSuccess(response: NXPEmptyResponse) {
                    ToyLog.d(Push.PUSH, "sendClickEventAck was successful. response:$response")
                    // The safe call lets the default null callback skip forwarding while still
                    // logging.
                    callback?.onSuccess(response)
                }

                override fun onFailure(nxpError: NXPError) {
                    ToyLog.e(Push.PUSH, "sendClickEventAck error: ${nxpError.toJsonString()}")
                    callback?.onFailure(nxpError)
                }
            })
    }

    /**
     * Ack를 서버에 전송한다.
     * @param message: Map of push message
     */
    fun sendAck(message: Map<String, Any>) {

        // The whole message map goes into the request unchanged. The caller has no callback, so a
        // failed ack is visible only in the error log.
        val request = NXPPushAckRequest(message)
        val requestManager = NXPPushRequestManager()
        requestManager.enqueue(
            request,
            NXPEmptyResponse::class.java,
            object : NXPNetworkCallback<NXPEmptyResponse> {
                override fun onSuccess(response: NXPEmptyResponse) {
                    ToyLog.d(Push.PUSH, "handlePushReceiveEvent request was successful. response:$response")
                }

                override fun onFailure(nxpError: NXPError) {
                    ToyLog.e(Push.PUSH, "sendAck error:${nxpError.toJsonString()}")
                }
            }
        )
    }

    /**
     * The npsn default is evaluated on each call. It is the user id of the valid session, or "0"
     * when there is no valid session.
     */
    fun sendPushLog(
        logObject: Map<String, Any>,
        npsn: String = NXToySessionManager.getInstance().validSession?.userId ?: "0",
        message: Map<String, Any>? = null,
    ) {
        val analyticsRegionHost = NXPApplicationConfigManager.getInstance().analyticsRegionHost
        // An empty host means nothing is enqueued and only a debug line is written, so the caller
        // cannot tell the log was skipped.
        if (analyticsRegionHost.isEmpty()) {
            ToyLog.d(Push.PUSH, "SendPushLog was not proceed due to NexonAnalytics was not set")
            return
        }

        // The request takes its arguments in the order logObject, message, npsn, which differs
        // from this method's parameter order.
        val request = NXPPushLogRequest(logObject, message, npsn)
        val requestManager = NXPPushRequestManager()

        requestManager.enqueue(
            request,
            NXPEmptyResponse::class.java,
            object : NXPNetworkCallback<NXPEmptyResponse> {
                override fun onSuccess(response: NXPEmptyResponse) {
                    ToyLog.d(Push.PUSH, "handle toyPushLog request was successful. response:$response")
                }

                override fun onFailure(nxpError: NXPError) {
                    ToyLog.e(Push.PUSH, "sendPushLog error:${nxpError.toJsonString()}")
                }
            }
        )
    }

    /**
     * Sends a button's upstream action with the button info and the originating message to the
     * given url. The outcome is only logged.
     */
    fun sendUpstream(url: String, buttonInfo: Map<String, Any>, message: Map<String, Any>) {
        val request = NXPUpstreamRequest(url, buttonInfo, message)
        val requestManager = NXPPushRequestManager()
        requestManager.enqueue(
            request,
            NXPEmptyResponse::class.java,
            object : NXPNetworkCallback<NXPEmptyResponse> {
                override fun onSuccess(response: NXPEmptyResponse) {
                    ToyLog.d(Push.PUSH, "handleUpstreamAction request was successful. response:$response")
                }
                override fun onFailure(nxpError: NXPError) {
                    // Failures here are logged under the RICH_PUSH category, while success is
                    // logged under PUSH.
                    ToyLog.e(Push.RICH_PUSH, "sendUpstream error:${nxpError.toJsonString()}")
                }
            }
        )
    }
}
