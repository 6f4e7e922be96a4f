/*
 * Declares the callback that takes each fetch result from NUIPollingHandler.
 */
package com.callalin.platform.ui.store.billing.delivery

import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampResponseBase

internal interface NUIPollingReceiver<T: NXPStampResponseBase> {
    fun onReceiveEvent(result: Result<T>)
}
