/*
 * Native-app FcmInterface that posts a local push through the owning service, with isRemotePush
 * false, only while the app is in the background. In the foreground the local push is logged and
 * not shown.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.os.Bundle

import com.callalin.core.util.NXApplicationUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.push.interfaces.FcmInterface
import com.callalin.platform.ui.push.model.NUINotificationMessage

internal class NUIFcmNativeImpl(val service: NUIBaseFcmMessagingServiceImpl) : FcmInterface {

    override fun onLocalPush(context: Context, bundle: Bundle, message: NUINotificationMessage) {

        if (NXApplicationUtil.isRunningForeground(context)) {
            ToyLog.d(Push.LOCAL_PUSH, "Received local notification on foreground.")
        } else {
            service.notifyNotification(context, message, bundle, false)
        }
    }

    override fun notifyNotification(context: Context, message: NUINotificationMessage, extra: Bundle) {

    }

}
