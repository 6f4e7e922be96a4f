/*
 * Base for requests to the Bolt server, with all common headers built once at construction. Those
 * headers come from the preference, config, device and Games singletons. Among them is npparams:
 * app and device fields as JSON, encrypted with COMMON crypto keyed by the credential's npsn, then
 * hex-encoded. Another is the ad ID hashed with HMAC-SHA256. Setting npToken replaces the
 * credential and recomputes only the npparams header; every other header keeps its value from
 * construction. EnqueueCallback uses that setter when it retries after a token refresh.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPDevice
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.util.CipherUtil
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.extensions.toHexString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.interfaces.NXPEncryptable
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestConstraint
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.games.Games
import java.util.Locale
import kotlin.text.Charsets

/**
 * This is a var because updateNpToken swaps it for a new credential that keeps the guid and
 * carries the new token.
 */
abstract class NXPBoltRequestBase(private var authRequestCredential: NXPAuthRequestCredential) :
    NXPRequest, NXPEncryptable {
    final override val baseUrl: String
    override val pathVariable: List<Pair<*, *>>? = null
    /**
     * Values are typed Any because they are mixed; npsn, for example, goes in as a number.
     */
    final override var headers: MutableMap<String, Any>
    override val additionalHeaders: Map<String, Any> = mapOf()
    override val cryptoType: NXPCryptoType
        get() = NXPCryptoType.COMMON

    /**
     * npsn from the credential is the encryption key for npparams; a credential without a guid
     * has npsn 0.
     */
    override val cryptoKey: Long
        get() = authRequestCredential.npsn

    /**
     * Reads npToken through its getter, so the current credential's token is used, or an empty
     * string if it has none.
     */
    private fun getNpParams(): String {
        val commonPreferenceController = NXToyCommonPreferenceController.getInstance()
        // The !! throws a NullPointerException if JSON conversion returns null.
        val npParams = NXPJsonUtil.toJsonString(
            mapOf(
                Pair(NXPRequestConstraint.SDK_VERSION_HEADER_FIELD_NAME, "1.6.7"),
                Pair(NXPRequestConstraint.OS_TYPE_HEADER_FIELD_NAME, commonPreferenceController.os),
                Pair(
                    NXPRequestConstraint.SERVICE_ID_HEADER_FIELD_NAME,
                    NXPApplicationConfigManager.getInstance().serviceId
                ),
                Pair(NXPRequestConstraint.NPTOKEN_HEADER_FIELD_NAME, npToken),
                Pair(
                    NXPRequestConstraint.APP_VERSION_CODE_HEADER_FILED_NAME,
                    commonPreferenceController.appVersionCode
                ),
                Pair(NXPRequestConstraint.APP_ID_HEADER_FIELD_NAME, commonPreferenceController.appId),
                Pair(
                    NXPRequestConstraint.TIME_ZONE_UTC_HEADER_FIELD_NAME,
                    NXPDateUtil.getCurrentTimeZoneOffset()
                ),
                Pair(
                    NXPRequestConstraint.ANDROID_ADVERTISING_ID_HEADER_FIELD_NAME,
                    commonPreferenceController.advertisingId
                ),
                Pair(
                    NXPRequestConstraint.MNC_HEADER_FIELD_NAME,
                    commonPreferenceController.mnc
                ),
                Pair(
                    NXPRequestConstraint.MCC_HEADER_FIELD_NAME,
                    commonPreferenceController.mcc
                ),
                Pair(
                    NXPRequestConstraint.MODEL_HEADER_FIELD_NAME,
                    commonPreferenceController.deviceModel
                ),
                Pair(
                    NXPRequestConstraint.CARRIER_NAME_HEADER_FIELD_NAME,
                    commonPreferenceController.carrierName
                ),
                Pair(
                    NXPRequestConstraint.MARKET_TYPE_HEADER_FIELD_NAME,
                    NXPApplicationConfigManager.getInstance().storeType
                )
            )
        )!!

        // If encryption returns null, the header becomes an empty string rather than throwing.
        return CipherUtil.encrypt(
            npParams.toByteArray(Charsets.UTF_8),
            cryptoType,
            cryptoKey
        )?.toHexString().orEmpty()
    }

    /**
     * npparams embeds the token, so it must be rebuilt whenever the credential changes; cryptoKey
     * reads the new credential, so the new npsn is used as the key.
     */
    private fun updateNpToken(npToken: String) {
        authRequestCredential = NXPAuthRequestCredential(authRequestCredential.guid, npToken)
        headers[NXPRequestConstraint.NPPARAMS_HEADER_FIELD_NAME] = getNpParams()
    }

    /**
     * baseUrl and headers are final and have no initializer, so both must be assigned here.
     */
    init {
        val nxToyCommonPreferenceController = NXToyCommonPreferenceController.getInstance()

        headers = mutableMapOf(
            Pair(NXPRequestConstraint.NPSN_HEADER_FIELD_NAME, authRequestCredential.npsn),
            Pair(NXPRequestConstraint.X_TOY_SERVICE_ID_HEADER_FIELD_NAME, NXPApplicationConfigManager.getInstance().serviceId),
            Pair(NXPRequestConstraint.ACCEPT_LANGUAGE_HEADER_FIELD_NAME, nxToyCommonPreferenceController.locale),
            Pair(NXPRequestConstraint.ACCEPT_COUNTRY_HEADER_FIELD_NAME, nxToyCommonPreferenceController.country),
            Pair(NXPRequestConstraint.INITIAL_COUNTRY_HEADER_FIELD_NAME, nxToyCommonPreferenceController.initialCountry),
            Pair(NXPRequestConstraint.DEVICE_COUNTRY_HEADER_FIELD_NAME, Locale.getDefault().country),
            Pair(NXPRequestConstraint.UUID_HEADER_FIELD_NAME, nxToyCommonPreferenceController.uuid),
            Pair(NXPRequestConstraint.UUID2_HEADER_FIELD_NAME, nxToyCommonPreferenceController.uuid2),
            Pair(NXPRequestConstraint.CHARSET_HEADER_FIELD_NAME, NXPRequestConstraint.CHARSET_HEADER_FIELD_VALUE),
            Pair(NXPRequestConstraint.GAME_SERVER_CODE, Games.getInstance().getGameServerCode() ?: ""),
            Pair(NXPRequestConstraint.NPPARAMS_HEADER_FIELD_NAME, getNpParams()),
            // 광고 ID 가 있으면 HMAC-SHA256 으로 인코딩하여 전달
            Pair(NXPRequestConstraint.GAID_HEADER_FIELD_NAME, nxToyCommonPreferenceController.getAdvertisingId().let {
                // An empty ad ID is sent as an empty gaid header.
                if (it.isNotEmpty()) {
                    try {
                        return@let NXCrypto.encodeHmacSha256ToHexString(NXPRequestConstraint.GAID_ENCODING_KEY, it)
                    } catch (e: Exception) {
                        // After logging, execution falls through to return an empty string, so a
                        // hashing error never aborts construction.
                        ToyLog.e(DefaultCategory.COMMON, "Catch exception. message is ${e.message}")
                        e.printStackTrace()
                    }
                }
                return@let ""
            }),
            Pair(NXPRequestConstraint.APP_SET_ID_SCOPE_HEADER_FIELD_NAME, NXPDevice.getInstance().getAppSetIdScope().toString()),
            Pair(NXPRequestConstraint.APP_SET_ID_HEADER_FIELD_NAME, NXPDevice.getInstance().getAppSetId())
        )

        // Resolved once per request from the Bolt server entry in the app config.
        baseUrl = NXPApplicationConfigManager.getInstance()
            .getServerURL(NXPApplicationConfigInterface.ServerType.Bolt)
    }

    /**
     * The token has no backing field; it always reflects the current credential.
     */
    var npToken: String
        get() {
            return authRequestCredential.npToken ?: ""
        }
        set(value) {
            updateNpToken(value)
        }


}
