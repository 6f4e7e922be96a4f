/*
 * Describes a logging request that carries a toy log and a sent flag, with a fixed base URL and
 * empty headers, path, path variables and values.
 */
package com.callalin.core_ktx.core.networking.rpcs.log

import com.callalin.core_ktx.core.log.model.NXPToyLog
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import kotlin.Pair

class NXPPlexLoggingRequest(
    var toyLog: NXPToyLog,
    var isSentLog: Boolean = false,
) : NXPRequest {

    /**
     * The map is built mutable but is exposed through the read-only Map type.
     */
    override val headers: Map<String, Any> = mutableMapOf()
    override val additionalHeaders: Map<String, Any> = mapOf()
    override val baseUrl: String = "https://logging.service.example"
    override val path: String = ""
    override val pathVariable: List<Pair<*, *>> = listOf()
    /**
     * This is the only var among the overrides, so its values can be replaced after construction.
     */
    override var requestValues: Map<String, Any> = mapOf()
}
