/*
 * Builds the Intents that notification taps and buttons launch, and attaches the payloads that
 * receiving components read back. The get* methods each return one kind of intent: the host app's
 * launcher activity, a view action for a video, web or app URI, the broadcast receiver, or
 * NUINotificationOpenActivity. The set* methods then write extras onto an intent the caller
 * already holds. Message and button models travel as Parcelables inside one nested Bundle under
 * TOY_NOTIFICATION_BUNDLE_EXTRA. The notification id and group sit directly on the intent.
 */
package com.callalin.platform.ui.push

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

internal class NUINotificationIntentBuilder {
    companion object {
        /**
         * NUINotificationJobService also uses these keys, through these constants, to read its job
         * extras.
         */
        const val TOY_NOTIFICATION_BUNDLE_EXTRA = "toy_notification_bundle_extra"
        const val TOY_PUSH_NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE"
        const val TOY_PUSH_ACTION_BUTTON_INFO = "BUTTON_INFO"
        const val TOY_PUSH_NOTIFICATION_ID = "TOY_NOTIFICATION_ID"
        const val TOY_PUSH_NOTIFICATION_GROUP = "TOY_NOTIFICATION_GROUP"
        const val TOY_PUSH_CLICK_EVENT_EXTRA = "toy_push_click_event_extra"
        const val TOY_LOCAL_PUSH_CLICK_EVENT_EXTRA = "toy_local_push_click_event_extra"
    }

    /**
     * Looks up the package's launch intent and rebuilds an explicit intent from that component's
     * class name. The result is null when the package has no launch intent or the class cannot be
     * loaded, so callers must handle null.
     */
    fun getLaunchingIntent(context: Context): Intent? {
        return try {
            context.packageManager.getLaunchIntentForPackage(context.packageName)?.component?.let {
                Intent(context, Class.forName(it.className)).apply {
                    // Sets the class loader used to unparcel this intent's extras, so Parcelables
                    // of this app's own classes can be restored.
                    setExtrasClassLoader(context.classLoader)
                }
            }
        } catch (e: ClassNotFoundException) {
            ToyLog.d(Push.PUSH, "Intent is null. catch ClassNotFoundException")
            null
        }
    }

    fun getVideoIntent(
        context: Context,
        videoUrl: String,
        videoUrlType: NUINotificationMessage.NUINotificationVideoUrlType
    ): Intent {
        return Intent(Intent.ACTION_VIEW).apply {
            val uri = Uri.parse(videoUrl)
            // Normal URIs get an explicit video MIME type. Youtube URIs keep only the data. Any
            // other type yields a bare ACTION_VIEW with no data at all.
            when (videoUrlType) {
                NUINotificationMessage.NUINotificationVideoUrlType.Normal -> setDataAndType(uri, "video/*")
                NUINotificationMessage.NUINotificationVideoUrlType.Youtube -> {
                    data = uri
                    // A URI is pinned to the named component only when it is a short link and that
                    // package is enabled. Otherwise the system resolves the plain view intent.
                    if (uri.toString().contains("youtu.be") &&
                        NXPackageUtil.isAppEnabled(context.packageManager, "com.google.android.youtube")
                    ) {
                        component = ComponentName(
                            "com.google.android.youtube",
                            "com.google.android.youtube.UrlActivity"
                        )
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * This method and getOpenAppIntent build the same thing, a parsed URI on ACTION_VIEW. The
     * URI's scheme decides which app handles it.
     */
    fun getOpenWebIntent(webUrl: String): Intent {
        val uri = Uri.parse(webUrl)
        return Intent(Intent.ACTION_VIEW).apply {
            data = uri
        }
    }

    fun getOpenAppIntent(appUrl: String): Intent {
        val uri = Uri.parse(appUrl)
        return Intent(Intent.ACTION_VIEW).apply {
            data = uri
        }
    }

    fun getBroadcastIntent(context: Context): Intent {
        return Intent(context, NUINotificationBroadcastReceiver::class.java)
    }

    fun getBaseIntent(context: Context): Intent {
        return Intent(context, NUINotificationOpenActivity::class.java).apply {
            // With CLEAR_TOP plus SINGLE_TOP, an existing instance of the activity receives
            // onNewIntent instead of a second copy being created.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
    }

    fun setActionInformationBundleExtra(
        intent: Intent,
        buttonInfo: NUINotificationButtonInfo,
        message: NUINotificationMessage,
        notificationId: Int
    ) {
        // The id and group go on the intent itself, outside the nested bundle, so they can be read
        // without unparcelling the models.
        intent.putExtra(TOY_PUSH_NOTIFICATION_ID, notificationId)
            .putExtra(TOY_PUSH_NOTIFICATION_GROUP, message.group)

        val bundle = Bundle().apply {
            putParcelable(TOY_PUSH_ACTION_BUTTON_INFO, buttonInfo)
            putParcelable(TOY_PUSH_NOTIFICATION_MESSAGE, message)
        }

        intent.putExtra(TOY_NOTIFICATION_BUNDLE_EXTRA, bundle)
    }

    fun setNotificationMessageBundleExtra(
        intent: Intent,
        message: NUINotificationMessage
    ) {
        val bundle = Bundle().apply {
            putParcelable(TOY_PUSH_NOTIFICATION_MESSAGE, message)
        }

        intent.putExtra(TOY_NOTIFICATION_BUNDLE_EXTRA, bundle)
    }

    /**
     * The click bundle copies the message and push ids. Remote and local pushes use different
     * extra keys, so the reader can tell them apart.
     */
    fun setClickInformationBundleExtra(intent: Intent, message: NUINotificationMessage, isRemotePush: Boolean) {
        val bundle = Bundle().apply {
            putString("google.message_id", message.messageId)
            putString("pushId", message.pushId)
        }
        if (isRemotePush) {
            intent.putExtra(TOY_PUSH_CLICK_EVENT_EXTRA, bundle)
        } else {
            intent.putExtra(TOY_LOCAL_PUSH_CLICK_EVENT_EXTRA, bundle)
        }
    }
}
