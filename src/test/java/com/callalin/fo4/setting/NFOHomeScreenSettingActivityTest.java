/*
 * Checks that picking Timeline on the home screen picker stores type 1, moves the picker's
 * selection, and updates an already open settings screen through the
 * ACTION_UPDATE_HOME_SCREEN_SETTING broadcast.
 */
package com.callalin.fo4.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.callalin.fo4.FakeAppServer;
import com.callalin.fo4.NFOPrefCtl;
import com.callalin.fo4.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Picking a home screen stores its type and broadcasts ACTION_UPDATE_HOME_SCREEN_SETTING, which the
 * open settings screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class NFOHomeScreenSettingActivityTest {

    @Before
    public void setUp() throws Exception {
        FakeAppServer.resetSingletons();
        // No fake server is installed, because picking a home screen makes no request in this
        // flow.
        NFOPrefCtl.getInstance().setEncKey("0123456789abcdef0123456789abcdef");
    }

    @Test
    public void pickingTimelineStoresItAndUpdatesTheSettingsScreen() {
        // The settings screen is built first, so it is already listening when the picker
        // broadcasts.
        NFOSettingsActivity settings = Robolectric.buildActivity(NFOSettingsActivity.class).setup().get();
        NFOHomeScreenSettingActivity picker = Robolectric.buildActivity(NFOHomeScreenSettingActivity.class).setup().get();
        // Squad maker is selected before any pick.
        assertTrue(picker.findViewById(R.id.ivSquadMakerCheckBox).isSelected());

        picker.findViewById(R.id.vwTimelineLayout).performClick();
        // Idling the main looper delivers the broadcast and any posted work before the assertions.
        ShadowLooper.idleMainLooper();

        assertEquals(1, NFOPrefCtl.getInstance().getHomeScreenType());
        assertTrue(picker.findViewById(R.id.ivTimelineCheckBox).isSelected());
        assertFalse(picker.findViewById(R.id.ivSquadMakerCheckBox).isSelected());
        assertEquals(settings.getString(R.string.setting_home_screen_timeline),
                ((TextView) settings.findViewById(R.id.current_home_screen_text)).getText().toString());
    }
}
