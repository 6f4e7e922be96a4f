/*
 * Callback contract that delivers a message body tagged with an SDK name.
 */
package com.callalin.platform.inface.livestream.listener

interface NXPSdkTargetListener {
    fun onMessage(sdkName: String,body: String)
}
