/*
 * Runs a notification button action from a scheduled job. onStartJob reads the message and button
 * info as JSON strings from the job extras, under the intent builder's keys, and parses both. When
 * both parse and the action is defined, it logs the click and then handles the action through
 * NUINotificationActionExecutor. The work runs synchronously, and the job always reports itself
 * finished by returning false.
 */
package com.callalin.platform.ui.push

import android.annotation.SuppressLint
import android.app.job.JobParameters
import android.app.job.JobService
import android.os.BaseBundle
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.push.model.NUINotificationActionInfo
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

@SuppressLint("SpecifyJobSchedulerIdRange")
internal class NUINotificationJobService : JobService() {
    /**
     * onStartJob is only executed in the same thread as the main thread.
     * If the task takes a long time, it is recommended to know that it is being executed by creating a new thread and contain a current status.
     */
    override fun onStartJob(params: JobParameters): Boolean {
        val extras: BaseBundle = params.extras
        val messageStr =
            extras.getString(NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_MESSAGE)
        val buttonInfoStr =
            extras.getString(NUINotificationIntentBuilder.TOY_PUSH_ACTION_BUTTON_INFO)
        var buttonInfo: NUINotificationButtonInfo? = null
        var message: NUINotificationMessage? = null
        // A parse failure is only logged. A field parsed before the failure keeps its value, and a
        // field left null skips the action below.
        try {
            message = NXPJsonUtil.fromObject(
                messageStr,
                NUINotificationMessage::class.java
            )
            buttonInfo = NXPJsonUtil.fromObject(
                buttonInfoStr,
                NUINotificationButtonInfo::class.java
            )
        } catch (e: Exception) {
            ToyLog.e(
                Push.PUSH,
                "Catch exception when getting parcelable extra. message is : ${e.message}"
            )
        }

        message?.let { nuiNotificationMessage ->
            buttonInfo?.let { buttonInfo ->
                if (buttonInfo.actionInfo.action == NUINotificationActionInfo.Action.NotDefined) {
                    return false
                }

                with(NUINotificationActionExecutor(applicationContext)) {
                    // The click is logged before the action is handled.
                    sendActionClickLog(
                        nuiNotificationMessage,
                        buttonInfo
                    )
                    handleAction(nuiNotificationMessage, buttonInfo)
                }
            }
        }

        return false
    }

    /**
     * Returning false asks the system not to reschedule a job that was stopped.
     */
    override fun onStopJob(params: JobParameters): Boolean {
        return false
    }
}
