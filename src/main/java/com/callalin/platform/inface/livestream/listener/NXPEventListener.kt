/*
 * Callback contract that delivers an event name together with its string body.
 */
package com.callalin.platform.inface.livestream.listener

interface NXPEventListener {
    fun onMessage(eventName: String, body: String)
}
