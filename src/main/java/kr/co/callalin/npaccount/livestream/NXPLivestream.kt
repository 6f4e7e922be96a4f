/*
 * Runs a live-stream messaging connection through the NXPLivestreamAndroid bridge, but only when
 * the usage settings enable it through the useIM flag. initialize works on an IO coroutine. If IM
 * is enabled, it registers the lifecycle and session observers and the two bridge listeners, runs
 * configSetup, then connects and attaches an empty token. Last, it always runs the caller's
 * Runnable on the main thread. Afterwards, the lifecycle observer drops and restores the
 * connection, and the session observer re-attaches the np token. Incoming bridge messages are
 * wrapped in NPLivestreamEventResult and delivered on the main thread to every listener registered
 * by key in one of two maps.
 */
package kr.co.callalin.npaccount.livestream

import android.content.Context

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPProcessLifecycleCallbackManager
import com.callalin.core.android.NXPProcessLifecycleObserver
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.inface.livestream.NXPLivestreamAndroid
import com.callalin.platform.inface.livestream.NXPUserPreference
import com.callalin.platform.inface.livestream.listener.NXPChangedAuthListener
import com.callalin.platform.inface.livestream.listener.NXPEventListener
import com.callalin.platform.inface.livestream.listener.NXPSdkTargetListener

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kr.co.callalin.npaccount.NXToyLocaleManager
import kr.co.callalin.npaccount.auth.result.internal.model.NXPLivestreamUsage
import kr.co.callalin.npaccount.listener.NPLivestreamEventListener
import kr.co.callalin.npaccount.livestream.result.NPLivestreamEventResult

/**
 * Nexon_Platform_LiveStream
 */
object NXPLivestream {

    /**
     * Only initialize assigns this. Every bridge-calling method checks it first, so before
     * initialization, or with IM disabled, those methods do nothing or return LS_FAIL.
     */
    internal var useIM = false
    private const val LS_AUTH_TYPE_NP_TOKEN: String = "np_token"
    /**
     * Bridge calls return ints, and these constants are the values the code compares against.
     */
    private const val LS_SUCCESS = 1
    private const val LS_FAIL = 0

    /**
     * Only the changed-auth callback writes these two fields. onUpdate reads them to decide
     * whether the token must be attached again.
     */
    private var hasAuth = false
    private var authToken: String = ""
    fun initialize(
        context: Context,
        livestreamUsage: NXPLivestreamUsage?,
        runnable: Runnable
    ) {
        // This runs before the coroutine starts, so calling initialize again clears the previous
        // auth state right away.
        hasAuth = false
        authToken = ""
        CoroutineScope(Dispatchers.IO).launch {
            // With a null usage object, nothing is registered, and only the runnable below runs.
            livestreamUsage?.let {
                // IM is enabled only when the value is exactly 1; for example, 0 or 2 leaves it
                // disabled.
                useIM = livestreamUsage.useIM == 1
                if (useIM) {
                    // lifecycle add
                    NXPProcessLifecycleCallbackManager.getInstance()
                        .addProcessLifecycleObserver(processLifecycleObserver)
                    // session change add
                    NXToySessionManager.getInstance().addToySessionObserver(sessionObserver)

                    // userpreference init
                    NXPUserPreference.initialize(context)
                    //livestream live 관련 logic start
                    NXPLivestreamAndroid.registerListener(eventListener)
                    NXPLivestreamAndroid.registerSdkTargetListener(sdkTargetListener)
                    // When setup fails, the listeners and observers stay registered, but no
                    // connect or token attach happens here.
                    if (LS_SUCCESS != configSetup(context)) {
                        ToyLog.dd("Fail to livestream config setup.")
                    } else {
                        connect()
                        // At startup an empty token is attached; the session observer supplies the
                        // real nptoken later.
                        authenticationToken("")
                    }
                }
            }

            // This runs on every path through initialize, so the caller's runnable is called
            // exactly once per initialize, on the main thread.
            withContext(Dispatchers.Main) {
                runnable.run()
            }
        }
    }

