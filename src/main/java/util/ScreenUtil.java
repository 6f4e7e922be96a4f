/*
 * Static helpers for screen width, dp-to-pixel conversion and date text, each reading fresh values
 * from the system on every call.
 */
package util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Screen sizes and date text for the cash screens.
 */
public abstract class ScreenUtil
{
    /**
     * Formats epoch milliseconds with the given pattern in the default time zone.
     */
    public static String formatDate(long timeMillis, String pattern)
    {
        // A new SimpleDateFormat is made on every call, because the class is not thread-safe. The
        // default locale sets the language of month and day names.
        return new SimpleDateFormat(pattern).format(new Date(timeMillis));
    }

    /**
     * Width of the current window in pixels.
     */
    public static int getScreenWidth(WindowManager windowManager)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        // The default display's metrics are read into a new object on each call.
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Width of the screen in dp, as the configuration reports it (e.g. 320 on small phones).
     */
    public static int getScreenWidthDp(Context context)
    {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.screenWidthDp;
    }

    /**
     * Converts dp to whole pixels, rounding to the nearest pixel.
     */
    public static int dpToPx(Context context, double dp)
    {
        // Example: 24 dp at density 1.5 gives 36 px, and 10.5 dp at 1.5 gives 15.75, which rounds
        // to 16.
        return (int) Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
