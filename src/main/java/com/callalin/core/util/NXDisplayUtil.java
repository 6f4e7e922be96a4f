/*
 * Converts dp to pixels with the metrics of a given context.
 */
package com.callalin.core.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Display unit conversions.
 */
public class NXDisplayUtil {
    /**
     * Density-independent pixels to pixels at the context's display density.
     */
    public static float dpToPx(Context context, float dp) {
        // applyDimension multiplies by the density, so 8dp at density 2.0 gives 16px; the context
        // must not be null.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
