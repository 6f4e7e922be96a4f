/*
 * Builds the list of analytics providers that the marketing tool settings switch on.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers

import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPMarketingToolInfo
import com.callalin.platform.ui.analytics.eventkeys.providers.adjust.NUIEventKeysAdjust
import com.callalin.platform.ui.analytics.eventkeys.providers.firebaseanalytics.NUIEventKeysFirebaseAnalytics
import com.callalin.platform.ui.analytics.eventkeys.providers.nxlog.NUIEventKeysNXLog

internal class NUIEventKeysProviders {

    companion object {

        /**
         * Returns a new mutable list on each call, always in the order NX log, Firebase Analytics,
         * Adjust; null settings give an empty list.
         */
        fun getProviders(marketingToolInfo: NXPMarketingToolInfo?) = mutableListOf<NUIEventKeysProvider>().apply {
            marketingToolInfo?.let {
                if (it.useNxLog) add(NUIEventKeysNXLog)
                if (it.useFA) add(NUIEventKeysFirebaseAnalytics)
                if (it.useAdjust) add(NUIEventKeysAdjust)
            }
        }
    }
}
