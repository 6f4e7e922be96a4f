/*
 * Holds one community banner's display, link and exposure data. Its nested LinkType pairs each
 * link kind with a numeric code, and isEmptyBanner checks whether the banner has any image.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.model

data class NXPCommunityBanner(
    val title: String?,
    val verticalImageUrl: String?,
    val horizontalImageUrl: String?,
    val webImageUrl: String?,
    val linkType: String,
    val linkValue: String,
    val bannerId: Long,
    val exposureType: String,
    val startDate: String,
    val endDate: String,
    val osType: String
) {

    enum class LinkType(private val value: Int) {
        WEB_LINK(0),
        THREAD(1),
        BOARD(2),
        META(3),
        CUSTOM_VIEW(4),
        TAB(5),
        INSIGN_AUTH(6),
        NONE(999);

        /**
         * Returns the numeric code as text, so BOARD gives "2".
         */
        fun getValue() = value.toString()
        companion object{
            // Matches entry names exactly and is case-sensitive, so "BOARD" finds BOARD while
            // "board" returns null.
            fun valueOrNullOf(name: String): LinkType? {
                return entries.find { it.name == name }
            }
        }
    }

    fun isEmptyBanner() : Boolean{
        // True only when both URLs are non-null and empty; a null URL makes it false, so ("",
        // null) returns false.
        return horizontalImageUrl?.isEmpty() == true && verticalImageUrl?.isEmpty() == true
    }
}
