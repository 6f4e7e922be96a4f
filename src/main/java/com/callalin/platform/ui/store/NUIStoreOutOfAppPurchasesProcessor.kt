/*
 * Holds back out-of-app purchase notifications until the process is resumed and a callback is
 * registered. onUpdated marks an event as pending. The event is delivered at once when possible,
 * when a callback is set, or 1000 ms after the process resumes. Several onUpdated calls before
 * delivery collapse into one callback invocation. The state lives in plain fields, and delivery on
 * resume runs on the main looper.
 */
package com.callalin.platform.ui.store

import android.os.Handler
import android.os.Looper
import com.callalin.core.android.NXPProcessLifecycleCallbackManager
import com.callalin.core.android.NXPProcessLifecycleObserver

object NUIStoreOutOfAppPurchasesProcessor {
    private const val MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING = -1
    private const val SEND_MESSAGE_DELAY_MS = 1000L

    private var outOfAppPurchasesCallback: (() -> Unit)? = null
    private var updateEvent = false
    private var canReceiveEvent = false

    /**
     * Only MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING triggers delivery, and other what values return
     * false.
     */
    private val handler = Handler(
        Looper.getMainLooper(),
        Handler.Callback { msg ->
            when(msg.what) {
                MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING -> {
                    sendEvent()
                    true
                }
                else -> false
            }
        }
    )

    private val processLifecycleObserver = object: NXPProcessLifecycleObserver {
        override fun onPause() {
            canReceiveEvent = false
        }

        override fun onResume() {
            // The flag is set before the delayed message is posted, so onUpdated calls during the
            // delay deliver directly.
            canReceiveEvent = true
            handler.sendEmptyMessageDelayed(MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING, SEND_MESSAGE_DELAY_MS)
        }
    }

    init {
        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(processLifecycleObserver)
    }

    fun setCallback(callback: () -> Unit) {
        outOfAppPurchasesCallback = callback
        // Delivers a pending event at once, even while paused, because sendEvent does not check
        // canReceiveEvent.
        sendEvent()
    }

    fun removeCallback() {
        outOfAppPurchasesCallback = null
    }

    fun onUpdated() {
        updateEvent = true
        if(isNotReceivable()) {
            return
        }
        sendEvent()
    }

    /**
     * updateEvent is cleared only after a callback runs. With no callback, the event stays pending
     * for the next setCallback or resume.
     */
    private fun sendEvent() {
        if(!updateEvent) {
            return
        }

        outOfAppPurchasesCallback?.let {
            it.invoke()
            updateEvent = false
        }
    }

    private fun isNotReceivable() = !canReceiveEvent || outOfAppPurchasesCallback == null
}
