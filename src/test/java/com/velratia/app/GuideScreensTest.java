/*
 * Starts the guide activities with Robolectric and inspects the AlertDialog each one shows.
 * GuideStartingActivity reads notification_id from its intent. For one id it hides the benefit-off
 * button and, on notification-off, opens the request channel's settings. With no id it keeps that
 * button and opens the default channel's settings. In both cases it starts GuideDialogActivity
 * after the settings screen and finishes itself.
 */
package com.velratia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.alnozo.placeengine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The place engine's guide screens, started the way its notifications start them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuideScreensTest {

    @Test
    public void requestNotificationGuideHidesBenefitOffAndOpensTheRequestChannelSettings() {
        // This notification_id selects the request-notification branch. An intent without it takes
        // the default branch tested below.
        Intent start = new Intent().putExtra("notification_id", 200219);
        GuideStartingActivity activity = Robolectric.buildActivity(GuideStartingActivity.class, start).setup().get();

        // getLatestDialog returns the dialog the activity showed during setup(), cast because it
        // is an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_benefit_off).getVisibility());
        assertEquals(activity.getString(R.string.dialog_settings_guide),
                ((TextView) dialog.findViewById(R.id.text_guide_description)).getText().toString());

        dialog.findViewById(R.id.btn_notification_off).performClick();

        // the guide dialog is started last, on top of the settings screen
        Intent guide = shadowOf(activity).getNextStartedActivity();
        // Robolectric hands back the most recently started intent first, so the guide, which was
        // started last, is read before the settings intent.
        assertEquals(GuideDialogActivity.class.getName(), guide.getComponent().getClassName());
        // NO_HISTORY keeps the guide off the back stack once the user leaves it.
        assertTrue((guide.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("velratia_request_bla", settings.getStringExtra(Settings.EXTRA_CHANNEL_ID));
        // The starting activity finishes itself once both screens are launched.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherNotificationsOpenTheDefaultChannelSettings() {
        GuideStartingActivity activity = Robolectric.buildActivity(GuideStartingActivity.class, new Intent()).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_benefit_off).getVisibility());
        dialog.findViewById(R.id.btn_notification_off).performClick();

        // The first intent taken is the guide. Only the second one, the settings intent, carries
        // the channel id.
        shadowOf(activity).getNextStartedActivity();
        assertEquals("velratia_default_2", shadowOf(activity).getNextStartedActivity().getStringExtra(Settings.EXTRA_CHANNEL_ID));
    }

    @Test
    public void dialogGuideNamesTheAppAndTheChannelAndClosesWithTheDialog() {
        GuideDialogActivity activity = Robolectric.buildActivity(GuideDialogActivity.class).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView appName = dialog.findViewById(R.id.text_app_name);
        // The app name text is only required to be set, not to hold any particular value.
        assertNotNull(appName.getText());
        assertEquals(activity.getString(R.string.velratia_channel_default),
                ((TextView) dialog.findViewById(R.id.text_channel_name_1)).getText().toString());

        // Closing the dialog also finishes the activity that hosts it.
        dialog.findViewById(R.id.btn_close_dialog).performClick();

        assertTrue(activity.isFinishing());
        assertTrue(!dialog.isShowing());
    }
}
