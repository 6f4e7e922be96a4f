/*
 * Starts NFOIntroActivity with a chosen launch intent and reads back the one activity it starts.
 * That is NFOLogInActivity, with exactly FLAG_ACTIVITY_CLEAR_TOP, while NFOPrefCtl holds no enc
 * key, and NFOMainActivity once setEncKey has stored one. The landing bundle is passed on
 * unchanged under the same extra name.
 */
package com.callalin.fo4;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.callalin.fo4.join.NFOLogInActivity;
import com.callalin.fo4.main.NFOMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher's routing: login while no enc key is stored, main once it is, the landing payload
 * carried along either way.
 */
@RunWith(RobolectricTestRunner.class)
public class NFOIntroActivityTest {

    @Before
    public void setUp() throws Exception {
        FakeAppServer.resetSingletons();
    }

    /**
     * Builds and sets up a fresh intro screen, then idles the main looper so that routing posted
     * during setup runs. Returns the first activity the screen started, or null if it started
     * none.
     */
    private Intent route(Intent launch) {
        NFOIntroActivity intro = Robolectric.buildActivity(NFOIntroActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(intro).getNextStartedActivity();
    }

    @Test
    public void opensLoginWithoutKeyAndMainWithKey() {
        Intent next = route(new Intent());
        assertEquals(NFOLogInActivity.class.getName(), next.getComponent().getClassName());
        // Compares the whole flag set, so the login intent must carry CLEAR_TOP and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());

        // Stored through the same NFOPrefCtl singleton that the next intro screen reads; setUp
        // clears that singleton before each test.
        NFOPrefCtl.getInstance().setEncKey("0123456789abcdef0123456789abcdef");
        next = route(new Intent());
        assertEquals(NFOMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void keepsLandingPayloadOnTheWayToMain() {
        NFOPrefCtl.getInstance().setEncKey("0123456789abcdef0123456789abcdef");
        Bundle landing = new Bundle();
        landing.putString("appLandingType", "FCtalk");

        Intent next = route(new Intent().putExtra("com.callalin.fo4.app_landing_bundle_key", landing));

        assertEquals(NFOMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FCtalk", next.getBundleExtra("com.callalin.fo4.app_landing_bundle_key").getString("appLandingType"));
    }
}
