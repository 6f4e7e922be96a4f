/*
 * Reads application facts through Context, ActivityManager and PackageManager. Every method
 * returns a neutral value ("" or false) for a null context or a failed look-up instead of
 * throwing, and none of them keeps state between calls.
 */
package com.callalin.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.List;

/**
 * Facts about the running application: its label, whether it is in the foreground, and its
 * manifest meta-data.
 */
public class NXApplicationUtil {

    /**
     * The application label as the launcher shows it; "" when it cannot be read.
     */
    public static String getApplicationName(Context context) {
        if (context == null) {
            return "";
        }
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // The package manager falls back to the package name when no label is declared, so the
        // null branch guards rather than being the usual outcome.
        CharSequence label = context.getPackageManager().getApplicationLabel(applicationInfo);
        return label == null ? "" : label.toString();
    }

    /**
     * True when one of this app's processes is the foreground (visible) process.
     */
    public static boolean isRunningForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        // The list can be null, which is read as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only IMPORTANCE_FOREGROUND counts, so a process ranked only IMPORTANCE_VISIBLE gives
            // false. The prefix test also matches the app's own named processes such as
            // "com.app:remote".
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName != null && process.processName.startsWith(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A boolean meta-data value of the application element of the manifest; false when absent.
     */
    public static boolean getAppMetaDataTypeBoolean(Context context, String key) {
        if (context == null) {
            return false;
        }
        try {
            // GET_META_DATA is required: without it info.metaData stays null and every key reads
            // false.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A key declared with a non-boolean value, such as a string, also yields false.
            return metaData != null && metaData.getBoolean(key, false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
