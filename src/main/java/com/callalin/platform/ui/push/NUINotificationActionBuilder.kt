package com.callalin.platform.ui.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.callalin.platform.ui.push.model.NUINotificationActionInfo
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

/**
 * Builds one notification button action. Upstream buttons, and all buttons below API 28, send a
 * broadcast. Other buttons open activities.
 */
class NUINotificationActionBuilder {

    /**
     * With FLAG_UPDATE_CURRENT, a PendingIntent built again with the same reqCode replaces the
     * extras of the earlier one. Buttons therefore need distinct reqCodes to keep their own data.
     */
    private val pendingIntentFlag: Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            /* Android 12+ requires an explicit mutability flag */
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            /* set flags as 'FLAG_UPDATE_CURRENT' to update any existing PendingIntent if present */
            PendingIntent.FLAG_UPDATE_CURRENT
        }

    fun build(
        context: Context,
        buttonInfo: NUINotificationButtonInfo,
        message: NUINotificationMessage,
        notificationId: Int,
        reqCode: Int
    ): NotificationCompat.Action {

        // Builds the notification button action based on ActionInfo.
        val action: NotificationCompat.Action

        if (buttonInfo.actionInfo.action != NUINotificationActionInfo.Action.Upstream
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
        ) {
            // Case not Upstream, open the action activity followed by the base activity.
            val intent = NUINotificationIntentBuilder().getBaseIntent(context)

            // Save ActionInfo in the base intent.
            NUINotificationIntentBuilder().setActionInformationBundleExtra(intent, buttonInfo, message, notificationId)

            // In getActivities the last intent ends up on top. The base intent, which carries the
            // action info, runs first, with the action intent stacked below it. getActionIntent
            // may return null, for example when there is no launch intent; then only the base
            // intent is started.
            val pendingIntent = PendingIntent.getActivities(
                context, reqCode, listOfNotNull(
                    getActionIntent(context, buttonInfo, message),
                    intent
                ).toTypedArray(), pendingIntentFlag
            )

            action = NotificationCompat.Action.Builder(0, buttonInfo.name, pendingIntent).build()

        } else {
            // Case of Upstream, use Broadcast
            val intent =
                NUINotificationIntentBuilder().getBroadcastIntent(context)

            // Save ActionInfo in the broadcast intent.
            NUINotificationIntentBuilder().setActionInformationBundleExtra(intent, buttonInfo, message, notificationId)

            val pendingIntent = PendingIntent.getBroadcast(context, reqCode, intent, pendingIntentFlag)
            action = NotificationCompat.Action
                .Builder(0, buttonInfo.name, pendingIntent)
                .build()
        }

        return action
    }

    /**
     * Returns null for Upstream and any other unlisted action, and for AppLaunch when the app has
     * no launch intent.
     */
    private fun getActionIntent(
        context: Context,
        buttonInfo: NUINotificationButtonInfo,
        message: NUINotificationMessage
    ): Intent? {
        when (buttonInfo.actionInfo.action) {
            NUINotificationActionInfo.Action.WebLink -> {
                val intent = NUINotificationIntentBuilder().getOpenWebIntent(buttonInfo.actionInfo.url)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                return intent
            }

            NUINotificationActionInfo.Action.DeepLink -> {
                val intent = NUINotificationIntentBuilder().getOpenAppIntent(buttonInfo.actionInfo.url)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                return intent
            }

            NUINotificationActionInfo.Action.AppLink -> {
                val intent = NUINotificationIntentBuilder().getOpenAppIntent(buttonInfo.actionInfo.url)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                return intent
            }

            NUINotificationActionInfo.Action.AppLaunch -> {
                val launchingIntent =
                    NUINotificationIntentBuilder().getLaunchingIntent(context) ?: return null
                launchingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Save MessageInfo to the Launching Intent
                NUINotificationIntentBuilder().setNotificationMessageBundleExtra(launchingIntent, message)
                // Save ClickInfo to the Launching Intent
                NUINotificationIntentBuilder().setClickInformationBundleExtra(launchingIntent, message, true)
                return launchingIntent
            }

            else -> {
                // UpStream Event
            }
        }
        return null
    }
}
