/*
 * Codes for failed cart argument checks; InvalidParameter is 37000.
 */
package com.callalin.platform.ui.cart

enum class NUICartErrorCode(
    val rawValue: Int
) {
    /**
     * 잘못된 파라메터
     */
    InvalidParameter(37000);
}
