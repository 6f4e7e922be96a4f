/*
 * Builds a notification action button whose PendingIntent carries the button's action information
 * as extras. From Android P, non-Upstream actions start activities directly: an action-specific
 * intent (web link, deep or app link, app launch) is followed by a base intent with the action
 * extras. Upstream actions and older versions go through a broadcast intent instead.
 * getPendingIntentFlag adds FLAG_IMMUTABLE from Android S.
 */
package kr.co.callalin.npaccount.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationActionInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationButtonInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

public class NXPNotificationActionBuilder {
    /**
     * PendingIntents with equal intents and the same request code are shared, and
     * FLAG_UPDATE_CURRENT replaces their extras. Two buttons built with the same requestCode
     * therefore both carry the extras of the last one built.
     */
    public static NotificationCompat.Action build(Context context, NXPNotificationButtonInfo buttonInfo, NXPNotificationMessage pushMessage, int buttonIndex, int requestCode) {

        Intent intent = null;

        if (buttonInfo.actionInfo.action != NXPNotificationActionInfo.Action.Upstream && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //immutable PendingIntent case
            intent = NXPNotificationIntentBuilder.getBaseIntent(context);
            NXPNotificationIntentBuilder.setActionInformationBundleExtra(intent, buttonInfo, pushMessage, buttonIndex);

            // getActionIntent returns null for actions it does not handle; then only the base
            // intent is started.
            Intent actionIntent = getActionIntent(context, buttonInfo, pushMessage);
            // getActivities starts the intents in order with the last one on top, so the base
            // intent with the action extras runs above the action intent. For WebLink, the browser
            // intent sits below the base activity.
            Intent[] intents = actionIntent != null ? new Intent[]{actionIntent, intent} : new Intent[]{intent};
            PendingIntent pendingIntent = PendingIntent.getActivities(context, requestCode, intents, getPendingIntentFlag());

            // Icon 0 gives the button no icon, and its label is buttonInfo.name.
            return new NotificationCompat.Action.Builder(0, buttonInfo.name, pendingIntent).build();
        } else {
            //Upstream action or before Android P: deliver through a broadcast
            intent = NXPNotificationIntentBuilder.getBroadcastIntent(context);
            NXPNotificationIntentBuilder.setActionInformationBundleExtra(intent, buttonInfo, pushMessage, buttonIndex);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, getPendingIntentFlag());
            return new NotificationCompat.Action.Builder(0, buttonInfo.name, pendingIntent).build();
        }
    }

    /**
     * WebLink opens the url as a web page, while DeepLink and AppLink both build getOpenAppIntent
     * from the same url. AppLaunch also attaches the message and click extras. Every returned
     * intent gets FLAG_ACTIVITY_NEW_TASK, because it is started from outside an activity. Any
     * other action returns null.
     */
    private static Intent getActionIntent(Context context, NXPNotificationButtonInfo buttonInfo, NXPNotificationMessage pushMessage) {
        switch (buttonInfo.actionInfo.action) {
            case WebLink: {
                Intent intent = NXPNotificationIntentBuilder.getOpenWebIntent(context, buttonInfo.actionInfo.url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return intent;
            }
            case DeepLink: {
                Intent intent = NXPNotificationIntentBuilder.getOpenAppIntent(context, buttonInfo.actionInfo.url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return intent;
            }
            case AppLink: {
                Intent intent = NXPNotificationIntentBuilder.getOpenAppIntent(context, buttonInfo.actionInfo.url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return intent;
            }
            case AppLaunch: {
                Intent intent = NXPNotificationIntentBuilder.getLaunchingIntent(context);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NXPNotificationIntentBuilder.setNotificationMessageBundleExtra(intent, pushMessage);
                NXPNotificationIntentBuilder.setClickInformationBundleExtra(intent, pushMessage, true);
                return intent;
            }
            default:
                return null;
        }
    }

    /**
     * From Android S (API 31), PendingIntents must declare mutability, so FLAG_IMMUTABLE is added.
     * Earlier versions use only FLAG_UPDATE_CURRENT, which replaces the extras of a matching
     * existing PendingIntent.
     */
    private static int getPendingIntentFlag() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            return PendingIntent.FLAG_UPDATE_CURRENT;
        }
    }
}
