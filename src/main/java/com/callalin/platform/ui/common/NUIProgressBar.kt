/*
 * Builds a touch-blocking overlay: being clickable, it consumes every touch that reaches it, and
 * its init block adds one large indeterminate ProgressBar, wrap-sized and centred. Hiding it
 * through visibility releases the touches.
 */
package com.callalin.platform.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * Layer with a spinner in its centre. While visible it takes every touch, so the views under it
 * cannot be used during the operation in progress.
 */
class NUIProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        isClickable = true
        isFocusable = true
        addView(
            ProgressBar(context, null, android.R.attr.progressBarStyleLarge).apply { isIndeterminate = true },
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        )
    }
}
