/*
 * Declares the suspending request that NUIPollingHandler calls once per polling round.
 */
package com.callalin.platform.ui.store.billing.delivery

import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampResponseBase

internal interface NUIPollingRequestFetcher<T: NXPStampResponseBase> {
    suspend fun fetch(): Result<T>
}
