package com.callalin.core_ktx.core.networking.rpcs.community.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths
import okhttp3.internal.toImmutableMap

/**
 * @param paginationType pagination type - MORE OR PAGING (default: MORE)
 * @param lastKey pagination MORE option value (list not null)
 * @param pageNo pagination PAGING option value
 * @param blockSize pagination PAGING option value
 * @param blockStartKey pagination PAGING option value (list not null)
 * @param blockStartNo pagination PAGING option value
 * @param keywords search keywords
 */
class NXPGetCommunityThreadsRequest(
    boardId: Long,
    pageSize: Int? = 25,
    paginationType: String = "MORE",

    // more type
    lastKey: List<Long>? = null,

    // page move type
    pageNo: Int? = null,
    blockSize: Int? = null,
    blockStartKey: List<Long>? = null,
    blockStartNo: Int? = null,

    searchKeywordType: String? = null,
    keywords: String? = null
) : NXPCommunityRequestBase() {
    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET

    override val pathVariable: List<Pair<String, String>> = listOf("board" to boardId.toString())

    override val requestValues: Map<String, Any>
    override val path: String

    init {
        val map = mutableMapOf<String, Any>(
            "paginationType" to paginationType
        )
        // Only non-null arguments become query values. The pagination fields are not checked
        // against paginationType.
        if (pageSize != null) {
            map["pageSize"] = pageSize.toString()
        }

        if (lastKey != null) {
            // joinToString uses ", " as the separator, so listOf(10, 20) is sent as "10, 20".
            map["lastKey"] = lastKey.joinToString { it.toString() }
        }

        if (pageNo != null) {
            map["pageNo"] = pageNo.toString()
        }
        if (blockSize != null) {
            map["blockSize"] = blockSize.toString()
        }
        if (blockStartKey != null) {
            // Joined the same way as lastKey, with ", " between values.
            map["blockStartKey"] = blockStartKey.joinToString { it.toString() }
        }
        if (blockStartNo != null) {
            map["blockStartNo"] = blockStartNo.toString()
        }
        if (searchKeywordType != null) {
            map["searchKeywordType"] = searchKeywordType
        }
        if (keywords != null) {
            map["keywords"] = keywords
        }
        // Frozen into an immutable copy, so later changes to map cannot reach the request.
        requestValues = map.toImmutableMap()

        // Assigned last, after requestValues. pathVariable is already set by its initializer,
        // which runs before init.
        path = "/api/v1/${assembledPaths()}/threads"
    }
}
