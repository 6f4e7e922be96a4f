/*
 * Launches NFOFeeCalculator under Robolectric and checks its force-update path. With the template
 * empty, the screen stays open and shows no dialog. With force_update_version above the app's
 * version, it shows an NFOAlertDialog whose Update button starts NFOMainActivity and a market
 * link, then finishes. The template lives on the shared FirebaseRemoteConfig instance, so tearDown
 * empties it and activates it again to keep later tests on the defaults.
 */
package com.callalin.fo4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.callalin.fo4.calculator.NFOFeeCalculator;
import com.callalin.fo4.custom.NFOAlertDialog;
import com.callalin.fo4.main.NFOMainActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The force-update check an app screen runs on opening: the app's remote config (set up by
 * NFOApplication) answers from the app's bundled defaults, which force no update, or from the
 * template the backend publishes, whose newer force_update_version forces one.
 */
@RunWith(RobolectricTestRunner.class)
public class NFOActivityRemoteConfigTest {

    @Before
    public void setUp() throws Exception {
        // NFOPrefCtl and NFOVolley are held in static fields, so without this they would carry
        // over from the previous test's application.
        FakeAppServer.resetSingletons();
    }

    @After
    public void tearDown() {
        // The remote config outlives the test: publish and activate an empty template again.
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.template.clear();
        config.fetchAndActivate();
    }

    @Test
    public void forceUpdateCheckAnswersFromTheAppDefaultsAndLeavesTheScreenOpen() {
        NFOFeeCalculator screen = Robolectric.buildActivity(NFOFeeCalculator.class).setup().get();
        // Runs the work posted during setup, the config check and any dialog included, before the
        // assertions read its outcome.
        shadowOf(Looper.getMainLooper()).idle();

        FirebaseRemoteConfig config = NFOApplication.mInstance.mFirebaseRemoteConfig;
        // The app holds the very instance the test reaches through getInstance, so template
        // entries put here reach the screen's check.
        assertSame(FirebaseRemoteConfig.getInstance(), config);
        // res/xml/remote_config_defaults leaves force_update_version empty and nothing is fetched here.
        assertEquals("", config.getString("force_update_version"));
        // No dialog has been created in this test at all, and the screen is not finishing, so the
        // empty version forced nothing.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void newerForceUpdateVersionShowsTheUpdateDialogWhoseUpdateOpensTheStore() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // The app's own version (1.0.0 in the manifest) is not newer: no dialog.
        config.template.put("force_update_version", "1.0.0");
        // Each buildActivity makes a new screen that runs its own check against the template as it
        // stands, so one test covers both versions.
        Robolectric.buildActivity(NFOFeeCalculator.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // 1.0.1 against the app's 1.0.0: one step in the last part is enough to force the update.
        config.template.put("force_update_version", "1.0.1");
        NFOFeeCalculator screen = Robolectric.buildActivity(NFOFeeCalculator.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog is the dialog shown most recently; the first screen showed none, so this
        // one belongs to the second screen.
        assertTrue(dialog instanceof NFOAlertDialog && dialog.isShowing());
        assertEquals("A new version is available. Please update the app.", ((TextView) dialog.findViewById(R.id.message_textview)).getText().toString());
        assertEquals("Later", ((TextView) dialog.findViewById(R.id.negative_button)).getText().toString());
        TextView update = dialog.findViewById(R.id.positive_button);
        assertEquals("Update", update.getText().toString());
        update.performClick();
        // Robolectric answers the last started first: the main screen, then the store page.
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(NFOMainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is started with extra_force_finish set to true, alongside the store
        // link.
        assertTrue(main.getBooleanExtra("extra_force_finish", false));
        assertEquals("market://details?id=com.callalin.fo4", shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(screen.isFinishing());
    }
}
