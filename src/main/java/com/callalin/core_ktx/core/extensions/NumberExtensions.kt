package com.callalin.core_ktx.core.extensions

import android.content.res.Resources
import android.util.TypedValue

/**
 * Density-independent pixels to pixels at the device's display density.
 */
fun Float.dpToPx(): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)
