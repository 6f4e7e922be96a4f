/*
 * Routes each broadcast to NUIUserActivityDetection: boot-completed triggers notificationRestore,
 * and every other action goes to its onReceive.
 */
package kr.co.callalin.npaccount.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.push.NUIUserActivityDetection

/**
 * Receives the activity-transition updates and the delayed-push timeouts (extra "pushId") that
 * NUIUserActivityDetection and NUIBaseFcmMessagingServiceImpl register. After a reboot the
 * pending push timeouts are scheduled again.
 */
@ExcludeFromDocs
class NPUserActivityReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
            // A new detection instance is built for each broadcast, and only the context is passed
            // on boot; this receiver holds no state.
            NUIUserActivityDetection().notificationRestore(context)
        } else {
            NUIUserActivityDetection().onReceive(context, intent)
        }
    }
}
