/*
 * Builds a push-log request whose body is one flat map of identifying fields wrapping the caller's
 * log object, sent as newline-delimited JSON to the analytics region host instead of the inherited
 * push server. The init block fills requestValues once. When a message map is given, its udid,
 * npsn and countryCode are copied in. Otherwise npsn comes from the constructor argument, mid from
 * stored preferences and country from the device locale. Service id, create date, type tag, os
 * type and logObject are added in both cases.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.localization.NXPLocale
import java.util.Locale

class NXPPushLogRequest @JvmOverloads constructor(
    val logObject: Map<String, Any>,
    val message: Map<String, Any>?,
    val npsn: String? = NXToySessionManager.getInstance().validSession?.userId ?: "0",
    ) : NXPPushRequestBase() {

    override val path: String
        get() = "client.all.secure"
    override val pathVariable: List<Pair<*, *>>?
        get() = null
    /**
     * Has no initializer, so the init block must assign it.
     */
    override var requestValues: Map<String, Any>?

    override val baseUrl: String
        get() = String.format(
            KEY_POST_NXLOG_REQUEST_API_URL_FORMAT,
            KEY_POST_NXLOG_REQUEST_API_SCHEME,
            regionHostString,
        )

    /**
     * Replaces the base class's empty map with two fixed sdk key headers on every push-log
     * request.
     */
    override val additionalHeaders: Map<String, Any>?
        get() = mapOf(
            "sdkkey1" to "bnhsb2c=",
            "sdkkey2" to "eGc0JE44ISUyOVc5",
        )

    // Drops the scheme when the configured host contains one
    private val regionHostString: String
        get() {
            val regionHost = NXPApplicationConfigManager.getInstance().analyticsRegionHost

            return if (regionHost.contains("://")) {
                regionHost.split("://").dropLastWhile { it.isEmpty() }[1]
            } else {
                regionHost
            }
        }

    private val analyticsServiceIDString: String
        get() = NXPApplicationConfigManager.getInstance().analyticsServiceID

    override val contentType: String
        get() = "application/x-ndjson"

    companion object {
        private const val KEY_NXLOG_PUSH_LOG_MID = "mid"
        private const val KEY_NXLOG_PUSH_LOG_NPSN = "npsn"
        private const val KEY_NXLOG_PUSH_LOG_SERVICE_ID = "serviceid"
        private const val KEY_NXLOG_PUSH_LOG_GUID = "guid"
        private const val KEY_NXLOG_PUSH_LOG_CREATE_DATE = "createdate"
        private const val KEY_NXLOG_PUSH_LOG_OS_TYPE = "ostype"
        private const val VALUE_NXLOG_PUSH_LOG_OS_TYPE = "2"
        private const val KEY_NXLOG_PUSH_LOG_COUNTRY_NAME = "countryname"
        private const val KEY_NXLOG_PUSH_LOG_TYPE = "type"
        private const val KEY_NXLOG_TOY_PUSH_LOG_TYPE = "TOY_PushLog"
        private const val KEY_POST_NXLOG_REQUEST_API_URL_FORMAT = "%s://%s/"
        private const val KEY_POST_NXLOG_REQUEST_API_SCHEME = "https"
    }

    init {
        var logInfo = mutableMapOf<String, Any>()

        if (message != null) {
            val udid = message["udid"]
            // Only a udid whose string form is non-empty becomes mid.
            if (udid != null && udid.toString().isNotEmpty())
                logInfo[KEY_NXLOG_PUSH_LOG_MID] = udid.toString()

            val npsn = message["npsn"]
            if (npsn != null) {
                // The same npsn value, with its type unchanged, fills both npsn and guid.
                logInfo[KEY_NXLOG_PUSH_LOG_NPSN] = npsn
                logInfo[KEY_NXLOG_PUSH_LOG_GUID] = npsn
            }

            val countryCode = message["countryCode"]
            if (countryCode != null && countryCode.toString().isNotEmpty())
                // The code is read as text and parsed with toInt, so a non-numeric countryCode
                // throws NumberFormatException.
                logInfo[KEY_NXLOG_PUSH_LOG_COUNTRY_NAME] = NXPLocale.getCountryFromCodeNumber(message["countryCode"].toString().toInt()).countryCode

        } else {
            // toLong throws NumberFormatException on a non-numeric npsn.
            if (npsn != null && npsn.toLong() > 0) {
                logInfo[KEY_NXLOG_PUSH_LOG_NPSN] = npsn
                logInfo[KEY_NXLOG_PUSH_LOG_GUID] = npsn
            }
            logInfo[KEY_NXLOG_PUSH_LOG_MID] = NXToyCommonPreferenceController.getInstance().uuid2
            val countryCode = Locale.getDefault().country
            logInfo[KEY_NXLOG_PUSH_LOG_COUNTRY_NAME] = NXPLocale.getCountryCode(countryCode).countryCode
        }

        val serviceID = this.analyticsServiceIDString
        // An empty service id leaves the serviceid key out of the body.
        if (serviceID.isNotEmpty())
            logInfo[KEY_NXLOG_PUSH_LOG_SERVICE_ID] = serviceID

        val dateString = ("")
        val changedDate = NXPDateUtil.changeHour(dateString, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0)
        logInfo[KEY_NXLOG_PUSH_LOG_CREATE_DATE] = changedDate
        logInfo[KEY_NXLOG_PUSH_LOG_TYPE] = KEY_NXLOG_TOY_PUSH_LOG_TYPE
        // The log object sits under the same string that marks the type.
        logInfo[KEY_NXLOG_TOY_PUSH_LOG_TYPE] = logObject
        logInfo[KEY_NXLOG_PUSH_LOG_OS_TYPE] = VALUE_NXLOG_PUSH_LOG_OS_TYPE

        // toMap copies the builder into a new read-only map.
        requestValues = logInfo.toMap()
    }
}