    /**
     * Hyphens are removed from the uuid and the result is uppercased with the ROOT locale, so
     * "ab-cd" becomes "ABCD". The Live environment maps to "live" and every other environment maps
     * to "test". Country and locale are set after ConfigSetup whatever it returns, and
     * ConfigSetup's own result is returned.
     */
    internal fun configSetup(context: Context): Int {
        return NXPLivestreamAndroid.ConfigSetup(
            NXPApplicationConfigManager.getInstance().serviceId,
            NXToyCommonPreferenceController.getInstance().uuid.replace("-", "")
                .uppercase(Locale.ROOT),
            "android",
            "mobile",
            NXPackageUtil.getApplicationId(context),
            when (NXPApplicationConfigManager.getInstance().serverEnvironment) {
                NXPApplicationConfigInterface.ServerEnvironment.Live -> "live"
                else -> "test"
            }).also {
            NXPLivestreamAndroid.SetCountry(NXToyLocaleManager.getInstance().country.countryCode)
            NXPLivestreamAndroid.SetLocale(NXToyLocaleManager.getInstance().locale.localeCode)
        }
    }

    /**
     * The connection follows process visibility. On pause it disconnects only if the bridge
     * reports active, and on resume it reconnects only if the bridge reports inactive.
     */
    internal val processLifecycleObserver : NXPProcessLifecycleObserver = object : NXPProcessLifecycleObserver {
        override fun onResume() {
            ToyLog.dd("Livestream processLifecycleObserver : onResume")
            if (useIM) {
                if (NXPLivestreamAndroid.IsActive() == LS_FAIL) {
                    connect()
                }
            }
        }

        override fun onPause() {
            ToyLog.dd("Livestream processLifecycleObserver : onPause")
            if (useIM) {
                if (NXPLivestreamAndroid.IsActive() == LS_SUCCESS) {
                    disconnect()
                }
            }
        }
    }

    internal val sessionObserver: NXPToySessionObserver = object : NXPToySessionObserver {
        // When the session becomes null, an empty token is attached. A non-null session does
        // nothing in this callback.
        override fun onChange(session: NXToySession?) {
            session?.let {
            } ?: run {
                authenticationToken("")
            }
        }

        override fun onUpdate(session : NXToySession) {
            // The token is attached again when no auth has been confirmed yet, or when the
            // session's token differs from the last confirmed one. Otherwise the attach is
            // skipped.
            if (hasAuth.not()) {
                authenticationToken(session.nptoken)
            }
            else if(authToken != session.nptoken) {
                authenticationToken(session.nptoken)
            }
        }
    }


    internal fun connect() {
        if (useIM) {
            NXPLivestreamAndroid.Connect()
        }
    }
    private fun disconnect() {
        if (useIM) {
            NXPLivestreamAndroid.Disconnect()
        }
    }

    /**
     * The type is "np_token". A changed-auth listener is registered only when AttachAuth returns
     * LS_SUCCESS, and a new listener object is registered on each such attach. Its callback sets
     * hasAuth only for result 1 and records the token on success. On failure, hasAuth becomes
     * false but authToken keeps the previous confirmed value.
     */
    internal fun authenticationToken(nptoken: String) {
        if (useIM) {
            if (LS_SUCCESS == NXPLivestreamAndroid.AttachAuth(
                    LS_AUTH_TYPE_NP_TOKEN,
                    nptoken
                )
            ) {
                NXPLivestreamAndroid.registerChangedAuthListener(object : NXPChangedAuthListener { override fun onChanged(result: Int) {
                    ToyLog.dd("Livestream Token Auth result : $result")
                    hasAuth = when (result) {
                        LS_SUCCESS -> { true}
                        LS_FAIL -> { false }
                        else -> { false }
                    }

                    if (hasAuth) {
                        authToken = nptoken
                    }
                } })
            }
        }
    }

