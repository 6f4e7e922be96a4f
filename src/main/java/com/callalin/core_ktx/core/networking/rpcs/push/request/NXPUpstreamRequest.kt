/*
 * Reports a button press to a caller-supplied URL, which replaces the base URL while the path
 * stays empty. Values missing from the message or button info default to "" or 0.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

class NXPUpstreamRequest(
    val url: String,
    val buttonInfo: Map<String, Any?>,
    val message: Map<String, Any?>,
) : NXPPushRequestBase() {
    override val baseUrl: String = url
    override val path: String
        get() = ""
    override val pathVariable: List<Pair<*, *>>? = null
    override var requestValues: Map<String, Any>

    init {
        requestValues = mapOf(
            "npsn" to (message["npsn"] ?: ""),
            "token" to (message["token"] ?: ""),
            "meta" to (message["metaString"] ?: ""),
            "timestamp" to (message["timestamp"] ?: ""),
            "index" to ((buttonInfo["index"] as? Number)?.toInt() ?: 0),
            "name" to (buttonInfo["name"] ?: ""),
        )
    }
}
