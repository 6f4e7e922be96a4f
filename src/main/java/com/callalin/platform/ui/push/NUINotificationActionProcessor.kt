/*
 * Handles an intent that may come from a notification tap, and skips any intent without a
 * TOY_NOTIFICATION_ID extra. For accepted intents it cancels the notification, rebuilds the
 * message and button from the bundle extra, and passes them to
 * NUINotificationActionExecutor.sendActionClickLog. Only the click log is sent here; the button's
 * action itself is not run.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.content.Intent
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

object NUINotificationActionProcessor {
    fun processFromContext(context: Context, intent: Intent) {
        if (!isNexonNotificationIntent(intent)) {
            return
        }
        processIntent(context, intent)
    }

    private fun isNexonNotificationIntent(intent: Intent): Boolean {
        return intent.hasExtra("TOY_NOTIFICATION_ID")
    }

    private fun processIntent(context: Context, intent: Intent) {
        handleDismissNotificationFromAction(context, intent)
        sendActionClickLog(context, intent)
    }

    private fun handleDismissNotificationFromAction(context: Context, intent: Intent) {
        // A missing extra yields -1, and the > 0 check also skips an id of 0, so only positive ids
        // are cancelled.
        val notificationId = intent.getIntExtra("TOY_NOTIFICATION_ID", -1)
        if (notificationId > 0) {
            NUINotificationManager.cancel(context, notificationId)
        }
    }

    private fun sendActionClickLog(context: Context, intent: Intent) {
        var buttonInfo: NUINotificationButtonInfo? = null
        var message: NUINotificationMessage? = null

        try {
            // The app's class loader is set so the parcelable message and button classes can be
            // unmarshalled. Any failure is logged and leaves the values null.
            intent.setExtrasClassLoader(context.classLoader)
            intent.getBundleExtra("toy_notification_bundle_extra")?.run {
                message = getParcelable("NOTIFICATION_MESSAGE")
                buttonInfo = getParcelable("BUTTON_INFO")
            }
        } catch (exception: Exception) {
            ToyLog.e(Push.PUSH, "Catch exception when getting parcelable extra. message is : ${exception.message}")
        }

        // The log is sent only when both the message and the button were read.
        message?.let { notificationMessage ->
            buttonInfo?.let { button ->
                val actionExecutor = NUINotificationActionExecutor(context)
                actionExecutor.sendActionClickLog(notificationMessage, button)
            }
        }
    }
}
