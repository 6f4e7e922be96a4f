/*
 * Forwards the main-thread handler and posting to the Kotlin NXPActivityUtil singleton, and
 * answers activity-state and package-manager questions itself. For null input these return true,
 * false or "" instead of throwing, and none of them keeps state of its own.
 */
package com.callalin.core.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.callalin.core_ktx.core.utils.NXPActivityUtil;

/**
 * Main-thread and activity-state helpers.
 */
public class NXActivityUtil {

    public static Handler getMainHandler() {
        return NXPActivityUtil.INSTANCE.getMainHandler();
    }

    /**
     * Runs at once on the main thread, else posts to it.
     */
    public static void runOnUiThread(Runnable action) {
        NXPActivityUtil.INSTANCE.runOnUiThread(action);
    }

    /**
     * True when there is no activity to show anything on: null, finishing or destroyed. A context
     * that is not an activity counts as not running.
     */
    public static boolean isNotRunningActivity(Context context) {
        if (!(context instanceof Activity)) {
            // An application or service context lands here too, even when it is alive.
            return true;
        }
        Activity activity = (Activity) context;
        return activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        // MATCH_DEFAULT_ONLY keeps only activities that declare CATEGORY_DEFAULT, the ones an
        // implicit startActivity can resolve to, so an empty result means starting the intent
        // would find no target.
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .isEmpty();
    }

    /**
     * Class name of the app's launcher activity, or "" when it has none.
     */
    public static String getLauncherActivityName(Context context) {
        if (context == null) {
            return "";
        }
        // The package manager returns null when the app declares no launcher entry activity.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            return "";
        }
        ComponentName component = launchIntent.getComponent();
        // Gives the fully qualified name, e.g. "com.app.MainActivity", not the simple one.
        return component == null ? "" : component.getClassName();
    }
}
