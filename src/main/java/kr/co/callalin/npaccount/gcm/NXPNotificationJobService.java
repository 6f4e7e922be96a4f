/*
 * Runs a notification button action as a scheduled job. The job extras carry the message and
 * button info as JSON strings under the NXPNotificationIntentBuilder key names; they are parsed,
 * and when both exist with a defined action, the click is logged and then the action executed
 * through NXPNotificationActionExecutor, in that order.
 */
package kr.co.callalin.npaccount.gcm;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.BaseBundle;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationActionInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationButtonInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

public class NXPNotificationJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        BaseBundle jobInfoBundle = params.getExtras();

        String notificationMessageJson = jobInfoBundle.getString(NXPNotificationIntentBuilder.TOY_PUSH_NOTIFICATION_MESSAGE);
        String actionInfoJson = jobInfoBundle.getString(NXPNotificationIntentBuilder.TOY_PUSH_ACTION_BUTTON_INFO);

        NXPNotificationMessage message = null;
        NXPNotificationButtonInfo buttonInfo = null;

        // If either string fails to parse, the exception is logged and the affected value stays
        // null, so the check below skips the action.
        try {
            message = NXJsonUtil.fromObject(notificationMessageJson, NXPNotificationMessage.class);
            buttonInfo = NXJsonUtil.fromObject(actionInfoJson, NXPNotificationButtonInfo.class);
        } catch (Exception e) {
            ToyLog.e("Catch exception when getting parcelable extra. message is : " + e.getMessage());
        }

        if (message != null && buttonInfo != null && buttonInfo.actionInfo != null) {
            if (buttonInfo.actionInfo.action != NXPNotificationActionInfo.Action.NotDefined) {
                NXPNotificationActionExecutor executor = new NXPNotificationActionExecutor(getApplicationContext());
                executor.sendActionClickLog(message, buttonInfo);
                executor.handleAction(message, buttonInfo);
            }
        }

        // Returning false tells the scheduler all work finished on this call, so the job ends at
        // once.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the scheduler not to retry a job that is stopped early.
        return false;
    }
}
