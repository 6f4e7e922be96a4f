/*
 * Forwards tracked events as NX logs through the delegate held in NUINXLogDelegate. If no delegate
 * is registered, every call returns without sending anything. trackingEvent resolves the
 * "nxLogKey" for a title and sends the parameters as a JSON string. PURCHASE and 1stPurchase go to
 * trackingPurchase, which renames the price fields before sending.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers.nxlog

import android.content.Context
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKeysKeyLoader
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProvider
import com.callalin.platform.ui.base.NUINXLogDelegate

/**
 * NX LOG
 * 퍼포먼스 트래킹결과를 NX로그를 통해 전송한다.
 */
internal object NUIEventKeysNXLog : NUIEventKeysProvider() {

    override fun trackingEvent(
        applicationContext: Context,
        eventTitle: String,
        parameters: Map<String, Any?>
    ) {

        // This check runs first, so no key lookup happens when no delegate is registered.
        val nxLogDelegate = NUINXLogDelegate.nxLogDelegate ?: return

        val eventKey = NUIEventKeysKeyLoader.getEventKey(
            eventTitle,
            "nxLogKey"
        )

        // A missing or blank key means the title has no NX log mapping, and the event is skipped
        // without a log line.
        if (eventKey.isNullOrBlank()) {
            return
        }

        if (eventTitle == "PURCHASE" || eventTitle == "1stPurchase") {
            trackingPurchase(applicationContext, eventTitle, parameters)
            return
        }

        // Empty parameters send null rather than an empty JSON object.
        val params = if (parameters.isNotEmpty()) {
            NXPJsonUtil.toJsonString(parameters)
        } else null
        ToyLog.dd("[NXLog] tracking event - eventKey : $eventKey, parameters :\n$parameters")
        nxLogDelegate.sendNXLog(eventKey, params)
    }

    override fun trackingPurchase(
        applicationContext: Context,
        eventKey: String,
        parameters: Map<String, Any?>
    ) {

        val nxLogDelegate = NUINXLogDelegate.nxLogDelegate ?: return

        if (parameters.containsKey("value") && parameters.containsKey(
                "currency"
            )
        ) {
            // The copy is edited so the caller's map stays unchanged. For example, {value=1200,
            // currency=KRW, item=a} becomes {item=a, itemunitprice="1200", currencycode=KRW}, with
            // the price turned into a string.
            val trackingParameters = parameters.toMutableMap()
            trackingParameters["itemunitprice"] = parameters["value"].toString()
            trackingParameters["currencycode"] = parameters["currency"]!!
            trackingParameters.remove("value")
            trackingParameters.remove("currency")
            ToyLog.dd("[NXLog] tracking purchase - eventKey : $eventKey, parameters :\n$trackingParameters")
            // If serialization returns null, an empty JSON object is sent, so the purchase is
            // still logged.
            nxLogDelegate.sendNXLog(eventKey, NXPJsonUtil.toJsonString(trackingParameters) ?: "{}")
        }
    }

}
