/*
 * Sets spacing for the items of a RecyclerView grid of login buttons. It uses one column when
 * Context.getOrientation reports portrait and two columns otherwise. Items after the first row get
 * half the margin on top. In landscape, each odd position also gets the full margin on its left.
 */
package com.callalin.platform.ui.auth.util

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.R

class NUIGridSpacingItemDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
    companion object {
        const val PORTRAIT_SPAN_COUNT: Int = 1
        const val LANDSCAPE_SPAN_COUNT: Int = 2
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val orientation = context.getOrientation()
        // getOrientation reports portrait when the screen is narrower than two login buttons, so a
        // narrow landscape screen still counts as one column here.
        val spanCount = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            PORTRAIT_SPAN_COUNT
        } else {
            LANDSCAPE_SPAN_COUNT
        }
        val spacing = context.resources.getDimensionPixelOffset(R.dimen.login_selector_item_margin)
        val itemPosition = parent.getChildAdapterPosition(view)

        // Example with two columns: positions 0 and 1 keep a zero top and position 2 gets spacing
        // / 2. NO_POSITION (-1), returned for a view being removed, is below spanCount and gets no
        // top offset.
        if (itemPosition >= spanCount) {
            // first row does not need top offset
            outRect.top = spacing / 2
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // (position + 1) % 2 == 0 selects positions 1, 3, 5 and so on, which is the second
            // item of each pair.
            if ((itemPosition + 1) % 2 == 0) {
                // every 2nd item has left offset
                outRect.left = spacing
            }
        }
    }
}
