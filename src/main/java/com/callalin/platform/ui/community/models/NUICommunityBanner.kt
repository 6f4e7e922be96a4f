/*
 * Holds one banner's images, link target and exposure settings, and resolves link type names
 * through a lookup that returns null instead of throwing.
 */
package com.callalin.platform.ui.community.models

data class NUICommunityBanner(
    val title: String? = null,
    val verticalImageUrl: String? = null,
    val horizontalImageUrl: String? = null,
    val webImageUrl: String? = null,
    /**
     * Defines various types of links used in a community.
     */
    val linkType: LinkType = LinkType.NONE,
    val linkValue: String? = null,
    val bannerId: Long = 0,
    val exposureType: String = "ALWAYS",
    val startDate: String? = null,
    val endDate: String? = null,
    val osType: String = "AOS",
) {
    /**
     * This is true only when both image URLs are non-null and empty, so a banner whose URLs are
     * null is not treated as empty.
     */
    val isEmptyBanner: Boolean get() = horizontalImageUrl?.isEmpty() == true && verticalImageUrl?.isEmpty() == true

    enum class LinkType(val value: Int) {
        WEB_LINK(0), THREAD(1), BOARD(2), META(3), CUSTOM_VIEW(4), TAB(5), INSIGN_AUTH(6), NONE(999);

        companion object {
            /**
             * Matches by constant name, not by `value`, and returns null for unknown names.
             */
            fun valueOrNullOf(name: String): LinkType? = LinkType.values().firstOrNull { it.name == name }
        }
    }
}
