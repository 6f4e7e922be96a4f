/*
 * Waits for a purchased stamp's delivery to finish by polling its status from one suspending call.
 * start registers the tracker for process lifecycle events, saves the caller's continuation and
 * starts an NUIPollingHandler, which calls back into fetch for each request and into
 * onReceiveEvent with each result. A Finished status, an unexpected status, a request failure,
 * running out of retries or the process being paused all go through dispatchResult. dispatchResult
 * stops polling, unregisters the observer and resumes the caller once with a status and an
 * optional error.
 */
package com.callalin.platform.ui.store.billing.delivery

import com.callalin.core.android.NXPProcessLifecycleCallbackManager
import com.callalin.core.android.NXPProcessLifecycleObserver
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampStatus
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampStatusResponse
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class NUIBillingDeliveryTracker(private val stampId: String)
    : NUIPollingRequestFetcher<NXPStampStatusResponse>,
    NUIPollingReceiver<NXPStampStatusResponse>,
    NXPProcessLifecycleObserver
{

    // Set only while polling runs; stop sets it back to null.
    private var pollingHandler: NUIPollingHandler<NXPStampStatusResponse>? = null

    // Held until dispatchResult resumes it and null afterwards, so later results reach no caller.
    private var trackerContinuation: Continuation<Pair<NXPStampStatus, NUIStoreError?>>? = null
    // Nothing is returned directly: the caller stays suspended until dispatchResult resumes this
    // continuation with the final status and error.
    suspend fun start() = suspendCoroutine<Pair<NXPStampStatus, NUIStoreError?>> { continuation ->
        NUIStoreLog.dd("[stamp delivery] start tracking...")
        // 맨먼저 background로 나가는지를 리스너 등록한다.
        val processLifeCycleCallbackManager = NXPProcessLifecycleCallbackManager.getInstance()
        processLifeCycleCallbackManager.addProcessLifecycleObserver(this)
        trackerContinuation = continuation
        val pollingFrequencySecs = 2L
        val retryCount = 5
        // With 2-second spacing and 5 retries, a run that sees only Verified fetches at about 2,
        // 4, 6, 8 and 10 seconds, plus request time. After one more 2-second wait, the handler
        // reports exceedRetryError at about 12 seconds.
        pollingHandler = NUIPollingHandler(this, this, pollingFrequencySecs, retryCount)
        pollingHandler?.let {
            // The first fetch waits 2 seconds, so a pause within that time ends tracking before
            // any request is made.
            it.start(2_000)
        }
    }

    private fun stop() {
        NUIStoreLog.dd("[stamp delivery] stop tracking...")
        val processLifeCycleCallbackManager = NXPProcessLifecycleCallbackManager.getInstance()
        processLifeCycleCallbackManager.removeProcessLifecycleObserver(this)
        // Cancels the polling coroutine; when this runs from inside onReceiveEvent, that coroutine
        // ends at its next delay or withContext instead of fetching again.
        pollingHandler?.stop()
        pollingHandler = null
    }

    private fun dispatchResult(status: NXPStampStatus, error: NUIStoreError?) {
        // Stopping comes first so that no further fetch starts once a result has been chosen.
        stop()
        NUIStoreLog.dd("[stamp delivery] dispatch result...")
        val billingDeliveryStatus = status
        val billingDeliveryError = error
        // The continuation is cleared before resuming so it is resumed only once.
        val continuation = trackerContinuation
        trackerContinuation = null
        continuation?.resume(billingDeliveryStatus to billingDeliveryError)
    }

    /**
     * NUIPollingReceiver
     */
    override fun onReceiveEvent(result: Result<NXPStampStatusResponse>) {
        result.onSuccess {
            val nxpAPIResponseData = it.txStatus
            val stampStatus = NXPStampStatus.convertIntToStatus(nxpAPIResponseData)
            // Only Finished ends tracking without an error. Any status other than the three listed
            // ends it with an invalid-delivery-status error carrying the raw value.
            when (stampStatus) {
                // These statuses count as still in progress: nothing is dispatched, and the
                // handler's next round fetches again.
                NXPStampStatus.Verified, NXPStampStatus.DeliveryFailed -> {
                    NUIStoreLog.dd("[stamp delivery] continue...")
                }
                NXPStampStatus.Finished -> {
                    // 정상 종료
                    NUIStoreLog.dd("[stamp delivery] finished...")
                    dispatchResult(stampStatus, null)
                }
                else -> {
                    // 의도치 않은 status에 대한 처리
                    dispatchResult(stampStatus, NUIStoreErrors.innerInvalidDeliveryStatusError(stampStatus.rawValue))
                }
            }
        }

        result.onFailure {
            // The cast assumes that every failure is an NUIStoreError, as produced by fetch and by
            // the handler's exceedRetryError; the status is Unknown because no response arrived.
            dispatchResult(NXPStampStatus.Unknown, it as NUIStoreError)
        }
    }

    /**
     * NUIPollingRequestFetcher
     */
    override suspend fun fetch(): Result<NXPStampStatusResponse> {
        // Each call builds a fresh request and service from the current NUIStore.ticket and this
        // tracker's stampId.
        val sdkApi = NXPStampApi.SdkApi.StampStatus(NUIStore.ticket, stampId)
        val sdkContract = NXPStampApi.Sdk(sdkApi)
        val service = NXPStampApiService()
        val realResponse = service.stampStatus(sdkContract)

        // Successes pass through after logging. Failures are cast to NXPError, logged under the
        // delivery category and rewrapped as a store stamp error before reaching the handler.
        return realResponse.fold(
            onSuccess = {
                val returnValue = Result.success(it)
                NUIStoreLog.dd("[stamp/status - success] responseObject:$it")
                returnValue
            },
            onFailure = {
                val nxpError = it as NXPError
                NUIStoreLog.e(
                    category = Store.DELIVERY,
                    message = "[stamp/status - fail]",
                    errorLogMap = mapOf(NUIStoreLog.StoreFeatureKey.StoreError to "${nxpError.toJsonString()}")
                )
                val nuiStoreError = NUIStoreErrors.stampError(nxpError)
                Result.failure(nuiStoreError)
            }
        )
    }

    /**
     * NXPProcessLifecycleObserver
     */
    override fun onResume() {
        // Resuming changes nothing; it only logs.
        NUIStoreLog.dd("[stamp delivery] onResume...")
    }

    override fun onPause() {
        NUIStoreLog.dd("[stamp delivery] onPause...")
        // A pause ends tracking at once with a force-stop error and status Unknown, even while
        // delivery is still in progress.
        val nuiStoreError = NUIStoreErrors.innerCheckDeliveryForceStopError("Did enter background.")
        dispatchResult(NXPStampStatus.Unknown, nuiStoreError)
    }
}
