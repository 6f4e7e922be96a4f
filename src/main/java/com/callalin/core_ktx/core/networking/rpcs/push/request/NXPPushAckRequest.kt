/*
 * POST request acknowledging a push. It sends the service id and uuid2 together with the caller's
 * postBody entries, normalizing or dropping some of them before they reach the body map.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.extensions.isDigitsOnly

internal class NXPPushAckRequest(val postBody: Map<String, Any?>) : NXPPushRequestBase() {
    override val pathVariable: List<Pair<String, Any>>? = null

    override val requestValues: Map<String, Any>

    override val path: String = "/sdk/push/ack"

    init {
        requestValues = buildMap<String, Any> {
            put("svcId", NXPApplicationConfigManager.getInstance().serviceId)
            put("udid", NXToyCommonPreferenceController.getInstance().uuid2)
            postBody.forEach { (key, value) ->
                when {
                    // abGroup is always sent as a string, with an empty value replaced by "0".
                    key == "abGroup" ->
                        put(key, value.toString().run { ifEmpty { "0" } })

                    // A utc made only of digits, for example "3600", is sent as the Int 3600; any
                    // other utc value falls through to the else branch.
                    key == "utc" && value != null && value.toString().isDigitsOnly() ->
                        put(key, value.toString().toInt())

                    else ->
                        if (value != null && value.toString().isNotEmpty()) {
                            // Keys other than abGroup are dropped when the value is null or its
                            // text form is empty.
                            put(key, value)
                        }
                }
            }
        }
    }
}
