/*
 * Mutable data class pairing a required communityId with nullable text fields and a nullable list
 * of country codes.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.model

data class NXPRegionChange(
    var communityId: Long,
    var userTitle: String?,
    var communityType: String?,
    var countryCodes: List<String>?,
    var alias: String?,
    var languageCode: String?,
    var gaCode: String?,
    var stickerUseYn: String?,
    var sdkFooterYn: String?,
)
