/*
 * Registers the device's push token with the server, remembers what that registration depended on,
 * and reports push receive and click events back through NXPPush. After a successful registerPush,
 * the push token, a SHA-512 hash of the npToken, locale, country and current time are stored in
 * common preferences. hasCache reads them back to decide whether a new registration can be
 * skipped. Any failed registration clears them, so the next check fails. Receive events always
 * send a detailed log, but acknowledgements for receipt and clicks are sent only when a push id is
 * present.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.os.Bundle

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.util.NXByteUtil
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.extensions.isDigitsOnly
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.push.NXPPush
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.interfaces.NUIPushService
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage
import com.callalin.platform.ui.util.NUILocaleManager

import java.util.HashMap
import kotlin.math.abs

internal class NUIPushServiceImplV2 : NUIPushService {
    /**
     * Read once when the instance is built. Both the save after registration and the comparison in
     * hasCache use this stored value, so a locale change shows up only in a newly created
     * instance.
     */
    private val locale: String = NUILocaleManager.getLocale().localeCode
    private val country: String = NUILocaleManager.getCountry().countryCode

    override fun registerPush(
        context: Context,
        pushToken: String,
        npToken: String?,
        npListener: ((NUIError) -> Unit)?
    ) {
        NXPPush.registerPush(
            pushToken,
            npToken,
            object : NXPNetworkCallback<NXPEmptyResponse> {
                override fun onSuccess(response: NXPEmptyResponse) {
                    // The values are saved before the listener runs, so a listener that calls
                    // hasCache already sees the new entry.
                    savePushRegistrationConditionalValues(pushToken, npToken)
                    // Code 0 with empty text is how success is reported to the listener.
                    npListener?.invoke(NUIError(0, ""))
                }

                override fun onFailure(nxpError: NXPError) {
                    ToyLog.d(
                        Push.PUSH,
                        "RegisterPush request was failed. \n" + nxpError.toJsonString()
                    )
                    // For the duplicated-token error, deleteInstanceId(true) runs before the
                    // cached values are cleared.
                    if (nxpError.errorCode == NUIPushErrorCode.DuplicatedToken.value) {
                        NUIFcmUtil.deleteInstanceId(true)
                    }
                    // Clearing on every failure makes the next hasCache return false, so
                    // registration is attempted again.
                    NXToyCommonPreferenceController.getInstance()
                        .removePushRegistrationConditionalValues()
                    npListener?.invoke(
                        NUIError(
                            nxpError.errorCode,
                            nxpError.errorText ?: ""
                        )
                    )
                }
            }
        )
    }

    override fun handlePushClickEvent(context: Context, bundle: Bundle) {
        // parsePushId never returns null, so the let below always runs and the isNotEmpty check is
        // what skips the ack. messageId is "" when the bundle has no message id.
        val pushId: String? = parsePushId(bundle)
        val messageId: String = parseMessageId(bundle)

        pushId?.let {
            if (it.isNotEmpty()) {
                NXPPush.sendClickEventAck(it, messageId)
            }
        }

    }

    override fun handlePushReceiveEvent(
        context: Context,
        message: NUINotificationMessage,
        activityDetectionInfo: NUIActivityDetectionLogInfo
    ) {
        // The receive log is sent for every message; only the ack depends on a non-empty pushId.
        sendPushReceiveLog(message, activityDetectionInfo)

        if (!message.pushId.isNullOrEmpty()) {
            NXPPush.sendAck(message.asMap())
        }
    }

    /**
     * Returns true only when a saved entry exists and all five saved values match. A null npToken
     * is hashed as "", the same as when saving, so null before and null now count as a match.
     */
    override fun hasCache(context: Context, pushToken: String, currentNpToken: String?): Boolean {
        val pushRegistrationConditionalInfo =
            NXToyCommonPreferenceController.getInstance().pushRegistrationConditionalValues
        var hasCache = false
        if (pushRegistrationConditionalInfo.isNotEmpty()) {
            // A missing "timeStamp" fails the !! and a non-numeric one fails toLong. Both
            // exceptions are caught and logged, leaving the result false.
            try {
                val savedTokenHash = pushRegistrationConditionalInfo["npToken"]
                val tokenHash =
                    NXCrypto.sha512(NXByteUtil.charArrayToBytes((currentNpToken ?: "").toCharArray()))
                // Integer division into whole days: 3,600,000 ms elapsed gives 0 and the entry
                // counts as fresh, while 90,000,000 ms gives 1 and it does not. abs also lets a
                // saved time in the future count as elapsed time.
                val timestamp =
                    abs(System.currentTimeMillis() - pushRegistrationConditionalInfo["timeStamp"]!!.toLong()) / (1000 * 60 * 60 * 24)
                val elapsedDays = timestamp
                // The cached registration is reused only when nothing changed and it is less than a day old
                if (pushToken == pushRegistrationConditionalInfo["pushToken"]
                    && tokenHash == savedTokenHash
                    && (locale == pushRegistrationConditionalInfo["locale"])
                    && (country == pushRegistrationConditionalInfo["country"])
                    && (elapsedDays < 1)
                ) {
                    hasCache = true
                }
            } catch (e: Exception) {
                ToyLog.e(Push.PUSH, "hasCache exception occurred:$e")
            }
        }
        return hasCache
    }

    private fun sendPushReceiveLog(
        message: NUINotificationMessage,
        activityDetectionInfo: NUIActivityDetectionLogInfo
    ) {
        val eventProperties = mutableMapOf<String, Any>()

        eventProperties["pushlogtype"] = "0"
        // If styleInfo, styleType or type is null, toString() on null gives the text "null", so
        // this key is always present.
        eventProperties["contenttype"] = message.styleInfo?.styleType?.type.toString()

        // Optional fields are added only when non-empty, so missing data leaves the key out
        // instead of sending an empty value.
        if (!message.svcId.isNullOrEmpty()) {
            eventProperties["toyserviceid"] = message.svcId
        }
        if (!message.pushId.isNullOrEmpty()) {
            eventProperties["pushid"] = message.pushId
        }
        if (!message.metaString.isNullOrEmpty()) {
            eventProperties["meta"] = message.metaString
        }
        if (!message.body.isNullOrEmpty()) {
            eventProperties["body"] = message.body
        }
        if (!message.subject.isNullOrEmpty()) {
            eventProperties["subject"] = message.subject
        }
        if (!message.bigContentText.isNullOrEmpty()) {
            eventProperties["bigcontenttext"] = message.bigContentText
        }
        if (!message.bigContentTitle.isNullOrEmpty()) {
            eventProperties["bigcontenttitle"] = message.bigContentTitle
        }
        if (!message.url.isNullOrEmpty()) {
            eventProperties["contenturl"] = message.url
        }
        if (!message.sound.isNullOrEmpty()) {
            eventProperties["push_sound"] = message.sound
        }
        if (!message.iconUrl.isNullOrEmpty()) {
            eventProperties["iconurl"] = message.iconUrl
        }
        if (!message.console.isNullOrEmpty()) {
            eventProperties["console"] = message.console
        }
        if (!message.bigPictureImageInfo?.imgUrl.isNullOrEmpty()) {
            eventProperties["thumbnail"] = message.bigPictureImageInfo?.imgUrl.orEmpty()
        }
        // abgroup is sent as a number, not as text, and only when the string passes isDigitsOnly.
        if (message.abGroup != null && message.abGroup.isDigitsOnly()) {
            eventProperties["abgroup"] = message.abGroup.toInt()
        }
        if (!message.pushSourceType.isNullOrEmpty()) {
            eventProperties["pushsourcetype"] = message.pushSourceType
        }

        eventProperties["localpushflag"] = "0"
        // Boolean flags are sent as 1 or 0.
        eventProperties["isactivitydetection"] =
            if (activityDetectionInfo.isActivityDetection) 1 else 0
        eventProperties["servertoclienttime"] = activityDetectionInfo.serverToClientTime
        eventProperties["notificationtime"] = activityDetectionInfo.notificationTime
        eventProperties["notificationactioninfo"] = activityDetectionInfo.getActionInfo()
        eventProperties["ispushtimeout"] = if (activityDetectionInfo.isPushTimeout) 1 else 0

        // The full message map goes along with the built properties.
        NXPPush.sendPushLog(eventProperties, message = message.asMap())
    }


    /**
     * Both parse helpers accept a null bundle or a missing key and return "" in either case.
     */
    private fun parsePushId(bundle: Bundle?): String {
        return bundle?.getString(PUSH_ID, "") ?: ""
    }

    private fun parseMessageId(bundle: Bundle?): String {
        return bundle?.getString(MESSAGE_ID, "") ?: ""
    }

    private fun savePushRegistrationConditionalValues(
        pushToken: String?,
        npToken: String?
    ) {
        // These keys must match the ones hasCache reads. Only the hash of the npToken is stored,
        // never the token itself.
        val pushRegistrationConditionalInfo: MutableMap<String?, String?> =
            HashMap<String?, String?>()
        val hashedNpToken =
            NXCrypto.sha512(NXByteUtil.charArrayToBytes((npToken ?: "").toCharArray()))
        pushRegistrationConditionalInfo["pushToken"] = (pushToken)
        pushRegistrationConditionalInfo["locale"] = (locale)
        pushRegistrationConditionalInfo["country"] = (country)
        // Stored as decimal milliseconds text, which hasCache parses back with toLong.
        pushRegistrationConditionalInfo["timeStamp"] =
            System.currentTimeMillis().toString()
        pushRegistrationConditionalInfo["npToken"] = (hashedNpToken)

        NXToyCommonPreferenceController.getInstance()
            .setPushRegistrationConditionalValues(pushRegistrationConditionalInfo)
    }

    companion object {
        private const val PUSH_ID = "pushId"
        /**
         * The click handler reads the message id from the bundle under this key.
         */
        private const val MESSAGE_ID = "google.message_id"
    }
}
