/*
 * Holds process-wide module state in one object: initialize stores the application context, the
 * debug callback and the engine flag, and initMTKToySDK replaces the user and the permitted usage
 * whenever session or service info changes. Every other entry point only turns its arguments into
 * a "[MTK]" debug line, which is lost when no callback is set.
 */
package kr.co.callalin.methinks

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.callalin.core.session.NXToySession
import com.callalin.core_ktx.methinks.NXPMTKStringCallback

/**
 * Entry point of the Methinks module that MTKSDK drives once it finds it: it is set up with the
 * application context, follows the signed-in user and what the service allows, and reports what
 * it handles to the debug message callback.
 */
object MTKManager {
    private var applicationContext: Context? = null
    private var debugMessageBlock: NXPMTKStringCallback? = null
    private var isEngine: Boolean = false

    var userId: String? = null
        private set
    var usage: MethinksUsage = MethinksUsage(canStreaming = false, canSurvey = false, canScreenshot = false)
        private set

    fun initialize(context: Context, callback: NXPMTKStringCallback?, isEngine: Boolean) {
        // The application context is kept instead of the passed one, so this object never holds an
        // activity past its life.
        applicationContext = context.applicationContext
        debugMessageBlock = callback
        this.isEngine = isEngine
        debugMessage("initialize (engine: $isEngine)")
    }

    fun setupDebugMessageBlock(callback: NXPMTKStringCallback) {
        debugMessageBlock = callback
    }

    /**
     * A signed-out session clears the user; the usage always follows the latest service info.
     */
    fun initMTKToySDK(session: NXToySession?, usage: MethinksUsage) {
        // A missing or empty user id both become null; after a signed-out session, handleNXLog
        // ignores every log until a user with an id arrives.
        userId = session?.userId?.takeIf { it.isNotEmpty() }
        this.usage = usage
        debugMessage("initMTKToySDK user:$userId usage:$usage")
    }

    fun handleNXLog(nxLog: String) {
        // Logs reach the module only while a user is signed in.
        if (userId == null) return
        debugMessage("handleNXLog $nxLog")
    }

    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        debugMessage("onActivityResult requestCode:$requestCode resultCode:$resultCode")
    }

    fun onRequestPermissionResult(activity: Activity?, requestCode: Int, permissions: Array<String>, grantResults: IntArray?) {
        debugMessage("onRequestPermissionResult requestCode:$requestCode permissions:${permissions.joinToString()}")
    }

    private fun debugMessage(message: String) {
        debugMessageBlock?.op("[MTK] $message")
    }
}
