/*
 * Sends every broadcast to one of two handlers: the boot-completed action goes to the restore
 * handler, and any other action goes to the notification handler.
 */
package kr.co.callalin.npaccount.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.localpush.NUINotification
import com.callalin.platform.ui.localpush.NUINotificationRestore

/**
 * Receives the local-push alarms that NUILocalPushService schedules (the action is the stored
 * notification key, the extra "id" its notification id). After a reboot, when the alarms are
 * gone, the stored notifications are scheduled again.
 */
@ExcludeFromDocs
class NPNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
            // A fresh handler object is made for each broadcast, so this receiver keeps nothing
            // between deliveries.
            NUINotificationRestore().onReceive(context, intent)
        } else {
            // Every action other than boot-completed reaches this branch, so the handler sees
            // whatever the intent carries.
            NUINotification().onReceive(context, intent)
        }
    }
}
