package com.callalin.fo4;

import android.provider.Settings;

/**
 * The device under Robolectric: Robolectric creates this class in place of NFOApplication (the
 * "Test" prefix), and it gives the emulated device the ANDROID_ID a real device has before the app
 * starts.
 */
public class TestNFOApplication extends NFOApplication {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        super.onCreate();
    }
}
