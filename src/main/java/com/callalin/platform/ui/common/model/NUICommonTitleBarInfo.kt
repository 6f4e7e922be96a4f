/*
 * Holds a title bar's text, its back and close button visibilities (both visible by default) and
 * an optional click listener.
 */
package com.callalin.platform.ui.common.model

import android.view.View
import com.callalin.platform.ui.base.NUIClickListener

data class NUICommonTitleBarInfo (
    var title: String = "",
    var backButtonVisibility: Int = View.VISIBLE,
    var closeButtonVisibility: Int = View.VISIBLE,
    var clickListener: NUIClickListener? = null
)
