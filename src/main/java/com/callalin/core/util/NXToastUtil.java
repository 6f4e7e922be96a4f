/*
 * Shows toasts one after another on the main handler. delayMillis holds the total display time
 * still queued, so each new toast is posted after those already waiting. Example: three quick
 * short toasts post at 0, 2600 and 5200 ms, and each subtracts its 2600 when it appears.
 */
package com.callalin.core.util;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.callalin.core_ktx.core.utils.NXPActivityUtil;

public class NXToastUtil {

    private static final int SHORT_DELAY = 2600; // = 2.6 seconds
    private static final int LONG_DELAY = 4100; // = 4.1 seconds
    private static long delayMillis = 0;

    public static void show(Context mContext, @NonNull CharSequence text) {
        show(mContext, text, Toast.LENGTH_SHORT);
    }

    public static synchronized void show(Context mContext, @NonNull CharSequence text, int duration) {
        if (mContext == null) {
            return;
        }

        final int INTERNAL_DELAY = (Toast.LENGTH_LONG == duration) ? LONG_DELAY : SHORT_DELAY;
        NXPActivityUtil.INSTANCE.getMainHandler().postDelayed(() -> {
            Toast.makeText(mContext.getApplicationContext(), text, duration).show();
            delayMillis -= INTERNAL_DELAY;
        }, delayMillis);
        delayMillis += INTERNAL_DELAY;
    }
}
