/*
 * Shows toasts one at a time: each call launches a main-thread coroutine that takes the shared
 * mutex, shows the toast, then keeps holding the lock for about the toast's display time, so later
 * calls wait their turn.
 */
package com.callalin.platform.ui.util

import android.content.Context
import android.widget.Toast

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object NUIToastUtil {
    val mutex = Mutex()
    private const val SHORT_DELAY = 2600
    private const val LONG_DELAY = 4100

    fun show(context: Context, message: CharSequence) {
        show(context, message, Toast.LENGTH_SHORT)
    }

    fun show(context: Context, message: CharSequence, duration: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            mutex.withLock {
                // LENGTH_LONG waits 4100 ms; any other duration value, including LENGTH_SHORT,
                // waits 2600 ms.
                val delayTime = if (duration == Toast.LENGTH_LONG) LONG_DELAY else SHORT_DELAY

                Toast.makeText(context.applicationContext, message, duration).show()
                withContext(Dispatchers.IO) {
                    delay(delayTime.toLong())
                }
            }
        }
    }
}
