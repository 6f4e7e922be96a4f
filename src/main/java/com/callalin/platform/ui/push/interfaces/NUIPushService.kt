/*
 * Declares the push service operations. hasCache reports whether a cache exists for a push token
 * and the current np token; the other methods handle received and clicked pushes and register the
 * push token.
 */
package com.callalin.platform.ui.push.interfaces

import android.content.Context
import android.os.Bundle
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

internal interface NUIPushService {
    fun hasCache(context: Context, pushToken: String, currentNpToken: String?): Boolean
    fun handlePushReceiveEvent(
        context: Context, message: NUINotificationMessage, activityDetectionInfo: NUIActivityDetectionLogInfo
    )
    fun handlePushClickEvent(context: Context, bundle: Bundle)
    /**
     * The np token and the listener may both be null; when a listener is given, the result arrives
     * as an NUIError.
     */
    fun registerPush(
        context: Context,
        pushToken: String,
        npToken: String?,
        npListener: ((NUIError) -> Unit)?
    )
}
