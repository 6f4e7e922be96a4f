/*
 * Guard helpers for the store entry points. Each returns normally when its check passes and
 * otherwise throws, naming the argument or the manifest line to add. The permission checks first
 * reject a null context with NullPointerException. They then ask checkCallingOrSelfPermission,
 * which passes when either the calling process or this app holds the permission.
 */
package com.callalin.platform.store.internal;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Argument and manifest checks of the store entry points; each throws when its condition fails.
 */
public class Validate {
    private static final String BILLING_PERMISSION = "com.android.vending.BILLING";

    public static void notNull(Object value, String name) {
        if (value == null) {
            // For example, notNull(null, "activity") throws with the message Argument 'activity'
            // cannot be null.
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }

    public static void hasInternetPermissions(Context context) {
        notNull(context, "context");
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_DENIED) {
            throw new IllegalStateException("No internet permissions granted for the app, please add "
                    + "<uses-permission android:name=\"android.permission.INTERNET\" /> to your AndroidManifest.xml.");
        }
    }

    public static void hasBillingPermission(Context context) {
        notNull(context, "context");
        if (context.checkCallingOrSelfPermission(BILLING_PERMISSION) == PackageManager.PERMISSION_DENIED) {
            throw new IllegalStateException("No billing permission granted for the app, please add "
                    + "<uses-permission android:name=\"" + BILLING_PERMISSION + "\" /> to your AndroidManifest.xml.");
        }
    }
}
