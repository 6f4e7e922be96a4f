/*
 * Describes one ad-information settings row, whose order value also selects the row's kind from
 * the companion constants.
 */
package com.callalin.platform.ui.push

data class NUIAdInformationItem(
    val adInformationViewOrder: Int,
    val title: String,
    val subTitle: String = "",
    var isChecked: Boolean,
) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it, and every copy starts enabled.
     */
    var isEnabled: Boolean = true

    companion object {
        const val ITEM_ORDER_AD_PUSH = 1
        const val ITEM_ORDER_NIGHT_PUSH = 2
        const val ITEM_ORDER_PHONE_NUMBER_COLLECTION = 3
        const val ITEM_ORDER_EMAIL_COLLECTION = 4

        const val ITEM_ORDER_EXACT_ALARM = 5
    }
}
