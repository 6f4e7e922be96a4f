/*
 * Forwards analytics events, purchases and deep links to the Adjust SDK. initializeEventKeys reads
 * the app token and the optional app secret from NUIEventKeysKeyLoader, so that loader must be
 * filled first. It then starts Adjust and registers lifecycle callbacks that pause and resume the
 * SDK. Tracking calls look up the Adjust key by event title. The user ID and debug flag are kept
 * in this singleton and carried across activity recreation in the saved state bundle.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers.adjust

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter
import com.callalin.core.android.NXPActivityLifecycleCallbackManager
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPAppSecretInfo.AppSecretInfo.AppSecretInfo1
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPAppSecretInfo.AppSecretInfo.AppSecretInfo2
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPAppSecretInfo.AppSecretInfo.AppSecretInfo3
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPAppSecretInfo.AppSecretInfo.AppSecretInfo4
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPAppSecretInfo.AppSecretInfo.AppSecretInfoID
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKeysKeyLoader
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProvider

internal object NUIEventKeysAdjust : NUIEventKeysProvider() {

    /**
     * ADJUST_UID is both a Bundle key for saved state and the callback parameter name attached to
     * events.
     */
    private const val ADJUST_UID = "uid"
    private const val ADJUST_DEBUG_MODE = "debugMode"

    private var userID = ""
    private var useDebugMode = false

    override fun initializeEventKeys(applicationContext: Context) {
        with(applicationContext) {
            // After a successful start, repeat calls do nothing. A blank token returns before the
            // flag is set, so a later call can retry once the token is loaded.
            if (isInitialized) return

            val appToken = NUIEventKeysKeyLoader.getAdjustAppToken()

            if (appToken.isNullOrBlank()) {
                ToyLog.dd("[Adjust] initializeEventKeys failed : appToken is empty.")
                return
            }

            // The debug flag from app config selects the sandbox environment and verbose SDK
            // logging; otherwise events go to production.
            useDebugMode = NXPApplicationConfigManager.getInstance().nexonEventKeysDebugMode
            ToyLog.dd("[Adjust] use debug : $useDebugMode")

            val adjustConfig = AdjustConfig(this, appToken,
                if (useDebugMode) {
                    AdjustConfig.ENVIRONMENT_SANDBOX
                } else {
                    AdjustConfig.ENVIRONMENT_PRODUCTION
                })

            if (useDebugMode) {
                adjustConfig.setLogLevel(LogLevel.VERBOSE)
            }

            // The app secret is set only when all five parts are positive; otherwise Adjust starts
            // without one.
            if (NUIEventKeysKeyLoader.isAppSecretAvailable()) {
                adjustConfig.setAppSecret(
                    NUIEventKeysKeyLoader.getSecretInfo(AppSecretInfoID),
                    NUIEventKeysKeyLoader.getSecretInfo(AppSecretInfo1),
                    NUIEventKeysKeyLoader.getSecretInfo(AppSecretInfo2),
                    NUIEventKeysKeyLoader.getSecretInfo(AppSecretInfo3),
                    NUIEventKeysKeyLoader.getSecretInfo(AppSecretInfo4)
                )
            }

            Adjust.onCreate(adjustConfig)
            isInitialized = true
            ToyLog.dd("[Adjust] initializeEventKeys success.")
            // Callbacks added now see only later activity events, so the session for the activity
            // already running is started by hand on the next line.
            NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(lifeCycleCallbackAdapter)

            Adjust.onResume() // 초기화 시 실행되어야 하는 메소드
        }
    }

    private val lifeCycleCallbackAdapter = object: NXPActivityLifecycleCallbackAdapter() {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Only a recreated activity brings saved state; on a first launch the current values
            // are kept.
            savedInstanceState?.also {
                userID = it.getString(ADJUST_UID).toString()
                useDebugMode = it.getBoolean(ADJUST_DEBUG_MODE)
            }
        }

        // Resume and pause are forwarded only after Adjust has started, which keeps the SDK
        // session in step with the foreground activity.
        override fun onActivityResumed(activity: Activity) {
            if (isInitialized) Adjust.onResume()
        }

        override fun onActivityPaused(activity: Activity) {
            if (isInitialized) Adjust.onPause()
        }

        // Saves the user ID and debug flag so that onActivityCreated can restore them after
        // recreation.
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            outState.putString(ADJUST_UID, userID)
            outState.putBoolean(ADJUST_DEBUG_MODE, useDebugMode)
        }

    }

    override fun trackingEvent(applicationContext: Context, eventTitle: String, parameters: Map<String, Any?>) {
        with(applicationContext) {
            // Before initialization, events are dropped, not queued.
            if (!isInitialized) {
                ToyLog.dd("[Adjust] trackingEvent failed : initializeEventKeys required.")
                return
            }

            // Titles missing from the key table, or entries without an Adjust key, are skipped.
            val eventKey = NUIEventKeysKeyLoader.getEventKey(eventTitle, "adjustKey")

            if (eventKey.isNullOrBlank()) {
                ToyLog.dd("[Adjust] trackingEvent failed : eventKey is empty.")
                return
            }

            // A PURCHASE event goes to trackingPurchase with the Adjust key in place of the title,
            // so revenue comes from its value and currency parameters.
            if (eventTitle == "PURCHASE") {
                trackingPurchase(this, eventKey, parameters)
                return
            }

            val adjustEvent = AdjustEvent(eventKey).apply {
                if (userID.isNotEmpty()) addCallbackParameter(ADJUST_UID, userID)
            }
            // Only String, Number and Boolean values are sent, as text; e.g. a map or a null
            // parameter is left out.
            parameters.forEach { (key, param) ->
                if (param is String || param is Number || param is Boolean) {
                    adjustEvent.addCallbackParameter(key, param.toString())
                }
            }
            ToyLog.dd("[Adjust] tracking event - eventKey : $eventKey, parameters :\n$parameters")
            Adjust.trackEvent(adjustEvent)
        }
    }

    /**
     * @param eventKey (Adjust 전용 Key)
     */
    override fun trackingPurchase(applicationContext: Context, eventKey: String, parameters: Map<String, Any?>) {
        with(applicationContext) {
            // [start] 필수 파라미터 체크
            if (!parameters.containsKey("value") || !parameters.containsKey("currency")) {
                // Without both value and currency, the purchase is dropped without a log line.
                return
            }
            // [end] 필수 파라미터 체크

            val adjustEvent = AdjustEvent(eventKey).apply {
                if (userID.isNotEmpty()) addCallbackParameter(ADJUST_UID, userID)
            }

            // [start] 매출 파라미터 셋팅
            val priceValue = getDoublePurchaseValue(parameters.getValue("value"))
            // The price is converted leniently: a value of "9.99" gives 9.99, and an unparsable or
            // null value gives revenue 0.0. The currency is sent as its text.
            adjustEvent.setRevenue(priceValue, parameters["currency"].toString())
            // [end] 매출 파라미터 셋팅

            // [start] 매출 외 파라미터 셋팅
            parameters.filter {
                // Every other parameter is sent as text, without the type filter that
                // trackingEvent applies.
                it.key != "value" && it.key != "currency"
            }.forEach {
                adjustEvent.addCallbackParameter(it.key, it.value.toString())
            }
            // [end] 매출 외 파라미터 셋팅

            // Adjust SDK 로 트래킹
            ToyLog.dd("[Adjust] tracking event - eventKey : $eventKey, parameters :\n$parameters")
            Adjust.trackEvent(adjustEvent)
        }
    }

    override fun setUserID(applicationContext: Context, userID: String) {
        // An empty ID is ignored, so this call cannot clear the stored ID.
        if (userID.isNotEmpty()) {
            this.userID = userID
        }
    }

    override fun deepLink(applicationContext: Context, intent: Intent?) {
        // Passes the intent's data URI to Adjust; a null intent, or one without data, is ignored.
        intent?.also {
            it.data?.also { uri ->
                Adjust.appWillOpenUrl(uri, applicationContext)
            }
        }
    }
}
