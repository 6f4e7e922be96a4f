/*
 * Sealed base for community requests: each instance reads its base URL from the application
 * config's Community server entry when constructed, and starts with an empty mutable header map
 * and empty additional headers.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest

/**
 *  request base
 */
sealed class NXPCommunityRequestBase : NXPRequest {
    override val baseUrl: String =
        NXPApplicationConfigManager.getInstance()
            .getServerURL(NXPApplicationConfigInterface.ServerType.Community)
    override val headers = mutableMapOf<String, Any>()
    override val additionalHeaders = mapOf<String, Any>()
}
