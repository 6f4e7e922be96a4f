package com.callalin.core_ktx.core.networking.rpcs.community.model

/**
 * class for getCommunityUser result value
 */
data class NXPCommunityUser(
    var userId: Long,
    var npsn: Long,
    var nickname: String?,
    var profileImageUrl: String?,
    var communityId: Long,
    var isAdmin: Boolean = false
)
