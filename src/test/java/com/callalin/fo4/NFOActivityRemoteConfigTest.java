package com.callalin.fo4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.callalin.fo4.calculator.NFOFeeCalculator;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The force-update check an app screen runs on opening: the app's remote config (set up by
 * NFOApplication) answers from the app's bundled defaults, which force no update.
 */
@RunWith(RobolectricTestRunner.class)
public class NFOActivityRemoteConfigTest {

    @Before
    public void setUp() throws Exception {
        FakeAppServer.resetSingletons();
    }

    @Test
    public void forceUpdateCheckAnswersFromTheAppDefaultsAndLeavesTheScreenOpen() {
        NFOFeeCalculator screen = Robolectric.buildActivity(NFOFeeCalculator.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        FirebaseRemoteConfig config = NFOApplication.mInstance.mFirebaseRemoteConfig;
        assertSame(FirebaseRemoteConfig.getInstance(), config);
        // res/xml/remote_config_defaults leaves force_update_version empty and nothing is fetched here.
        assertEquals("", config.getString("force_update_version"));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(screen.isFinishing());
    }
}
