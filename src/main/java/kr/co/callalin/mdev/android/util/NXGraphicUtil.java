/*
 * Converts dp to pixels using the device's display density.
 */
package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions for drawing.
 */
public class NXGraphicUtil {

    public static int dipToPix(Context context, float dip) {
        // The cast truncates: at density 2.75, 10 dp gives 27.5 and returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }
}
