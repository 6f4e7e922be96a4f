/*
 * Holds the event key table and marketing tool settings from the last event keys response for the
 * whole process, and answers provider lookups against them. setEventKeys must run first; until
 * then, every getter returns null, 0 or false. Each new response replaces both fields, so a
 * response without a result clears them.
 */
package com.callalin.platform.ui.analytics.eventkeys.core

import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPAppSecretInfo
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPAppSecretInfo.AppSecretInfo.AppSecretInfo1
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPAppSecretInfo.AppSecretInfo.AppSecretInfo2
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPAppSecretInfo.AppSecretInfo.AppSecretInfo3
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPAppSecretInfo.AppSecretInfo.AppSecretInfo4
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPAppSecretInfo.AppSecretInfo.AppSecretInfoID
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPEventKeysInfo
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPMarketingToolInfo
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.response.NXPGetEventKeysResponse

internal object NUIEventKeysKeyLoader {

    private var eventKeys: List<NXPEventKeysInfo>? = null
    private var marketingTool: NXPMarketingToolInfo? = null

    fun setEventKeys(response: NXPGetEventKeysResponse) {
        eventKeys = response.result?.eventKeys?.toList()
        marketingTool = response.result?.marketingTool
    }

    /**
     * Takes the first entry whose title matches exactly, so later entries with the same title are
     * never used; null means no key table, no match or no key for that vendor.
     */
    fun getEventKey(eventTitle: String, vendorType: String): String? {
        return eventKeys?.firstOrNull { it.title == eventTitle }
            ?.getEventKeyWithVendor(vendorType)
    }

    fun getAdjustAppToken(): String? {
        return marketingTool?.adjustAppToken
    }

    /**
     * Returns 0 for every part unless all five parts are positive, so callers never get a partial
     * set; e.g. with info3 equal to 0, even the secretId request yields 0.
     */
    fun getSecretInfo(secretInfo: NXPAppSecretInfo.AppSecretInfo): Long {
        return marketingTool?.takeIf { isAppSecretAvailable() }
            ?.let {
                when (secretInfo) {
                    AppSecretInfoID -> it.appSecret.secretId
                    AppSecretInfo1 -> it.appSecret.info1
                    AppSecretInfo2 -> it.appSecret.info2
                    AppSecretInfo3 -> it.appSecret.info3
                    AppSecretInfo4 -> it.appSecret.info4
                }
            } ?: 0
    }

    /**
     * False when the tool info or its appSecret is missing, or when any of the five values is 0 or
     * negative.
     */
    fun isAppSecretAvailable(): Boolean {
        return marketingTool?.appSecret?.let {
            with(it) {
                secretId > 0 && info1 > 0 && info2 > 0 && info3 > 0 && info4 > 0
            }
        } ?: false
    }
}
