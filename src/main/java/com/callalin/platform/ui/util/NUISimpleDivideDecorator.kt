/*
 * Draws a drawable divider below each visible RecyclerView child, over the items, spanning the
 * width inside the list's horizontal padding. The drawable loads once on first draw, and nothing
 * is drawn if it cannot be loaded.
 */
package com.callalin.platform.ui.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

@SuppressLint("UseCompatLoadingForDrawables")
class NUISimpleDivideDecorator(val context: Context, private val dividerResourceId: Int, private val useLastDivider: Boolean = true)
    : RecyclerView.ItemDecoration() {

    private val mDivider : Drawable? by lazy { ContextCompat.getDrawable(context, dividerResourceId) }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        mDivider?.let {
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight

            // Inclusive bound: with 5 children, true draws under children 0..4, false under 0..3,
            // so the last visible child gets none.
            val childCount = if (useLastDivider) parent.childCount - 1 else parent.childCount - 2

            for (i in 0..childCount) {
                val child = parent.getChildAt(i)

                val params = child.layoutParams as RecyclerView.LayoutParams
                val top: Int = child.bottom + params.bottomMargin
                val bottom: Int = top + it.intrinsicHeight
                it.setBounds(left, top, right, bottom)
                it.draw(canvas)
            }
        }
    }
}
