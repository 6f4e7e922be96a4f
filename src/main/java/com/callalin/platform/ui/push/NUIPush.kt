/*
 * Central entry point for push handling, held as a lazily created process-wide singleton. Creating
 * it registers an activity lifecycle callback, so each start of the launcher activity (or the
 * UNREAL_LAUNCH_ACTIVITY_NAME class) feeds its intent through onNewIntent. That method sends
 * app-launch logs and forwards push-click extras to the push service. Registration, policy and
 * menu calls each build a fresh factory and delegate to what it creates. The last token given to
 * registerPush is reused by the session observer and setPolicy. The finalizer detaches the
 * callbacks and clears the singleton.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter
import com.callalin.core.android.NXPActivityLifecycleCallbackManager
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXActivityUtil
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.extensions.isDigitsOnly
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.NXPFinalizer
import com.callalin.platform.ui.base.NUINXLogDelegate
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.interfaces.NUIPushFactory
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

class NUIPush private constructor() {
    companion object {
        @Volatile
        private var instance: NUIPush? = null

        /**
         * Uses double-checked locking: the volatile read skips the lock once the instance exists.
         * The second check inside synchronized stops two threads from both constructing an
         * instance and both registering lifecycle callbacks.
         */
        fun getInstance(): NUIPush {
            return instance ?: synchronized(this) {
                instance ?: NUIPush().also { instance = it }
            }
        }

        /**
         * Undoes what the instance registered and drops it, so the next getInstance builds a new
         * instance whose init registers the callback again; the session observer is not re-added
         * until addSessionObserver is called on that new instance.
         */
        val finalizer = NXPFinalizer {
            instance?.sessionObserver?.let { NXToySessionManager.getInstance().removeToySessionObserver(it) }
            instance?.lifecycleCallback?.let {
                NXPActivityLifecycleCallbackManager.getInstance().removeActivityLifecycleCallbacks(it)
            }
            NUIFcmUtil.deleteInstanceId(false)
            instance = null
        }
    }

    private var sessionObserver: NXPToySessionObserver? = null
    /**
     * Stays empty until registerPush receives a non-empty token; the session callbacks and
     * setPolicy send whatever value is held here.
     */
    private var pushToken: String = ""
    private var lifecycleCallback: Application.ActivityLifecycleCallbacks =
        object : NXPActivityLifecycleCallbackAdapter() {
            // Only the launcher activity or the UNREAL_LAUNCH_ACTIVITY_NAME class is treated as a
            // launch; any other started activity is logged and ignored. Because onNewIntent strips
            // the handled push and patcher extras from this same Intent object, a later start of
            // the activity does not log those launches again.
            override fun onActivityStarted(activity: Activity) {
                ToyLog.d(Push.PUSH, "onActivityStarted activity:$activity")

                val launchActivityClassPath =
                    NXActivityUtil.getLauncherActivityName(activity.applicationContext)
                val activityClassPath = activity.javaClass.name
                val UNREAL_LAUNCH_ACTIVITY_NAME = "com.epicgames.ue4.GameActivity"
                if (activityClassPath != launchActivityClassPath && activityClassPath != UNREAL_LAUNCH_ACTIVITY_NAME) {
                    ToyLog.d(
                        Push.PUSH,
                        "activity Name:$activityClassPath  launcherActivityName:$launchActivityClassPath"
                    )
                    return
                }
                val intent = activity.intent
                onNewIntent(activity.applicationContext, intent)
            }
        }

    /**
     * Runs once per instance, on the first getInstance after startup or after the finalizer has
     * run.
     */
    init {
        NXPActivityLifecycleCallbackManager.getInstance()
            .addActivityLifecycleCallbacks(lifecycleCallback)
    }

    /**
     * Adds the observer only once per instance; later calls do nothing, so the context captured by
     * the first call is the one used for every re-registration.
     */
    fun addSessionObserver(context: Context) {
        if (sessionObserver == null) {
            sessionObserver = object : NXPToySessionObserver {
                override fun onChange(session: NXToySession?) {
                    // Re-registers only when the session type is set and is not the not-logged-in
                    // type, e.g. after a login; onUpdate re-registers unconditionally. Both pass
                    // the stored pushToken, so before any token is known the call only logs an
                    // error and returns.
                    if (session?.type != null && session.type != NXToyLoginType.LoginTypeNotLogined.value) {
                        registerPush(context, pushToken, null)
                    }
                }

                override fun onUpdate(session: NXToySession) {
                    registerPush(context, pushToken, null)
                }
            }
            sessionObserver?.let { NXToySessionManager.getInstance().addToySessionObserver(it) }
        }
    }

    fun onNewIntent(context: Context, intent: Intent?) {
        ToyLog.d(Push.PUSH, "NUIPush.onNewIntent")

        if (intent == null) {
            ToyLog.d(Push.PUSH, "intent extra is null")
            return
        }

        // push sent from NXPatcher
        val nxpatcherLocalPushClickEventExtras =
            intent.getBundleExtra("nxpatcher_local_push_click_event_extra")
        nxpatcherLocalPushClickEventExtras?.let {
            sendAppLaunchByNxpatcherPushLog(it)
        }
        // The extra is removed whether or not it was present, so its launch log is sent at most
        // once per intent.
        intent.removeExtra("nxpatcher_local_push_click_event_extra")

        // Only this path is wrapped in try: an unparcelling failure is logged, and the extra is
        // still removed below.
        if (intent.hasExtra("toy_notification_bundle_extra")) {
            try {
                // Uses the app's message class loader for the extras before the bundle is read.
                intent.setExtrasClassLoader(NUINotificationMessage::class.java.classLoader)
                val toyNotificationBundleExtras =
                    intent.getBundleExtra("toy_notification_bundle_extra")
                val pushMessage =
                    toyNotificationBundleExtras?.getParcelable<NUINotificationMessage>(
                        "NOTIFICATION_MESSAGE"
                    )
                if (pushMessage != null) {
                    sendAppLaunchByPushLog(pushMessage)
                }
            } catch (e: Exception) {
                ToyLog.e(
                    Push.PUSH,
                    "Catch exception when getting parcelable extra. message is : " + e.message
                )
            }

            intent.removeExtra("toy_notification_bundle_extra")
        }

        // Any data URI on the intent counts as a deep-link launch; a pushId query parameter, if
        // present, ties that launch to a push.
        val deepLink = intent.data
        deepLink?.let { sendAppLaunchByDeepLinkLog(it) }

        // The extra is read before it is overwritten. A non-null bundle first has
        // NUINotificationManager cancel invalid group notifications, then goes to the push service
        // as the click event.
        val toyPushClickEventExtras: Bundle? =
            intent.getBundleExtra("toy_push_click_event_extra")
        intent.putExtra("toy_push_click_event_extra", Bundle())
        if (toyPushClickEventExtras != null) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            NUINotificationManager.cancelInvalidGroupNotification(context, notificationManager)
            val pushService = createPushFactory().createService()
            ToyLog.d(Push.PUSH, "push click event handled")

            pushService.handlePushClickEvent(context, toyPushClickEventExtras)
        } else {
            ToyLog.d(Push.PUSH, "skipped the onActivityStarted event.")
        }
    }

    /**
     * A null or empty token ends early and reports NUIError(0, "") to the listener. The same
     * result comes from a cache hit for this token and npToken pair. Only otherwise does the
     * service register and pass back its own error value.
     */
    fun registerPush(context: Context, token: String?, npListener: ((NUIError) -> Unit)?) {
        if (token.isNullOrEmpty()) {
            ToyLog.e(Push.PUSH, "RegisterPush was failed. token is empty")
            npListener?.invoke(NUIError(0, ""))
            return
        }

        val npToken = NXToySessionManager.getInstance().session.nptoken
        // The token is stored on the singleton before the cache check, so even a cached call
        // updates the value that the observers and setPolicy reuse; if the finalizer has cleared
        // the singleton, nothing is stored.
        instance?.pushToken = token
        val pushService = createPushFactory().createService()

        if (pushService.hasCache(context, token, npToken)) {
            npListener?.invoke(NUIError(0, ""))
            return
        }
        pushService.registerPush(context, token, npToken) { error: NUIError ->
            npListener?.invoke(error)
        }
    }

    fun getPolicy(context: Context, listener: ((NUIError?, NUIPushPolicies?) -> Unit)?) {
        createPushFactory().createSetting().getPolicy(context, listener)
    }

    fun setPolicy(
        context: Context,
        policies: NUIPushPolicies,
        listener: ((NUIError) -> Unit)?
    ) {
        createPushFactory().createSetting()
            .setPolicy(context, policies, pushToken, listener)
    }

    fun showPushSettingDialog(
        activity: Activity,
        policyDelegate: PolicyManagerDelegate,
        termsManagerDelegate: TermsManagerDelegate,
        currentAuthenticationEnvironment: NXPAuthenticationEnvironment,
        option: NUIPushMenuOption?,
        listener: ((NUIError?) -> Unit)?
    ) {
        val pushFactory = createPushFactory()
        val pushSetting = pushFactory.createSetting()
        val pushMenu = pushFactory.createMenu()
        pushMenu.showMenu(
            activity,
            pushSetting,
            policyDelegate,
            termsManagerDelegate,
            currentAuthenticationEnvironment,
            option,
            listener
        )
    }

    /**
     * Builds a new factory on every call; the service, setting and menu objects are not kept
     * between calls here.
     */
    private fun createPushFactory(): NUIPushFactory {
        return NUIPushFactoryV2()
    }

    fun onPushReceive(
        context: Context,
        message: NUINotificationMessage?,
        activityDetectionInfo: NUIActivityDetectionLogInfo = NUIActivityDetectionLogInfo()
    ) {
        val pushService = createPushFactory().createService()
        pushService.handlePushReceiveEvent(context, message!!, activityDetectionInfo)
    }

    // Log Functions
    private fun sendAppLaunchByPushLog(message: NUINotificationMessage) {
        // The log payload gets only the non-empty fields of the message, plus fixed keys that mark
        // it as an app launch. contenttype is added only for non-local pushes, and localpushflag
        // is always written as "1" or "0".
        val pushLogExtras = HashMap<String, Any?>()
        pushLogExtras["pushlogtype"] = "2" // AppLaunch
        pushLogExtras["ostype"] = "1"
        pushLogExtras["toyserviceid"] = NXPApplicationConfigManager.getInstance().serviceId
        message.pushId?.let {
            if (it.isNotEmpty()) {
                pushLogExtras["pushid"] = message.pushId
            }
        }
        message.metaString?.let {
            if (it.isNotEmpty()) {
                pushLogExtras["meta"] = message.metaString
            }
        }
        if (!message.isLocalPush) {
            pushLogExtras["contenttype"] = message.styleInfo?.styleType?.type.toString()
        }
        message.body?.let {
            if (it.isNotEmpty()) {
                pushLogExtras["body"] = message.body
            }
        }
        message.subject?.let {
            if (it.isNotEmpty()) {
                pushLogExtras["subject"] = message.subject
            }
        }
        message.bigContentText?.let {
            if (it.isNotEmpty()) {
                pushLogExtras["bigcontenttext"] = message.bigContentText
            }
        }
        message.bigContentTitle?.let {
            if (it.isNotEmpty()) {
                pushLogExtras["bigcontenttitle"] = message.bigContentTitle
            }
        }
        message.url?.let {
            if (it.isNotEmpty()) {
                pushLogExtras["contenturl"] = message.url
            }
        }
        message.sound?.let {
            if (it.isNotEmpty()) {
                pushLogExtras["push_sound"] = message.sound
            }
        }
        message.iconUrl?.let {
            if (it.isNotEmpty()) {
                pushLogExtras["iconurl"] = message.iconUrl
            }
        }

        message.console?.let {
            if (it.isNotEmpty()) {
                pushLogExtras["console"] = message.console
            }
        }

        if (message.bigPictureImageInfo != null && message.bigPictureImageInfo.imgUrl.isNotEmpty()) {
            pushLogExtras["thumbnail"] = message.bigPictureImageInfo.imgUrl
        }
        // abGroup is logged as a number when isDigitsOnly accepts it, e.g. "12" becomes 12; other
        // values are left out.
        message.abGroup?.let {
            if (it.isDigitsOnly()) {
                pushLogExtras["abgroup"] = message.abGroup.toInt()
            }
        }

        message.pushSourceType?.let {
            if (it.isNotEmpty()) {
                pushLogExtras["pushsourcetype"] = message.pushSourceType
            }
        }

        pushLogExtras["localpushflag"] = if (message.isLocalPush) "1" else "0"

        // With no delegate set, nothing is sent; a null JSON result falls back to "{}".
        val nxLogDelegate = NUINXLogDelegate.nxLogDelegate
        nxLogDelegate?.sendNXLog(
            jsonData = NXPJsonUtil.toJsonString(pushLogExtras) ?: "{}",
            key = "TOY_PushLog"
        )
    }

    private fun sendAppLaunchByDeepLinkLog(uri: Uri) {
        val pushLogExtras = HashMap<String, Any?>()
        pushLogExtras["pushlogtype"] = "2" // AppLaunch
        pushLogExtras["ostype"] = "1"
        pushLogExtras["toyserviceid"] = NXPApplicationConfigManager.getInstance().serviceId
        pushLogExtras["url"] = uri.toString()


        try {
            val pushIdParameter = uri.getQueryParameter("pushId")
            pushIdParameter?.let {
                if (it.isNotEmpty()) {
                    pushLogExtras["pushid"] = it
                    pushLogExtras["pushsourcetype"] = "toy"
                    pushLogExtras["localpushflag"] = "0"
                }
            }
        } catch (e: UnsupportedOperationException) {
            e.printStackTrace()
        }



        val nxLogDelegate = NUINXLogDelegate.nxLogDelegate
        nxLogDelegate?.sendNXLog(
            jsonData = NXPJsonUtil.toJsonString(pushLogExtras) ?: "{}",
            key = "TOY_PushLog"
        )
    }

    private fun sendAppLaunchByNxpatcherPushLog(nxpatcherBundleExtra: Bundle) {
        val properties: HashMap<String, Any?> = HashMap()
        // Every bundle entry is copied first, so the fixed keys written after the loop win: a
        // bundle carrying localpushflag "0" is logged with "1".
        for (key in nxpatcherBundleExtra.keySet()) {
            properties[key] = nxpatcherBundleExtra[key]
        }
        properties["pushlogtype"] = "2" // AppLaunch
        properties["ostype"] = "1"
        properties["toyserviceid"] = NXPApplicationConfigManager.getInstance().serviceId
        properties["localpushflag"] = "1"

        val nxLogDelegate = NUINXLogDelegate.nxLogDelegate
        nxLogDelegate?.sendNXLog(
            jsonData = NXPJsonUtil.toJsonString(properties) ?: "{}",
            key = "TOY_PushLog"
        )
    }
}

private const val UNREAL_MAIN_ACTIVITY_CLASS_NAME = "com.epicgames.ue4.GameActivity"
private const val NXPATCHER_PUSH_KEY = "nxpatcher_local_push_click_event_extra"
