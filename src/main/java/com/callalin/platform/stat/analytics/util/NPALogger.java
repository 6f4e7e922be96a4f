/*
 * Static logcat wrapper whose five level methods write under one tag, but only after
 * initLogcatLevel has turned DEBUG_FLAG on. That happens when starting a view activity for the
 * fixed config URI succeeds. If no installed app handles the URI, startActivity throws and logging
 * stays off. Once on, the flag is not reset.
 */
package com.callalin.platform.stat.analytics.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class NPALogger {
    static final String TAG = "[NPAnalytics]";
    private static boolean DEBUG_FLAG = false;

    public static void initLogcatLevel(Context context) {
        if (context == null) {
            return;
        }

        if (openDebugApp(context)) {
            DEBUG_FLAG = true;
        }
    }

    /**
     * Returns whether the activity launched; FLAG_ACTIVITY_NEW_TASK is needed because the context
     * may not be an Activity.
     */
    public static boolean openDebugApp(Context context) {
        String uri = "basetech://config?";
        Uri uriValue = Uri.parse(uri);
        try {
            Intent intent = new Intent("android.intent.action.VIEW", uriValue);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void e(String message) {
        if (DEBUG_FLAG)
            Log.e(TAG, message);
    }

    public static void w(String message) {
        if (DEBUG_FLAG)
            Log.w(TAG, message);
    }

    public static void i(String message) {
        if (DEBUG_FLAG)
            Log.i(TAG, message);
    }

    public static void d(String message) {
        if (DEBUG_FLAG)
            Log.d(TAG, message);
    }

    public static void v(String message) {
        if (DEBUG_FLAG)
            Log.v(TAG, message);
    }
}
