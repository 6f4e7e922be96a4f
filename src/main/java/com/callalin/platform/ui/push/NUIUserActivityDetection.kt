/*
 * Registers the app for Play services activity-transition updates once the user grants activity
 * recognition, and uses those transitions to decide when to show pushes that were held back. A
 * shared-preference store holds all state across calls: whether permission was already asked and
 * granted, whether registration succeeded, the last transition string, and the pending pushes
 * keyed by push id. requestActivityDetection must run and succeed before isPushDelay can return
 * true. onReceive takes two kinds of broadcast: transition results, which flush every pending
 * push, and per-push timeout alarms carrying a pushId, which flush just that push.
 * notificationRestore reschedules those timeout alarms from the stored push times.
 */
package com.callalin.platform.ui.push

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle

import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import com.google.android.gms.tasks.Task
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.platform.ui.base.NUINXLogDelegate
import com.callalin.platform.ui.policy.permission.NUIPermissionRequestCodes
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

import kr.co.callalin.npaccount.push.NPUserActivityReceiver

/**
 * Activity Recognition, 사용자 활동(이동수단)을 분석한다.
 * 사용자의 행동 패턴에 맞춰 Push을 지연시키고, 행동 변화 감지시 노출한다.
 **/
class NUIUserActivityDetection {
    // Action identifier
    private val ACTION_TRANSITION_RECEIVER = "android.intent.action.ACTION_TRANSITION_RECEIVER"

    // NXLog
    private val KEY_NXLOG_GS_ACTIVITY_RECOGNITION_AGREE_TYPE = "GameScale_ActivityRecognitionAgree"

    // Initialization variables
    private val activityTransitionList = buildList {
        // Only these five types are requested. getActivityType also maps ON_FOOT, TILTING and
        // UNKNOWN, but no transitions for those are registered here.
        val activityTypes = listOf(
            DetectedActivity.IN_VEHICLE,
            DetectedActivity.ON_BICYCLE,
            DetectedActivity.STILL,
            DetectedActivity.WALKING,
            DetectedActivity.RUNNING
        )
        val transitionTypes = listOf(
            ActivityTransition.ACTIVITY_TRANSITION_ENTER,
            ActivityTransition.ACTIVITY_TRANSITION_EXIT
        )

        // This builds 5 activities × 2 transitions = 10 transitions, all sent in a single request.
        activityTypes.forEach { activityType ->
            transitionTypes.forEach { transitionType ->
                add(ActivityTransition.Builder()
                    .setActivityType(activityType)
                    .setActivityTransition(transitionType)
                    .build())
            }
        }
    }

