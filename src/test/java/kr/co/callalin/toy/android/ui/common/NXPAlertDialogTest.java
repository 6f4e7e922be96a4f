package kr.co.callalin.toy.android.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.callalin.npaccount.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NXPAlertDialogTest {

    private static void click(View button) {
        // The buttons drop taps that come within 300 ms of the previous one.
        SystemClock.sleep(1000);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void positiveButtonRunsListenerThenCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger positive = new AtomicInteger();

        NXPAlertDialog dialog = new NXPAlertDialog.Builder(activity)
                .setMessage("Server is busy")
                .setPositiveButton("Retry", v -> positive.incrementAndGet())
                .show();
        ShadowLooper.idleMainLooper();

        assertTrue(dialog.isShowing());
        assertEquals("Server is busy", ((TextView) dialog.findViewById(R.id.alert_text_contents)).getText().toString());
        TextView positiveButton = dialog.findViewById(R.id.alert_btn_positive);
        assertEquals("Retry", positiveButton.getText().toString());
        // No negative text was given, so that button stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.alert_btn_negative).getVisibility());

        click(positiveButton);

        assertEquals(1, positive.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void negativeButtonAndCancelReachTheirListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger negative = new AtomicInteger();
        AtomicInteger cancelled = new AtomicInteger();

        NXPAlertDialog dialog = new NXPAlertDialog.Builder(activity)
                .setMessage("Leave?")
                .setPositiveButton("Yes", null)
                .setNegativeButton("No", v -> negative.incrementAndGet())
                .setOnCancelListener(d -> cancelled.incrementAndGet())
                .create();
        dialog.show();
        ShadowLooper.idleMainLooper();

        View negativeButton = dialog.findViewById(R.id.alert_btn_negative);
        assertEquals(View.VISIBLE, negativeButton.getVisibility());
        click(negativeButton);
        assertEquals(1, negative.get());
        assertFalse(dialog.isShowing());

        dialog.show();
        dialog.cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(1, cancelled.get());
    }
}
