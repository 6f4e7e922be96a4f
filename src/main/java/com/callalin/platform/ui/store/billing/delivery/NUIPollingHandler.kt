/*
 * Runs a fetcher on a background coroutine and hands each result to a receiver. With retryCount
 * above zero it loops; otherwise it fetches once. The loop ends on its own only after retryCount
 * rounds, so the receiver stops it earlier by calling stop.
 */
package com.callalin.platform.ui.store.billing.delivery

import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampResponseBase
import com.callalin.platform.ui.store.NUIStoreErrors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class NUIPollingHandler<T: NXPStampResponseBase>(private val requestFetcher: NUIPollingRequestFetcher<T>,
                                                           private val receiver: NUIPollingReceiver<T>,
                                                           frequencyTimeSecs: Long = 3L,
                                                           private val retryCount: Int = 0
) {
    private var pollingJob: Job? = null
    /**
     * Converts seconds to milliseconds: the default of 3 gives 3000.
     */
    private val pollingFrequencyTimeMs: Long = frequencyTimeSecs * 1_000
    /**
     * A retryCount of 0, the default, selects a single fetch instead of the loop.
     */
    private val isRetryTask: Boolean = retryCount > 0

    fun start(delayMillis: Long = 0L) {
        // Each start creates a new scope and replaces pollingJob without cancelling an earlier
        // job.
        pollingJob = CoroutineScope(Dispatchers.Default).launch {
            delay(delayMillis)
            if (isRetryTask) {
                poll()
            } else {
                singlePoll()
            }
        }
    }

    fun stop() {
        pollingJob?.cancel()
        pollingJob = null
    }

    private suspend fun poll() {
        repeat(retryCount) {
            // The fetch runs on the IO dispatcher; the receiver is then called back on the
            // Default-dispatcher coroutine.
            val response = withContext(Dispatchers.IO) {
                requestFetcher.fetch()
            }
            dispatchReceiverResult(response)
            // A failed fetch skips the wait, so the next round follows at once, and each failure
            // still counts toward retryCount.
            if (response.isSuccess) {
                delay(pollingFrequencyTimeMs)
            }
        }
        // Reached only if no receiver call cancelled the job during the rounds.
        dispatchReceiverResult(Result.failure(NUIStoreErrors.exceedRetryError()))
    }

    private suspend fun singlePoll() {
        val response = withContext(Dispatchers.IO) {
            requestFetcher.fetch()
        }
        dispatchReceiverResult(response)
    }

    private fun dispatchReceiverResult(result: Result<T>) {
        receiver.onReceiveEvent(result)
    }
}
