/*
 * Invisible activity that handles each intent it gets, whether at creation or as a new intent,
 * then finishes at once. processIntent cancels the notification named by the id extra and unpacks
 * the message and button info from a nested bundle. It sends the click log only when both are
 * present.
 */
package kr.co.callalin.npaccount.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.callalin.core.toylog.ToyLog;

import kr.co.callalin.npaccount.gcm.NXPNotificationActionExecutor;
import kr.co.callalin.npaccount.gcm.NXPNotificationIntentBuilder;
import kr.co.callalin.npaccount.gcm.NXPNotificationManager;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationButtonInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

/**
 * Target of the notification button PendingIntents built by NXPNotificationActionBuilder. It has
 * no UI: it dismisses the notification, sends the button's click log and closes.
 */
public class NXPNotificationOpenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processIntent(getIntent());
        // finish runs even when processIntent returned early, so the activity never stays on
        // screen.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent);
        // A reused instance gets later intents here instead of in onCreate, so they take the same
        // path.
        finish();
    }

    private void processIntent(Intent intent) {
        // Launch intents without a notification id are not from a notification button.
        if (intent == null || !intent.hasExtra(NXPNotificationIntentBuilder.TOY_PUSH_NOTIFICATION_ID)) {
            return;
        }

        // -1 comes back only if the extra is not an int; ids of 0 or below are not cancelled, but
        // the log can still be sent.
        int notificationId = intent.getIntExtra(NXPNotificationIntentBuilder.TOY_PUSH_NOTIFICATION_ID, -1);
        if (notificationId > 0) {
            NXPNotificationManager.getInstance().cancel(this, notificationId);
        }

        NXPNotificationMessage message = null;
        NXPNotificationButtonInfo buttonInfo = null;
        try {
            // Without the app's class loader, the app's own Parcelable classes inside the bundle
            // cannot be unmarshalled.
            intent.setExtrasClassLoader(getClassLoader());
            Bundle bundle = intent.getBundleExtra(NXPNotificationIntentBuilder.TOY_NOTIFICATION_BUNDLE_EXTRA);
            if (bundle != null) {
                message = bundle.getParcelable(NXPNotificationIntentBuilder.TOY_PUSH_NOTIFICATION_MESSAGE);
                buttonInfo = bundle.getParcelable(NXPNotificationIntentBuilder.TOY_PUSH_ACTION_BUTTON_INFO);
            }
        } catch (Exception e) {
            // A bundle that fails to unparcel is only logged; message or buttonInfo stays null, so
            // the click log is skipped while the cancel above has already run.
            ToyLog.e("Catch exception when getting parcelable extra. message is : " + e.getMessage());
        }

        if (message != null && buttonInfo != null) {
            new NXPNotificationActionExecutor(this).sendActionClickLog(message, buttonInfo);
        }
    }
}
