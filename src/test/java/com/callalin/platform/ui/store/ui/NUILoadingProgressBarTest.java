/*
 * Shows the loading overlay on a resumed activity and then replaces the activity's content view.
 * It then hides the overlay and checks that FLAG_NOT_TOUCHABLE is no longer set on the window. The
 * main looper is drained after show and after hide, so any work they posted has run before the
 * next step.
 */
package com.callalin.platform.ui.store.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The store's loading overlay: hiding it after the activity replaced its content view (which takes
 * the overlay off the screen) still unblocks the window's touches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NUILoadingProgressBarTest {

    @Test
    public void hideAfterTheContentViewWasReplacedUnblocksTouches() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NUILoadingProgressBar progressBar = new NUILoadingProgressBar();
        progressBar.show(activity);
        shadowOf(Looper.getMainLooper()).idle();

        activity.setContentView(new View(activity));
        progressBar.hide();
        shadowOf(Looper.getMainLooper()).idle();

        // A zero masked value means the flag bit is clear, so the window takes touches again.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
