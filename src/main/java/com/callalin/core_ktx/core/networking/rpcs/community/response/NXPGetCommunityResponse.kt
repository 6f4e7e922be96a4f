package com.callalin.core_ktx.core.networking.rpcs.community.response

import androidx.annotation.Keep
import com.callalin.core_ktx.core.networking.rpcs.community.model.NXPCommunityHome
import com.callalin.core_ktx.core.networking.rpcs.community.model.NXPRegionChange

/**
 * 커뮤니티 정보 조회 Response
 */
@Keep
data class NXPGetCommunityResponse (
    val communityId: Long = 0L,
    val userTitle: String? = null,
    val languageCode: String? = null,
    val countryCodes: List<String>? = null,
    val alias: String? = null,
    val communityHome: NXPCommunityHome? = null,
    val regionChangeList: List<NXPRegionChange>? = null,
) : NXPCommunityResponseBase()
