/*
 * Length of a billing period, as a count of period units.
 */
package com.callalin.platform.ui.store.model

data class NUIStorePeriod internal constructor(
    val numberOfPeriods: Int,
    val unit: NUIPeriodUnit
    )
