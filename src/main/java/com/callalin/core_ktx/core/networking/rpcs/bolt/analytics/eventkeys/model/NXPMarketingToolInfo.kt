/*
 * Per-vendor analytics enable flags, plus the Adjust app token and app secret.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model

data class NXPMarketingToolInfo(
    val useFA: Boolean,
    val useNxLog: Boolean,
    val useAdjust: Boolean,
    val adjustAppToken: String,
    val appSecret: NXPAppSecretInfo
)
