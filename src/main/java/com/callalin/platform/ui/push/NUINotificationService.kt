/*
 * Handles a notification button press that arrives as an Intent on the IntentService worker
 * thread. It reads the message and button-info parcelables from the extras. It stops quietly if
 * either one is missing or unreadable, or if the button's action is NotDefined. Otherwise it hands
 * both to NUINotificationActionExecutor, which sends the click log before it runs the action.
 */
package com.callalin.platform.ui.push

import android.app.IntentService
import android.content.Intent

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.push.model.NUINotificationActionInfo
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

class NUINotificationService(val name: String = "NXPNotificationService") :
    IntentService(name) {
    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        var messageData: NUINotificationMessage? = null
        var buttonInfo: NUINotificationButtonInfo? = null
        // An exception while unparcelling is only logged. The values then stay null, and the null
        // check below ends handling.
        try {
            messageData =
                intent.getParcelableExtra("NOTIFICATION_MESSAGE")
            buttonInfo =
                intent.getParcelableExtra("BUTTON_INFO")
        } catch (e: Exception) {
            ToyLog.e(
                Push.PUSH,
                "Catch exception when getting parcelable extra. message is : " + e.message
            )
        }

        if (messageData == null || buttonInfo == null) {
            return
        }

        if (buttonInfo.actionInfo.action == NUINotificationActionInfo.Action.NotDefined) {
            return
        }

        val notificationActionExecutor = NUINotificationActionExecutor(applicationContext)
        notificationActionExecutor.sendActionClickLog(messageData, buttonInfo)
        notificationActionExecutor.handleAction(messageData, buttonInfo)
    }
}
