/*
 * A member's ids, nickname, image and community; all fields are mutable, and isAdmin is false by
 * default.
 */
package com.callalin.platform.ui.community.models

data class NUICommunityUser(
    var userId: Long,
    var npsn: Long,
    var nickname: String?,
    var profileImageUrl: String?,
    var communityId: Long,
    var isAdmin: Boolean = false
)
