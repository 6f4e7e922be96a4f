/*
 * Holds a community home: a layout type, up to three places of banners and threads, and nested
 * homes for region changes; Place filters banners per layout.
 */
package com.callalin.platform.ui.community.models

import com.google.gson.annotations.SerializedName

data class NUICommunityHome(
    val communityId: Long?,
    val communityHomeType: Type?,
    var place1: Place?,
    var place2: Place?,
    val place3: Place?,
    val regionChangeList: List<NUICommunityHome>? = null,
) {
    data class Place(
        val banners: List<NUICommunityBanner>,
        val threads: List<NUICommunityThread>,
    ) {
        fun getFilteringBanners(type: Type): List<NUICommunityBanner> {
            val filteredBanners = banners.filterNot {
                "iOS".equals(it.osType, ignoreCase = true)
            }.toMutableList()

            // If no banners remain, one default banner is added, except for TYPE4; e.g. two iOS
            // banners give one default banner, or an empty list under TYPE4.
            if (filteredBanners.isEmpty() && Type.TYPE4 != type) {
                filteredBanners.add(NUICommunityBanner())
            }

            return filteredBanners
        }
    }

    enum class Type(val type: String) {
        @SerializedName("TYPE1") TYPE1("TYPE1"),
        @SerializedName("TYPE2") TYPE2("TYPE2"),
        @SerializedName("TYPE3") TYPE3("TYPE3"),
        @SerializedName("TYPE4") TYPE4("TYPE4");

        companion object {
            /**
             * Matches the enum name exactly, so an unknown or differently cased name gives null.
             */
            fun valueOrNullOf(name: String): Type? =
                entries.find { it.name == name }
        }
    }
}
