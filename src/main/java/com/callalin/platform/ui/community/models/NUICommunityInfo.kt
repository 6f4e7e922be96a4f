/*
 * Groups a community's id, locale, countries, alias, home content and region changes; every field
 * has a default, so partial data still builds.
 */
package com.callalin.platform.ui.community.models

data class NUICommunityInfo(
    val communityId: Long = 0,
    val userTitle: String? = null,
    val languageCode: String? = null,
    val countryCodes: List<String>? = null,
    val alias: String? = null,
    val communityHome: NUICommunityHome? = null,
    val regionChangeList: List<NUIRegionChange>? = null
)
