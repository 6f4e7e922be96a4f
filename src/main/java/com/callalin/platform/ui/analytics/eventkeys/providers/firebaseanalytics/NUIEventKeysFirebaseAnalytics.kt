/*
 * Sends tracked events to Firebase Analytics. trackingEvent looks up this provider's key for an
 * event title, turns the parameter map into a Bundle and logs it. PURCHASE events go to
 * trackingPurchase instead, and that method needs both value and currency. setUserID passes a
 * non-empty ID to the same FirebaseAnalytics instance. Nothing is stored between calls; each call
 * gets the instance from the application context.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers.firebaseanalytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKeysKeyLoader
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProvider

/**
 * 파이어베이스 애널리틱스 트래킹 Object
 */
internal object NUIEventKeysFirebaseAnalytics : NUIEventKeysProvider() {

    override fun trackingEvent(
        applicationContext: Context,
        eventTitle: String,
        parameters: Map<String, Any?>
    ) {
        // The "fAKey" column picks this provider's name for the title. A null or blank result
        // means the event is not set up for Firebase, so only a debug line is written and nothing
        // is sent.
        val eventKey = NUIEventKeysKeyLoader.getEventKey(eventTitle, "fAKey")

        if (eventKey.isNullOrBlank()) {
            ToyLog.dd("[FirebaseAnalytics] trackingEvent failed : eventKey is empty.")
            return
        }

        // Purchases skip the generic conversion so that the value entry can be forced to a double.
        if (eventTitle == "PURCHASE") {
            trackingPurchase(applicationContext, eventKey, parameters)
            return
        }

        // An empty map gives a null Bundle, so the event is logged without parameters.
        val bundle = if (parameters.isNotEmpty()) {
            Bundle().apply {
                parameters.forEach {
                    // Only String, Int, Double, Float, Long and Boolean values are copied; null
                    // values and other types are silently dropped. A Float is widened, so 1.5f is
                    // stored as the double 1.5.
                    when (val value: Any? = it.value) {
                        is String -> putString(it.key, value)
                        is Int -> putInt(it.key, value)
                        is Double, is Float -> putDouble(it.key, (value as Number).toDouble())
                        is Long -> putLong(it.key, value)
                        is Boolean -> putBoolean(it.key, value)
                    }
                }
            }
        } else null
        ToyLog.dd("[FirebaseAnalytics] tracking event - eventKey : $eventKey, parameters :\n$parameters")
        val firebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext)
        firebaseAnalytics.logEvent(eventKey, bundle)
    }

    override fun trackingPurchase(
        applicationContext: Context,
        eventKey: String,
        parameters: Map<String, Any?>
    ) {
        // If either required key is missing, the purchase is dropped without any log line.
        if (parameters.containsKey("value") && parameters.containsKey(
                "currency"
            )
        ) {
            val bundle = Bundle().apply {
                parameters.forEach {
                    val value: Any? = it.value
                    when {
                        // The key check comes before any type test, so the value entry is stored
                        // as a double through getDoublePurchaseValue whatever its type is.
                        it.key == "value" -> putDouble(
                            it.key,
                            getDoublePurchaseValue(value)
                        )
                        value is String -> putString(it.key, value)
                        value is Int -> putInt(it.key, value)
                        value is Double || value is Float -> putDouble(it.key, (value as Number).toDouble())
                        value is Long -> putLong(it.key, value)
                        value is Boolean -> putBoolean(it.key, value)
                    }
                }
            }
            ToyLog.dd("[FirebaseAnalytics] tracking purchase - eventKey : $eventKey, parameters :\n$parameters")
            val firebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext)
            firebaseAnalytics.logEvent(eventKey, bundle)
        }
    }

    override fun setUserID(applicationContext: Context, userID: String) {
        // An empty ID leaves the current Firebase user ID as it is; it does not clear it.
        if (userID.isNotEmpty()) {
            FirebaseAnalytics.getInstance(applicationContext).setUserId(userID)
        }
    }

}
