/*
 * Mutable settings for a common title bar: title text, button visibilities and an optional click
 * listener.
 */
package kr.co.callalin.toy.android.ui.common.model

import android.view.View
import com.callalin.platform.ui.base.NUIClickListener

data class NXPCommonTitleBarInfo(
    var title: String = "",
    var backButtonVisibility: Int = View.VISIBLE,
    var closeButtonVisibility: Int = View.VISIBLE,
    var clickListener: NUIClickListener? = null
)
