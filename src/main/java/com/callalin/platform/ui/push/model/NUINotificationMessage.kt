package com.callalin.platform.ui.push.model

import org.json.JSONException
import org.json.JSONObject

private const val KEY_SENDER = "senderNPSN"
private const val KEY_TOY = "toy"

/**
 * Builds the JSON object handed over to the engine
 */
@Throws(JSONException::class)
internal fun NUINotificationMessage.toJsonForEngine(): JSONObject = JSONObject().apply {
    // Null fields are sent as empty strings so every key is always present for the engine.
    put("title", subject ?: "")
    put("message", body ?: "")
    put("meta", metaString ?: "")
}
