/*
 * Holds one community's region and display settings as mutable fields; only communityId is
 * non-null.
 */
package com.callalin.platform.ui.community.models

data class NUIRegionChange(
    var communityId: Long,
    var userTitle: String?,
    var communityType: String?,
    var countryCodes: List<String>?,
    var alias: String?,
    var languageCode: String?,
    var gaCode: String?,
    var stickerUseYn: String?,
    var sdkFooterYn: String?
)
