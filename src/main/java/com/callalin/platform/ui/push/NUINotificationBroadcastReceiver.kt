/*
 * Receives button broadcasts, cancels the notification, and hands the message and button to
 * background work. Extras are read in a try block, so a read failure leaves nulls, and nothing is
 * scheduled unless both objects were read. On API 26 and later the work becomes a JobScheduler job
 * with JSON-string extras; on earlier versions the parcelables are sent straight to
 * NUINotificationService with startService.
 */
package com.callalin.platform.ui.push

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PersistableBundle
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXJsonUtil
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

internal class NUINotificationBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        var notificationId = -1
        var buttonInfo: NUINotificationButtonInfo? = null
        var message: NUINotificationMessage? = null

        try {
            intent.setExtrasClassLoader(context.classLoader)
            notificationId = intent.getIntExtra("TOY_NOTIFICATION_ID", -1)

            intent.getBundleExtra("toy_notification_bundle_extra")?.run {
                message = getParcelable("NOTIFICATION_MESSAGE")
                buttonInfo = getParcelable("BUTTON_INFO")
            }
        } catch (exception: Exception) {
            ToyLog.e("Catch exception when getting parcelable extra. message is : ${exception.message}")
        }

        // Same rule as elsewhere: -1 for a missing extra, and only positive ids are cancelled.
        if (notificationId > 0) {
            NUINotificationManager.cancel(context, notificationId)
        }

        if (message != null && buttonInfo != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Returns before scheduling when the job service class cannot be loaded by name.
                if(!isClassExist("com.callalin.platform.ui.push.NUINotificationJobService")) return

                val scheduler = ComponentName(context, NUINotificationJobService::class.java)

                val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

                // PersistableBundle holds only simple types such as strings, not Parcelables, so
                // both objects are serialized to JSON.
                val messageString = NXJsonUtil.toJsonString(message)
                val buttonInfoString = NXJsonUtil.toJsonString(buttonInfo)

                val bundle = PersistableBundle().apply {
                    putString("NOTIFICATION_MESSAGE", messageString)
                    putString("BUTTON_INFO", buttonInfoString)
                }

                // A fixed job id means a new schedule call replaces any job still pending under
                // that id.
                val jobBuilder = JobInfo.Builder(18322, scheduler)
                // An override deadline of 0 lets the job run as soon as possible, without waiting
                // for other conditions.
                jobBuilder.setOverrideDeadline(0).setExtras(bundle).also {
                    jobScheduler.schedule(it.build())
                }
            } else {
                if(!isClassExist("com.callalin.platform.ui.push.NUINotificationJobService")) return
                // Below API 26 the parcelable objects travel directly as intent extras.
                val intent = Intent(context, NUINotificationService::class.java).apply {
                    setExtrasClassLoader(context.classLoader)
                    putExtra("BUTTON_INFO", buttonInfo)
                    putExtra("NOTIFICATION_MESSAGE", message)
                }
                context.startService(intent)
            }
        }
    }

    /**
     * Returns true when Class.forName can load the name. Only ClassNotFoundException is caught and
     * mapped to false.
     */
    private fun isClassExist(className: String): Boolean {
        return try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }
}
