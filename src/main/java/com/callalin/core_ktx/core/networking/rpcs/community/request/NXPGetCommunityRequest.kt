/*
 * Builds a GET request for community info: query values hold clientId and countryCode, and the
 * path becomes board- or thread-scoped when meta supplies such a key.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

class NXPGetCommunityRequest(
    private val clientId: String,
    private val countryCode: String,
    private val moveId: Long = 0L,
    private val meta: Map<String, String> = mapOf()
) : NXPCommunityRequestBase() {
    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET

    override var requestValues: Map<String, Any> = buildMap {
        this["clientId"] = clientId
        this["countryCode"] = countryCode
        // Zero, the default, or a negative moveId is left out of the query.
        if (moveId > 0) {
            this["moveId"] = moveId
        }
    }

    /**
     * The break keeps only the first thread or board key met in meta's iteration order, so at most
     * one pair results.
     */
    override val pathVariable: List<Pair<String, String>> = buildSet {
        for ((key, value) in meta) {
            when (key) {
                "thread","threadId" -> {
                    add("thread" to value)
                    break
                }
                "boardId","board" -> {
                    add("board" to value)
                    break
                }
            }
        }
    }.toList()

    override val path: String
        get() = if (pathVariable.isNotEmpty()) "/api/v1/${assembledPaths()}/communityInfo" else "/api/v1/community"
}
