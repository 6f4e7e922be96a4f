/*
 * Reports whether the device declares at least one of two system features, checking both with
 * PackageManager.hasSystemFeature and returning true if either is present.
 */
package com.callalin.core_ktx.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

public class NXPGooglePlayGamesUtil {
    public static boolean isHpePlatform(@NonNull Context context) {
        PackageManager pm = context.getPackageManager();
        boolean hpe = pm.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
        boolean arc = pm.hasSystemFeature("org.chromium.arc");
        return hpe || arc;
    }
}
