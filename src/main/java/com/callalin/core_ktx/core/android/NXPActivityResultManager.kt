/*
 * Keeps one pending callback per request code and hands each activity result to the callback
 * registered for that code, dropping it as it is delivered.
 */
package com.callalin.core_ktx.core.android

import android.content.Intent
import com.callalin.core_ktx.core.log.ToyLog
import java.util.concurrent.ConcurrentHashMap

object NXPActivityResultManager {
    /**
     * ConcurrentHashMap lets registration and delivery run on different threads without extra
     * locking; registering a code again replaces the earlier callback.
     */
    private val activityResultCallbacks: ConcurrentHashMap<Int, ActivityResultCallback> = ConcurrentHashMap<Int, ActivityResultCallback>()

    fun registerActivityResultCallback(requestCode: Int, callback: ActivityResultCallback?) {
        // A null callback is ignored, so any earlier registration for that code stays in place.
        callback?.let {
            activityResultCallbacks.put(requestCode, it)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        // Removing rather than reading makes each registration fire at most once; an unknown code
        // gives null, and nothing is called.
        val callback = activityResultCallbacks.remove(requestCode)
        ToyLog.d(message = "onActivityResult(). requestCode :$requestCode, callback :$callback")
        callback?.onActivityResult(requestCode, resultCode, data)
    }

    interface ActivityResultCallback {
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent)
    }
}
