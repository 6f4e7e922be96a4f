/*
 * Handles a tapped notification button in two independent ways: sendActionClickLog reports the
 * click, and handleAction carries out what the button asks for. sendActionClickLog builds a
 * property map from the message's filled-in fields and the button's action details, then passes it
 * to NXPPush.sendPushLog. handleAction picks a private handler by the same action kind. The
 * handlers either start an activity from an intent built by NUINotificationIntentBuilder or send
 * an upstream message through NXPPush. Neither public method calls the other, and action kinds
 * outside the five handled ones do nothing in both.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.content.Intent
import com.callalin.core_ktx.core.extensions.isDigitsOnly
import com.callalin.core_ktx.push.NXPPush
import com.callalin.platform.ui.push.model.NUINotificationActionInfo
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

/**
 * The context only starts activities, so each intent gets FLAG_ACTIVITY_NEW_TASK, which Android
 * requires when starting from a context that is not an Activity.
 */
class NUINotificationActionExecutor(val context: Context) {
    /**
     * Collects shared properties first, then adds action-specific keys before one sendPushLog call
     * that also carries the whole message as a map.
     */
    fun sendActionClickLog(message: NUINotificationMessage, buttonInfo:  NUINotificationButtonInfo) {
        val propertiesMap = mutableMapOf<String, Any>()
        propertiesMap["pushlogtype"] = "1"

        // Each optional field is added only when it is non-null and non-empty, so an empty value
        // leaves its key out rather than storing a blank.
        if(message.svcId?.isNotEmpty() == true) propertiesMap["toyserviceid"] = message.svcId
        if(message.pushId?.isNotEmpty() == true) propertiesMap["pushid"] = message.pushId
        if(message.metaString?.isNotEmpty() == true) propertiesMap["meta"] = message.metaString
        if(message.body?.isNotEmpty() == true) propertiesMap["body"] = message.body
        if(message.subject?.isNotEmpty() == true) propertiesMap["subject"] = message.subject
        if(message.bigContentText?.isNotEmpty() == true) propertiesMap["bigcontenttext"] = message.bigContentText
        if(message.bigContentTitle?.isNotEmpty() == true) propertiesMap["bigcontenttitle"] = message.bigContentTitle
        if(message.url?.isNotEmpty() == true) propertiesMap["contenturl"] = message.url
        if(message.sound?.isNotEmpty() == true) propertiesMap["push_sound"] = message.sound
        if(message.iconUrl?.isNotEmpty() == true) propertiesMap["iconurl"] = message.iconUrl
        if(message.console?.isNotEmpty() == true) propertiesMap["console"] = message.console
        // The !! is reached only after the safe-call chain found a non-empty imgUrl.
        if(message.bigPictureImageInfo?.imgUrl?.isNotEmpty() == true) propertiesMap["thumbnail"] = message.bigPictureImageInfo!!.imgUrl
        // Only an all-digit group becomes an Int, for example "3" gives 3, while "A1" leaves the
        // key out.
        if(message.abGroup?.isDigitsOnly() == true) propertiesMap["abgroup"] = message.abGroup!!.toInt()

        val style = message.styleInfo?.styleType
        val action = buttonInfo.actionInfo.action
        // With no styleInfo, style is null and toString() on the nullable value stores the text
        // "null".
        propertiesMap["contenttype"] = style?.type.toString()
        propertiesMap["pushactiontype"] = action.value.toString()
        propertiesMap["actionname"] = buttonInfo.name
        propertiesMap["localpushflag"] = "0"
        propertiesMap["pushsourcetype"] = "toy"

        val logProperties = propertiesMap.toMutableMap()

        // DeepLink adds both actiontype and actionurl, the three link-style actions add only
        // actionurl, AppLaunch adds neither, and any other action sends no log at all.
        when (action) {
            NUINotificationActionInfo.Action.DeepLink -> {
                logProperties["actiontype"] = buttonInfo.actionInfo.actionType.type
                logProperties["actionurl"] = buttonInfo .actionInfo.url

                NXPPush.sendPushLog(
                    logProperties,
                    message = message.asMap()
                )

            }
            NUINotificationActionInfo.Action.WebLink,
            NUINotificationActionInfo.Action.AppLink,
            NUINotificationActionInfo.Action.Upstream -> {
                logProperties["actionurl"] = buttonInfo .actionInfo.url
                NXPPush.sendPushLog(
                    logProperties,
                    message = message.asMap()
                )
            }
            NUINotificationActionInfo.Action.AppLaunch -> {
                NXPPush.sendPushLog(
                    logProperties,
                    message = message.asMap()
                )
            }
            else -> {}
        }
    }

    fun handleAction(message: NUINotificationMessage, buttonInfo:  NUINotificationButtonInfo) {

        when (buttonInfo.actionInfo.action) {
            NUINotificationActionInfo.Action.DeepLink -> { handleDeepLinkAction(buttonInfo.actionInfo) }
            NUINotificationActionInfo.Action.WebLink -> { handleWebLinkAction(buttonInfo.actionInfo) }
            NUINotificationActionInfo.Action.AppLink -> { handleAppLinkAction(buttonInfo.actionInfo) }
            NUINotificationActionInfo.Action.Upstream -> { handleUpstreamAction(message, buttonInfo) }
            NUINotificationActionInfo.Action.AppLaunch -> { handleAppLaunchAction(message) }
            else -> {}
        }

    }

    private fun handleAppLaunchAction(message: NUINotificationMessage) {
        // If no launching intent is returned, nothing is started. Otherwise the message and click
        // extras go onto that same intent before it starts.
        NUINotificationIntentBuilder().getLaunchingIntent(context)?.let {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).run {
                NUINotificationIntentBuilder().setNotificationMessageBundleExtra(this, message)
                NUINotificationIntentBuilder().setClickInformationBundleExtra(this, message, true)
                context.startActivity(this)
            }

        }
    }

    /**
     * Builds the same open-app intent from the URL as handleAppLinkAction.
     */
    private fun handleDeepLinkAction(actionInfo: NUINotificationActionInfo) {
        val intent = NUINotificationIntentBuilder().getOpenAppIntent(actionInfo.url)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    private fun handleWebLinkAction(actionInfo: NUINotificationActionInfo) {
        val intent = NUINotificationIntentBuilder().getOpenWebIntent(actionInfo.url)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    private fun handleAppLinkAction(actionInfo: NUINotificationActionInfo) {
        val intent = NUINotificationIntentBuilder().getOpenAppIntent(actionInfo.url)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Starts no activity; it sends the button URL with both the button and the message as maps.
     */
    private fun handleUpstreamAction(message: NUINotificationMessage, buttonInfo:  NUINotificationButtonInfo) {
        NXPPush.sendUpstream(buttonInfo.actionInfo.url, buttonInfo.asMap(), message.asMap())
    }
}
