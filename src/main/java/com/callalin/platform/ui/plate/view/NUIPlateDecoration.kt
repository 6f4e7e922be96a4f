/*
 * Before the cells draw, paints a stroked rectangle around every attached child of the
 * RecyclerView, using the colour and width from Border.
 */
package com.callalin.platform.ui.plate.view

import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the outline of every cell of the recipe grid, so neighbouring cells share one line.
 */
internal class NUIPlateDecoration(
    private val border: Border
) : RecyclerView.ItemDecoration() {

    /**
     * @param color line colour
     * @param thickness line width in pixels
     */
    data class Border(val color: Int, val thickness: Float)

    private val paint = Paint().apply {
        color = border.color
        strokeWidth = border.thickness
        style = Paint.Style.STROKE
        isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // A stroke is centred on its path, so insetting by half the thickness keeps the whole line
        // inside the cell. For example, thickness 2 insets by 1, so a child spanning 0 to 100 gets
        // a rectangle from 1 to 99.
        val half = border.thickness / 2
        for (index in 0 until parent.childCount) {
            val child = parent.getChildAt(index)
            canvas.drawRect(
                child.left + half,
                child.top + half,
                child.right - half,
                child.bottom - half,
                paint
            )
        }
    }
}