    internal val eventListenerMap : MutableMap<String, NPLivestreamEventListener> = mutableMapOf()
    /**
     * A non-null listener is added under the key or replaces the one already there. A null
     * listener removes an existing key, and a null listener for an absent key changes nothing.
     */
    fun registerEvent(
        key: String,
        listener: NPLivestreamEventListener?
    ) {
        if (eventListenerMap.containsKey(key)) {
            listener?.let {
                eventListenerMap[key] = listener
            } ?: run {
                eventListenerMap.remove(key)
            }
        } else {
            listener?.let {
                eventListenerMap[key] = listener
            }
        }
    }

    internal val sdkTargetListenerMap : MutableMap<String, NPLivestreamEventListener> = mutableMapOf()
    /**
     * Same add, replace and remove rules as registerEvent, but this map serves the SDK-target
     * listener.
     */
    fun registerSdkTargetEvent(
        key: String,
        listener: NPLivestreamEventListener?
    ) {
        if (sdkTargetListenerMap.containsKey(key)) {
            listener?.let {
                sdkTargetListenerMap[key] = listener
            } ?: run {
                sdkTargetListenerMap.remove(key)
            }
        } else {
            listener?.let {
                sdkTargetListenerMap[key] = listener
            }
        }
    }

    internal val eventListener: NXPEventListener =
        object : NXPEventListener { override fun onMessage(event_name: String, body: String) {
            // An "sdk::error" event is not delivered to listeners; instead the connection is
            // dropped and reopened in that order.
            if (event_name == "sdk::error") {
                disconnect()
                connect()
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    // A single result object is built per event and passed to every registered
                    // listener.
                    val eventResult = NPLivestreamEventResult().apply {
                        this.result.eventName = event_name
                        this.result.body = body
                    }
                    eventListenerMap.values.filterNotNull().forEach {
                        it.onResult(eventResult)
                    }
                }
            }
        } }

    internal val sdkTargetListener: NXPSdkTargetListener =
        object : NXPSdkTargetListener { override fun onMessage(streamName: String, body: String) {
            CoroutineScope(Dispatchers.Main).launch {
                val eventResult = NPLivestreamEventResult().apply {
                    this.result.eventName = streamName
                    this.result.body = body
                }
                sdkTargetListenerMap.values.filterNotNull().forEach {
                    it.onResult(eventResult)
                }
            }
        } }

    /**
     * Returns LS_FAIL when IM is disabled or the bridge is inactive; otherwise it returns the
     * bridge's result unchanged.
     */
    fun subscribe(streamName: String, body: String): Int {
        if (useIM) {
            if (NXPLivestreamAndroid.IsActive() == LS_FAIL) {
                return LS_FAIL
            }
            NXPLivestreamAndroid.SubscribeStream(streamName, body).also {
                ToyLog.dd("SubscribeLivestream result : $it")
                return it
            }
        }
        return LS_FAIL
    }

    fun unsubscribe(streamName: String, body: String): Int {
        if (useIM) {
            if (NXPLivestreamAndroid.IsActive() == LS_FAIL) {
                return LS_FAIL
            }
            NXPLivestreamAndroid.UnsubscribeStream(streamName, body).also {
                ToyLog.dd("UnsubscribeLivestream result : $it")
                return it
            }
        }
        return LS_FAIL
    }

    /**
     * The configured serviceId is sent along with the world and channel IDs. The guards and the
     * return value follow the same rules as subscribe.
     */
    fun notifyConnectGame(
        worldID: String,
        channelID: String,
    ): Int {
        if (useIM) {
            if (NXPLivestreamAndroid.IsActive() == LS_FAIL) {
                return LS_FAIL
            }
            NXPLivestreamAndroid.NotifyConnectGame(
                NXPApplicationConfigManager.getInstance().serviceId,
                worldID,
                channelID
            ).also {
                ToyLog.dd("NotifyConnectGameLivestream result : $it")
                return it
            }
        }
        return LS_FAIL
    }

    /**
     * Unlike subscribe, this does not check IsActive, so the bridge is called whenever IM is
     * enabled.
     */
    fun subscribeSdkTarget(streamName: String): Int {
        if (useIM) {
            return NXPLivestreamAndroid.SubscribeStreamSdkTarget(streamName).also { ToyLog.dd("SubscribeStreamSdkTarget result : $it") }
        }
        return LS_FAIL
    }
}
