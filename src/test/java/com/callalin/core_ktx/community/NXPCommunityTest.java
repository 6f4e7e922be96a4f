/*
 * NXPCommunity's last-community id and region-alert flag are stored in
 * NXToyCommonPreferenceController. Values set through either object read back through the other,
 * and 0 or false read back as cleared. The controller must be initialized with the application
 * before NXPCommunity is used.
 */
package com.callalin.core_ktx.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callalin.core.preference.NXToyCommonPreferenceController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The last community and the region alert flag live in the preferences; 0 and false clear them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NXPCommunityTest {

    @Test
    public void lastCommunityAndRegionAlertAreKeptInPreferences() {
        NXToyCommonPreferenceController preferences = NXToyCommonPreferenceController.getInstance();
        preferences.initialize(RuntimeEnvironment.getApplication());

        // Set through NXPCommunity and read through the controller, which shows both use the same
        // stored keys.
        NXPCommunity.INSTANCE.setLastAccessCommunityId(42L);
        NXPCommunity.INSTANCE.setRegionChangeAlertShown(true);
        assertEquals(42L, preferences.getLastAccessCommunityId());
        assertTrue(preferences.isRegionChangeAlertShown());

        // Another process start reads the stored values.
        preferences.setLastAccessCommunityId(7L);
        assertEquals(7L, NXPCommunity.INSTANCE.getLastAccessCommunityId());

        // Zero and false are stored like any other value, and both read back as the cleared state.
        NXPCommunity.INSTANCE.setLastAccessCommunityId(0L);
        NXPCommunity.INSTANCE.setRegionChangeAlertShown(false);
        assertEquals(0L, NXPCommunity.INSTANCE.getLastAccessCommunityId());
        assertFalse(NXPCommunity.INSTANCE.getRegionChangeAlertShown());
    }
}
