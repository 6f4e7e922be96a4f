/*
 * Callback contract that receives an NPAnalyticsResult when an analytics operation completes.
 */
package com.callalin.platform.stat

import com.callalin.platform.stat.result.NPAnalyticsResult

interface NXPAnalyticsListener {
    fun onComplete(analyticsResult: NPAnalyticsResult)
}
