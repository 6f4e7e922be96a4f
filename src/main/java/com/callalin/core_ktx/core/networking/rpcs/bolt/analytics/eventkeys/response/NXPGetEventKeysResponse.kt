/*
 * Holds the reply to an event-keys request as an optional ResultSet, on top of whatever
 * NXPBoltResponseBase carries.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.response

import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPEventKeysInfo
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPMarketingToolInfo

data class NXPGetEventKeysResponse(
    val result: ResultSet? = null,
) : NXPBoltResponseBase() {

    /**
     * Every field defaults to null, so callers must null-check both result and each of its values.
     */
    data class ResultSet(
        val projectId: String? = null,
        val eventKeys: List<NXPEventKeysInfo>? = null,
        val marketingTool: NXPMarketingToolInfo? = null,
    )

}
