/*
 * Throttles taps on a view. onClick forwards to onSwallowClick only when more than the delay time
 * has passed since the previous click, measured with SystemClock.uptimeMillis.
 */
package com.callalin.platform.ui.base

import android.os.SystemClock
import android.view.View

abstract class NUIClickListener(
) : View.OnClickListener {

    companion object {
        const val MIN_DELAY_TIME = 300L
        const val DEFAULT_DELAY_TIME = 600L
    }

    /**
     * This is updated on every click, including ignored ones, so steady rapid tapping stays
     * dropped until a gap longer than the delay occurs.
     */
    private var lastClickTime: Long = 0
    private var clickEventDelayTime: Long = MIN_DELAY_TIME

    override fun onClick(v: View) {
        val currentClickTime = SystemClock.uptimeMillis()
        val elapsedTime = currentClickTime - lastClickTime
        lastClickTime = currentClickTime

        // Example with the 300 ms delay and clicks at t, t+250 and t+600: the second click is
        // dropped, and the third passes because 350 > 300.
        if (elapsedTime <= clickEventDelayTime) {
            return
        }

        onSwallowClick(v)
    }

    protected abstract fun onSwallowClick(view: View)

    /**
     * Values below MIN_DELAY_TIME are ignored, and the current delay stays.
     */
    open fun setClickEventDelayTime(millisecond: Long) {
        if (millisecond >= MIN_DELAY_TIME) {
            clickEventDelayTime = millisecond
        }
    }

}
