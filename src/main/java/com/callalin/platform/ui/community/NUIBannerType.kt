/*
 * Selects which banner list, main or sub, a banner adapter reads.
 */
package com.callalin.platform.ui.community

enum class NUIBannerType {
    MAIN_BANNER,
    SUB_BANNER
}
