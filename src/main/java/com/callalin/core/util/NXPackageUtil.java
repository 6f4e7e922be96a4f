/*
 * Wraps PackageManager look-ups: whether another package is present or enabled, and the running
 * app's version code, package name and target SDK. A missing package (NameNotFoundException) or a
 * null argument yields false, 0 or "" rather than an exception.
 */
package com.callalin.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Package manager look-ups of the running app and of other installed apps.
 */
public class NXPackageUtil {

    /**
     * The in-house toy controller app; when it is installed, SDK logs also go to logcat and web
     * content debugging is turned on.
     */
    private static final String TOY_CONTROLLER_PACKAGE_NAME = "com.callalin.toy.controller";

    public static boolean isToyControllerAppInstalled(PackageManager pm) {
        return isAppInstalled(pm, TOY_CONTROLLER_PACKAGE_NAME);
    }

    /**
     * Flags 0 fetch only the basic record. On Android 11 and later, a package hidden by
     * package-visibility rules also throws NameNotFoundException and so reads as not installed.
     */
    private static boolean isAppInstalled(PackageManager pm, String packageName) {
        if (pm == null || packageName == null) {
            return false;
        }
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True only for an installed app that is not disabled.
     */
    public static boolean isAppEnabled(PackageManager pm, String packageName) {
        if (pm == null || packageName == null) {
            return false;
        }
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            // Installed but disabled gives false, the same answer as not installed.
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns 0 when the package cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // getLongVersionCode puts versionCodeMajor in the high 32 bits and the int cast keeps
            // the low 32, so major 1 with code 42 gives 42.
            return (int) info.getLongVersionCode();
        }
        // Older platforms have only this deprecated int field, hence the suppression.
        return info.versionCode;
    }

    public static String getApplicationId(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    public static int getTargetSdkVersion(Context context) {
        // Reads the targetSdkVersion of this app's own manifest; a null context gives 0.
        return context == null ? 0 : context.getApplicationInfo().targetSdkVersion;
    }

    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
