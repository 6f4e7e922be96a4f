/*
 * Handles a notification action button tap as an IntentService, on a worker thread. It reads the
 * message and button info as top-level parcelable extras and, when both exist with a defined
 * action, logs the click and then runs the action through NXPNotificationActionExecutor, the same
 * flow NXPNotificationJobService uses with JSON job extras.
 */
package kr.co.callalin.npaccount.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.callalin.core.toylog.ToyLog;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationActionInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationButtonInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

public class NXPNotificationService extends IntentService  {

    /**
     * A no-argument constructor is needed because the system creates the service by reflection.
     */
    public NXPNotificationService(){
        super("NXPNotificationService");
    }

    public NXPNotificationService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        NXPNotificationMessage notificationMessage = null;
        NXPNotificationButtonInfo notificationButtonInfo = null;

        // If unparcelling throws, the exception is logged and the remaining values stay null, so
        // no action runs.
        try {
            notificationMessage = intent.getParcelableExtra(NXPNotificationIntentBuilder.TOY_PUSH_NOTIFICATION_MESSAGE);
            notificationButtonInfo = intent.getParcelableExtra(NXPNotificationIntentBuilder.TOY_PUSH_ACTION_BUTTON_INFO);

        } catch (Exception e) {
            ToyLog.e("Catch exception when getting parcelable extra. message is : " + e.getMessage());
        }

        // A button with no action info, or with the NotDefined action, is ignored without logging
        // a click.
        if (notificationMessage != null && notificationButtonInfo != null && notificationButtonInfo.actionInfo != null) {
            if (notificationButtonInfo.actionInfo.action != NXPNotificationActionInfo.Action.NotDefined) {
                NXPNotificationActionExecutor executor = new NXPNotificationActionExecutor(getApplicationContext());
                executor.sendActionClickLog(notificationMessage, notificationButtonInfo);
                executor.handleAction(notificationMessage, notificationButtonInfo);
            }
        }
    }
}
