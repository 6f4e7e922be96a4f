/*
 * Renders any map as single-line JSON text through org.json's JSONObject.
 */
@file:JvmName("NXPLogcatLoggerKt")

package com.callalin.core_ktx.core.log.logger

import org.json.JSONObject

internal fun Map<*, *>.toPrettyJsonString(): String {
    return JSONObject(this).toString()
}
