/*
 * Bridges the account layer to the methinks manager. Logs, activity results and permission results
 * are forwarded only after the manager and HTTP client classes resolve and initialization
 * succeeds. initialize checks for those classes, sets isLoaded and isRTCEnabled, and then
 * registers a session observer. Each session change or update re-initializes the manager with the
 * current usage and subscribes to the livestream target. Livestream events named for methinks have
 * their nested data string extracted and fed back through handleNXLog. A logger set before loading
 * is kept in resultCallback and handed to the manager during initialize.
 */
package kr.co.callalin.npaccount.methinks

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXJsonUtil
import com.callalin.core_ktx.core.android.NXPEngine
import com.callalin.core_ktx.methinks.NXPMTKStringCallback

import kr.co.callalin.methinks.MTKManager
import kr.co.callalin.methinks.MethinksUsage
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.result.internal.model.NXPMethinksUsage
import kr.co.callalin.npaccount.listener.NPLivestreamEventListener
import kr.co.callalin.npaccount.livestream.result.NPLivestreamEventResult
import kr.co.callalin.npaccount.services.NXPService

object MTKSDK {
    /**
     * Becomes true only after both class lookups and manager initialization succeed; every public
     * entry point returns early while it is false.
     */
    private var isLoaded: Boolean = false
    /**
     * Set when the screen-capture class resolves; streaming usage needs this in addition to the
     * service flag.
     */
    private var isRTCEnabled: Boolean = false
    /**
     * Keeps a logger registered before loading so loadClasses can pass it to the manager; cleared
     * once a logger goes straight to the manager.
     */
    private var resultCallback: NXPMTKStringCallback? = null
    private const val LIVE_STREAM_SDK_TARGET = "methinks"

    private val sessionObserver: NXPToySessionObserver = object: NXPToySessionObserver {
        override fun onChange(session: NXToySession?) {
            initMTKToySDK(session)
        }

        override fun onUpdate(session: NXToySession) {
            initMTKToySDK(session)
        }

        private fun initMTKToySDK(session: NXToySession?) {
            // Session events that arrive while the SDK is unloaded are ignored, so nothing
            // subscribes to the livestream target in that state.
            if (isLoaded.not()) return
            MTKManager.initMTKToySDK(session, getMethinksUsage())
            // Runs again on every session change or update, so the subscription and listener
            // registration repeat each time.
            subscribeLivestreamSdkTarget()
        }
    }

    fun initialize(applicationContext: Context) {
        loadClasses(applicationContext)

        // The observer is added after loadClasses, so session callbacks see the final isLoaded
        // value.
        NXToySessionManager.getInstance().addToySessionObserver(sessionObserver)
    }

    fun handleNXLog(nxLogString: String?) {
        if (isLoaded.not()) return
        MTKManager.handleNXLog(nxLogString!!)
    }

    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        if (isLoaded.not()) return

        MTKManager.onActivityResult(activity, requestCode, resultCode, data)
    }

    fun onRequestPermissionsResult(activity: Activity?, requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) {
        if (isLoaded.not()) return

        MTKManager.onRequestPermissionResult(activity, requestCode, permissions ?: emptyArray(), grantResults)
    }

    fun setLogger(cb: NXPMTKStringCallback) {
        if (isLoaded.not()) {
            resultCallback = cb
            return
        }

        resultCallback = null
        MTKManager.setupDebugMessageBlock(cb)
    }

    fun getMethinksUsage(): MethinksUsage {
        val usage: NXPMethinksUsage = NXPService.getInstance().methinksUsage

        // Streaming needs both the service flag and the RTC classes; for example, a service value
        // of true with isRTCEnabled false gives canStreaming false.
        return MethinksUsage(
            canStreaming = if (usage.canStreaming() && isRTCEnabled) true else false,
            canSurvey = if (usage.canSurvey()) true else false,
            canScreenshot = if (usage.canScreenshot()) true else false,
        )
    }

    private fun subscribeLivestreamSdkTarget() {
        NPAccount.getInstance()!!.subscribeLivestreamSdkTarget(LIVE_STREAM_SDK_TARGET)
        NPAccount.getInstance()!!.registerLivestreamSdkTargetEvent(LIVE_STREAM_SDK_TARGET, object : NPLivestreamEventListener { override fun onResult(result: NPLivestreamEventResult) = handleLivestreamEvent(result) })
    }

    private fun handleLivestreamEvent(result: NPLivestreamEventResult) {
        // Events with any other name are dropped without parsing.
        if (result.result.eventName != "im::sdk_event::methinks") return

        try {
            // Expects body JSON of the form ls_data.message.data with a string value; a missing
            // level or a parse failure ends in the empty catch, and the event is ignored.
            val body = NXJsonUtil.fromJsonString(result.result.body).getAsJsonObject("ls_data")
                .getAsJsonObject("message").get("data").asString

            handleNXLog(body)

        } catch (e: Exception) {}
    }

    private fun loadClasses(applicationContext: Context) {
        try {
            Class.forName("kr.co.callalin.methinks.MTKManager")
            Class.forName("io.ktor.client.HttpClient")

            // isLoaded is set only after this call returns, so an exception from initialize leaves
            // the SDK unloaded.
            MTKManager.initialize(applicationContext, resultCallback, if (NXPEngine.isEngine()) true else false)
            isLoaded = true
        } catch (exception: Exception) {
            ToyLog.d("Methinks sdk not found :$exception")
        }

        try {
            // The RTC check runs independently of the first one, so isRTCEnabled can be true while
            // isLoaded stays false.
            Class.forName("org.webrtc.ScreenCapturerAndroid")
            isRTCEnabled = true
        } catch (exception: Exception) {
            ToyLog.d("Methinks sdk RTC not found")
        }
    }

}
