/*
 * Runs work on the Android main thread: a caller already on the main looper runs it at once, while
 * other threads post it through one lazily created main-looper Handler.
 */
package com.callalin.core_ktx.core.utils

import android.os.Handler
import android.os.Looper

object NXPActivityUtil {
    private var mainHandler: Handler? = null

    fun runOnUiThread(action: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run()
        } else {
            getMainHandler().post(action)
        }
    }

    fun getMainHandler(): Handler {
        if (null == mainHandler) {
            synchronized(NXPActivityUtil::class.java) {
                mainHandler = Handler(Looper.getMainLooper())
            }
        }
        return mainHandler!!
    }
}
