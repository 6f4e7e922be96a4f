/*
 * Pairs one log message with its severity level as a value.
 */
package com.callalin.core_ktx.core.log.model

import com.callalin.core_ktx.core.log.constant.NXPLogLevel

data class NXPToyLog(
    val logLevel: NXPLogLevel,
    val log: String
)
