/*
 * Sets up the device state NFOApplication meets on start before calling its onCreate: an
 * ANDROID_ID in the secure settings, a default uncaught-exception handler that prints the trace
 * when none exists, and Crashlytics collection switched off in its preferences file.
 */
package com.callalin.fo4;

import android.provider.Settings;

/**
 * The device under Robolectric: Robolectric creates this class in place of NFOApplication (the
 * "Test" prefix), and it gives the emulated device what a real device has before the app starts:
 * an ANDROID_ID, and the system's handler for uncaught exceptions, which Crashlytics hands each
 * crash on to (without one it ends the process). The test device has crash reporting turned off,
 * so Crashlytics asks no server for its settings.
 */
public class TestNFOApplication extends NFOApplication {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        // Installed only when no default handler exists, so one already set is kept.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
        getSharedPreferences("com.google.firebase.crashlytics", MODE_PRIVATE).edit()
                .putBoolean("firebase_crashlytics_collection_enabled", false).commit();
        super.onCreate();
    }
}
