package com.callalin.core_ktx.core.networking.rpcs.community.response

import androidx.annotation.Keep
import com.callalin.core_ktx.core.networking.rpcs.community.model.NXPCommunityThread

/**
 * 커뮤니티 스레드 목록 조회 Response
 */
@Keep
data class NXPGetCommunityThreadsResponse (
    val threads: List<NXPCommunityThread> = listOf(),
    val totalElements: Int = 0,
    val totalPages: Int = 0,
    val numberOfElements: Int = 0,
    val boardTitle: String? = "",
) : NXPCommunityResponseBase()
