/*
 * Declares two entry points that take a notification message. onLocalPush also takes a bundle and
 * may throw JSONException, which callers must handle; notifyNotification takes an extra bundle.
 */
package com.callalin.platform.ui.push.interfaces

import android.content.Context
import android.os.Bundle
import com.callalin.platform.ui.push.model.NUINotificationMessage
import org.json.JSONException

internal interface FcmInterface {
    @Throws(JSONException::class)
    fun onLocalPush(context: Context, bundle: Bundle, message: NUINotificationMessage)
    fun notifyNotification(context: Context, message: NUINotificationMessage, extra: Bundle)
}