    /**
     * Activity Recognition에 등록한다.
     **/
    @SuppressLint("MissingPermission")
    fun requestActivityDetection(activity: Activity, listener: () -> Unit) {
        // The listener runs once the permission decision is made, granted or not. It runs before
        // the asynchronous registration task below finishes, so requestActivityDetectionResult may
        // not yet be updated when it is called.
        showPermissionConfirmDialog(activity) { isGranted ->

            if (isGranted) {
                // Registration of User activity detection
                val actionIntent = Intent(ACTION_TRANSITION_RECEIVER).apply {
                    // The explicit component lets the custom action reach NPUserActivityReceiver
                    // directly.
                    component = ComponentName(
                        activity.applicationContext,
                        NPUserActivityReceiver::class.java
                    )
                }
                // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every
                // call, so repeated registration replaces the earlier one instead of adding more.
                val pendingIntent = PendingIntent.getBroadcast(
                    activity.applicationContext,
                    0,
                    actionIntent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // The PendingIntent must be mutable because Play services adds the
                        // transition result as extras when it fires.
                        PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    } else {
                        PendingIntent.FLAG_UPDATE_CURRENT
                    }
                )
                val sharedPreference =
                    NUIUserActivitySharedPreference(activity.applicationContext)
                val request = ActivityTransitionRequest(activityTransitionList)
                val task: Task<Void> = ActivityRecognition.getClient(activity)
                    .requestActivityTransitionUpdates(request, pendingIntent)

                task.addOnSuccessListener {
                    ToyLog.dd("User activity detection registration successful.")
                    // isPushDelay requires this stored flag, so pushes are only delayed after a
                    // confirmed registration.
                    sharedPreference.requestActivityDetectionResult = true
                }.addOnFailureListener {
                    ToyLog.e(Push.PUSH, "User activity detection registration failure : ${it.localizedMessage}")
                    // A failure clears the flag, so isPushDelay returns false until a later
                    // registration succeeds.
                    sharedPreference.requestActivityDetectionResult = false
                }
            }

            listener()
        }
    }

    /**
     * Resolves whether activity detection may be used. On the first call it shows the explanation
     * dialog and then the system request. On later calls it answers from stored state with no UI.
     */
    private fun showPermissionConfirmDialog(activity: Activity, listener: (Boolean) -> Unit) {
        val sharedPreference = NUIUserActivitySharedPreference(activity.applicationContext)

        // The flag is set to true only after the explanation dialog has returned a result, so true
        // means the user was already asked.
        if (sharedPreference.firstTimeAskingActivityDetection) {
            // Not the first time asking, returns the previous result.

            val isGrantedActivityDetection = sharedPreference.grantedActivityDetection
                .run {
                    // On Android 10 and above, a stored grant is checked again against the live
                    // runtime permission, so a permission revoked in settings reads as false.
                    // Below Q the stored value is used as is.
                    if (this && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        NUIRuntimePermission.checkGrantedPermission(
                            activity.applicationContext,
                            Manifest.permission.ACTIVITY_RECOGNITION
                        )
                    } else this
                }

            listener(isGrantedActivityDetection)
            return
        } else {
            // First time asking.
            // Check ACTIVITY_RECOGNITION permission.

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Below only Android 10 (API level 29)
                // Check if the manifest has declared the ACTIVITY_RECOGNITION permission.

                if (!NUIRuntimePermission.isPermissionFromManifest(
                        activity,
                        "com.google.android.gms.permission.ACTIVITY_RECOGNITION"
                    )
                ) {
                    // The asked flag is not set here, so this manifest check runs again on the
                    // next call and no NXLog is sent.
                    sharedPreference.grantedActivityDetection = false
                    return listener(false)
                }
            }

            // Only first-time decisions go through this wrapper, so the permission NXLog is sent
            // for those and never for answers read from storage.
            val delegateListener: (Boolean) -> Unit = {
                sendActivityPermissionNXLog(it)
                listener(it)
            }

            // Show a dialog explaining permission, and request for permission using system dialog.
            NUIRuntimePermission.showPermissionConfirmDialog(
                activity,
                arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
                listener = { result ->
                    val isGranted =
                        result.errorCode == NXToyErrorCode.SUCCESS.code

                    sharedPreference.firstTimeAskingActivityDetection = true
                    sharedPreference.grantedActivityDetection = isGranted

                    // 이용자가 동의한 경우에만 별도의 callback을 구현하지 않아도 listener()가 호출되도록
                    if (isGranted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // The stored grant reflects the explanation dialog. The system dialog's
                        // result reaches only the listener, and later reads on Q and above correct
                        // the stored value through the live check. An empty grantResults, as when
                        // the request is cancelled, counts as denied.
                        NUIRuntimePermission.requestPermissionsWithoutExplanation(
                            activity,
                            arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
                            NUIPermissionRequestCodes.REQUEST_USER_ACTIVITY_TRANSITION.code,
                        ) { _, _, grantResults ->
                            delegateListener(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        }
                    } else {
                        // Below Q there is no runtime ACTIVITY_RECOGNITION prompt, so the
                        // explanation dialog's result is final.
                        delegateListener(isGranted)
                    }
                }
            )
        }
    }

    /**
     * Push을 지연시킬 수 있는지 여부를 반환한다.
     **/
    fun isPushDelay(context: Context): Boolean {
        // All three conditions must hold. For example, if the user enabled detection and
        // registration succeeded but later revoked the permission on Android 10, the live check
        // yields false and the push is not delayed.
        val sharedPreference = NUIUserActivitySharedPreference(context)
        val doesEnableActivityDetection = sharedPreference.enableActivityDetection
        val doesRequestActivityDetectionResult = sharedPreference.requestActivityDetectionResult
        val doesGrantedActivityDetection = sharedPreference.grantedActivityDetection
            .run {
                if (this && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    NUIRuntimePermission.checkGrantedPermission(
                        context,
                        Manifest.permission.ACTIVITY_RECOGNITION
                    )
                } else this
            }

        return doesEnableActivityDetection
            && doesRequestActivityDetectionResult
            && doesGrantedActivityDetection
    }

    /**
     * 사용자의 이동수단에 따른 결과값을 수신한다.
     **/
    fun onReceive(context: Context, intent: Intent) {
        // Transition broadcasts carry a result. Anything else is treated as a per-push timeout
        // alarm scheduled with a pushId extra.
        if (ActivityTransitionResult.hasResult(intent)) {
            val sharedPreference = NUIUserActivitySharedPreference(context)
            val previousActionInfo = sharedPreference.previousActionInfo

            ActivityTransitionResult.extractResult(intent)?.run {
                transitionEvents?.let {
                    // Get action info (ex- [WALKING_ENTER]).
                    val actionInfo = getActivityInfo(transitionEvents)
                    ToyLog.dd("Receive action : $actionInfo")

                    // `ENTER state` is only broadcast action.
                    // `ENTER -> ENTER`, `EXIT -> EXIT` superfluous change action
                    // -> ignore this case
                    if (actionInfo != previousActionInfo) {
                        // The whole joined string is compared. A stored "[WALKING_ENTER]" followed
                        // by "[WALKING_ENTER]" is ignored, while "[STILL_EXIT,WALKING_ENTER]"
                        // differs and flushes every pending push.
                        notifyNotification(context, actionInfo)
                        sharedPreference.previousActionInfo = actionInfo
                    }
                }
            }
        } else {
            val pushId: String? = intent.extras?.getString("pushId")
            ToyLog.dd("UserActivityReceiver - onReceive : $pushId")

            pushId?.let {
                // A timeout alarm has no transition, so the push is logged with action "UNKNOWN"
                // and marked as timed out. If there is no pushId, nothing is shown.
                notifyNotification(context, it, "UNKNOWN", true)
            }
        }
    }

    /**
     * 푸시 타임아웃 복원하는 함수
     */
    fun notificationRestore(context: Context) {
        val sharedPreference = NUIUserActivitySharedPreference(context)
        // Both the current time and each stored time are parsed with this one pattern. The quoted
        // 'Z' is matched as a literal, so both are read in the device's default time zone.
        val fmt: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        val dateServer = NXPDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0)
        val serverTimeCal = Calendar.getInstance().apply {
            // This parse is outside the per-push try, so an exception here ends the whole restore.
            time = fmt.parse(dateServer)!!
        }

        sharedPreference.getPushInfoList().forEach {
            val pushId = it.key
            val pushInfo = it.value

            // A bad stored time or a scheduling error skips only this push. The other pushes are
            // still restored.
            try {
                val dateClient =
                    Calendar.getInstance().also { cal ->
                        cal.time = fmt.parse(pushInfo.activityDetectionLogInfo.serverToClientTime)!!
                    }

                val diff = (serverTimeCal.timeInMillis) - dateClient.timeInMillis
                // Whole minutes, truncated toward zero. Example: a diff of 3,599,999 ms gives 59,
                // so the push is restored rather than dropped.
                val minutes = TimeUnit.MILLISECONDS.toMinutes(diff)
                ToyLog.dd("[$pushId] Time difference : $minutes")

                // Restore Alarm
                if (minutes > 60) {
                    // Return if 60 min has passed.
                    sharedPreference.removePushInfo(pushId)
                    // Moves on to the next stored push. The expired push is dropped without being
                    // shown.
                    return@forEach
                }

                val restoreAlarm = Calendar.getInstance()
                // The alarm fires after the minutes remaining in the 60-minute window, so a push
                // stored 20 minutes ago is rescheduled 40 minutes from now. A negative diff (stored
                // time ahead of server time) extends the delay beyond 60 minutes.
                restoreAlarm.add(Calendar.MINUTE, (60 - minutes).toInt())
                val restoreTime = restoreAlarm.timeInMillis

                val restoreIntent =
                    Intent(context, NPUserActivityReceiver::class.java).apply {
                        putExtra("pushId", pushId)
                    }
                // The request code is the push id if it is numeric, or otherwise its hash. It
                // matches the PendingIntent built in notifyNotification, so a transition can
                // cancel this alarm.
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    pushId.toIntOrNull() ?: pushId.hashCode(),
                    restoreIntent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    } else {
                        PendingIntent.FLAG_UPDATE_CURRENT
                    }
                )
                val alarmManager =
                    context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

                // On Android 12 and above, exact alarms need user permission. Without it, an
                // inexact set is used, which may fire late.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    alarmManager.run {
                        if (canScheduleExactAlarms()) {
                            setExactAndAllowWhileIdle(
                                AlarmManager.RTC_WAKEUP,
                                restoreTime,
                                pendingIntent
                            )
                        } else {
                            set(
                                AlarmManager.RTC_WAKEUP,
                                restoreTime,
                                pendingIntent
                            )
                        }
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Android 6 to 11 uses the idle-allowed exact alarm so the timeout can still
                    // fire in Doze.
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        restoreTime,
                        pendingIntent
                    )
                } else {
                    alarmManager.setExact(
                        AlarmManager.RTC_WAKEUP,
                        restoreTime,
                        pendingIntent
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // part functions of onReceive
    // TIMEOUT된 message를 결합하여 noti 발생
    private fun notifyNotification(
        context: Context,
        pushId: String,
        actionInfo: String,
        isPushTimeout: Boolean
    ) {
        // Looks up one stored push. An id that is no longer stored, for example one already shown
        // by a transition before its alarm fired, does nothing.
        val sharedPreference = NUIUserActivitySharedPreference(context)
        val pushInfo = sharedPreference.getPushInfoList().get(pushId)

        pushInfo?.run {
            // The notification time, triggering action and timeout flag are recorded on the log
            // info passed along with the notification.
            pushInfo.activityDetectionLogInfo.notificationTime =
                NXPDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0)
            pushInfo.activityDetectionLogInfo.afterActionInfo = actionInfo
            pushInfo.activityDetectionLogInfo.isPushTimeout = isPushTimeout

            val bundle = Bundle()
            pushInfo.bundleMap.forEach {
                // Every value is stored through toString, so the receiving side sees only string
                // extras.
                bundle.putString(it.key, it.value.toString())
            }

            NUIBaseFcmMessagingServiceImpl()
                .notifyNotification(
                    context,
                    pushInfo.message,
                    bundle,
                    pushInfo.activityDetectionLogInfo,
                    true
                )

            // Removing the entry after posting prevents a later transition or alarm from showing
            // the same push again.
            sharedPreference.removePushInfo(pushId)
        }
    }

    private fun notifyNotification(context: Context, actionInfo: String) {
        val sharedPreference = NUIUserActivitySharedPreference(context)
        sharedPreference.getPushInfoList().keys
            .forEach {
                // After each push is shown, its pending timeout alarm is cancelled so it cannot
                // fire again later.
                notifyNotification(context, it, actionInfo, false)

                val alarmIntent = Intent(context, NPUserActivityReceiver::class.java)
                alarmIntent.putExtra("pushId", it)

                // AlarmManager
                val alarmPendingIntent = PendingIntent.getBroadcast(
                    context,
                    it.toIntOrNull() ?: it.hashCode(),
                    alarmIntent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    } else {
                        PendingIntent.FLAG_UPDATE_CURRENT
                    }
                )
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                try {
                    alarmManager.cancel(alarmPendingIntent)
                    // The PendingIntent itself is cancelled as well, not just the alarm.
                    alarmPendingIntent.cancel()
                } catch (e: Exception) {
                    ToyLog.d(
                        Push.PUSH,
                        "AlarmManager.cancel() or PendingIntent.cancel() error message : ${e.message}"
                    )
                }
            }
    }

    // ActivityRecognition 제공 정보로 activityInfo 생성
    private fun getActivityInfo(events: List<ActivityTransitionEvent>): String {
        val transitionEvents: List<ActivityTransitionEvent> = events

        val stringBuilder = StringBuilder()
        // Each event becomes ACTIVITY_TRANSITION, joined by commas. STILL exit then WALKING enter
        // gives "[STILL_EXIT,WALKING_ENTER]", and an empty list gives "[]".
        transitionEvents.forEachIndexed { index, event ->
            val activity = getActivityType(event.activityType)
            val transitionType = getTransitionType(event.transitionType)
            stringBuilder.append("${activity}_$transitionType")

            if (index < transitionEvents.size - 1) {
                stringBuilder.append(",")
            }
        }

        return "[$stringBuilder]"
    }

    // NXLog
    // 사용자 권한(이동수단 인식) 허용 여부 전송
    private fun sendActivityPermissionNXLog(granted: Boolean) {
        val logMap: MutableMap<String, Any> = mutableMapOf()
        // Boolean.compareTo(false) logs 1 when granted and 0 when denied.
        logMap["permissiongrantresult"] = granted.compareTo(false)
        logMap["permissiongranttime"] = NXPDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0)

        // Nothing is sent when no delegate is set. If JSON conversion returns null, an empty
        // object is sent instead.
        NUINXLogDelegate.nxLogDelegate?.sendNXLog(
            KEY_NXLOG_GS_ACTIVITY_RECOGNITION_AGREE_TYPE,
            NXPJsonUtil.toJsonString(logMap) ?: "{}"
        )
    }

    // ActivityTransitionEvent.activityType에 따라 활동 정보 반환
    private fun getActivityType(type: Int): String {
        // Unmapped codes become an empty string, so an event could read "_ENTER".
        return when (type) {
            DetectedActivity.IN_VEHICLE -> "IN_VEHICLE"
            DetectedActivity.ON_BICYCLE -> "ON_BICYCLE"
            DetectedActivity.ON_FOOT -> "ON_FOOT"
            DetectedActivity.STILL -> "STILL"
            DetectedActivity.UNKNOWN -> "UNKNOWN"
            DetectedActivity.TILTING -> "TILTING"
            DetectedActivity.WALKING -> "WALKING"
            DetectedActivity.RUNNING -> "RUNNING"
            else -> ""
        }
    }

    // ActivityTransitionEvent.transitionType에 따라 활동 전환 정보 반환
    private fun getTransitionType(type: Int): String {
        // Unmapped codes become an empty string, giving for example "WALKING_".
        return when (type) {
            ActivityTransition.ACTIVITY_TRANSITION_EXIT -> "EXIT"
            ActivityTransition.ACTIVITY_TRANSITION_ENTER -> "ENTER"
            else -> ""
        }
    }
}
