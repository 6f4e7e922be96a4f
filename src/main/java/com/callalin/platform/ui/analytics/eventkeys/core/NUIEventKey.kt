/*
 * Declares the calls each analytics provider answers, each taking the application context; only
 * event and purchase tracking must be implemented.
 */
package com.callalin.platform.ui.analytics.eventkeys.core

import android.content.Context
import android.content.Intent

internal interface NUIEventKey {
    /**
     * Empty default bodies let a provider ignore setup, user, deep-link or debug calls.
     */
    fun initializeEventKeys(applicationContext: Context) {}
    fun trackingEvent(applicationContext: Context, eventTitle: String, parameters: Map<String, Any?>)
    fun trackingPurchase(applicationContext: Context, eventKey: String, parameters: Map<String, Any?>)
    fun setUserID(applicationContext: Context, userID: String) {}
    fun deepLink(applicationContext: Context, intent: Intent?) {}
    fun setDebugMode(applicationContext: Context, debugMode: Boolean) {}
}
