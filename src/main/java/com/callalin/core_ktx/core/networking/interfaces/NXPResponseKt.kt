/*
 * Rewrites a JSON object string so the error fields named by an NXPCustomDeserializeField sit
 * under the standard keys errorCode, errorText and errorDetail. All other fields are left as they
 * are.
 */
@file:JvmName("NXPResponseKt")

package com.callalin.core_ktx.core.networking.interfaces

import org.json.JSONObject

fun String.convertCustomDeserializeFieldIfNeeded(deserializeRule: NXPCustomDeserializeField): String {
    // Throws JSONException when the string is not a JSON object.
    val jsonObject = JSONObject(this)

    if (jsonObject.has(deserializeRule.alternateErrorCodeName)) {
        val value = jsonObject[deserializeRule.alternateErrorCodeName]
        // Removing before putting keeps the value when the alternate name equals the standard one.
        // For example, {"code":5} with alternateErrorCodeName "code" becomes {"errorCode":5},
        // replacing any existing errorCode.
        jsonObject.remove(deserializeRule.alternateErrorCodeName)

        jsonObject.put("errorCode", value)
    }

    if (jsonObject.has(deserializeRule.alternateErrorTextName)) {
        val value = jsonObject[deserializeRule.alternateErrorTextName]
        jsonObject.remove(deserializeRule.alternateErrorTextName)

        jsonObject.put("errorText", value)
    }

    if (jsonObject.has(deserializeRule.alternateErrorDetailName)) {
        val value = jsonObject[deserializeRule.alternateErrorDetailName]
        jsonObject.remove(deserializeRule.alternateErrorDetailName)

        jsonObject.put("errorDetail", value)
    }

    return jsonObject.toString()
}
