/*
 * Logcat wrapper that writes under one tag and stays silent unless DEBUG_FLAG is on.
 * initLogcatLevel turns it on only when a VIEW intent for a fixed config URI can be started, which
 * also launches that activity. The flag is static and nothing shown resets it, so once it is on it
 * stays on for the process.
 */
package kr.co.callalin.npaccount.stats.analytics.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class NPALogger {
    private static boolean DEBUG_FLAG = false;
    static final String TAG = "[NPAnalytics]";

    public static void initLogcatLevel(Context context) {
        if (context != null && openDebugApp(context)) {
            DEBUG_FLAG = true;
        }
    }

    /**
     * Returns true only if startActivity does not throw. FLAG_ACTIVITY_NEW_TASK is needed when
     * starting from a non-Activity context.
     */
    public static boolean openDebugApp(Context context) {
        Uri uri = Uri.parse("basetech://config?");
        try {
            Intent i = new Intent("android.intent.action.VIEW", uri);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * All five level methods drop the message when the flag is off. Callers still build the
     * message string before calling.
     */
    public static final void v(String msg) {
        if (DEBUG_FLAG) {
            Log.v(TAG, msg);
        }
    }

    public static final void d(String msg) {
        if (DEBUG_FLAG) {
            Log.d(TAG, msg);
        }
    }

    public static final void i(String msg) {
        if (DEBUG_FLAG) {
            Log.i(TAG, msg);
        }
    }

    public static final void w(String msg) {
        if (DEBUG_FLAG) {
            Log.w(TAG, msg);
        }
    }

    public static final void e(String msg) {
        if (DEBUG_FLAG) {
            Log.e(TAG, msg);
        }
    }
}
