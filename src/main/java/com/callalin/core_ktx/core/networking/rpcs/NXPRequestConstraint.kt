/*
 * Names the header keys and fixed header values for requests; NXPBoltRequestBase uses these keys
 * both as HTTP header names and as the JSON keys inside the encrypted npparams payload. Each
 * string is the literal key sent over the wire, so renaming a constant is harmless but changing
 * its value changes what the server receives. Key spelling is mixed: some are camelCase, some
 * hyphenated, some snake_case. Copy each one exactly.
 */
package com.callalin.core_ktx.core.networking.rpcs

/**
 * Constants from sdkVer down to mk fill the npparams JSON in NXPBoltRequestBase; the rest are
 * mostly plain header names.
 */
object NXPRequestConstraint {
    const val GUID_HEADER_FIELD_NAME = "guid"
    const val GCID_HEADER_FIELD_NAME = "gcid"
    const val GSID_HEADER_FIELD_NAME = "gsid"
    const val X_TOY_SERVICE_ID_HEADER_FIELD_NAME = "x-toy-service-id"
    const val LOCALE_HEADER_FIELD_NAME = "locale"
    const val ACCEPT_LANGUAGE_HEADER_FIELD_NAME = "acceptLanguage"
    const val ACCEPT_COUNTRY_HEADER_FIELD_NAME = "acceptCountry"
    const val INITIAL_COUNTRY_HEADER_FIELD_NAME = "initialCountry"
    const val DEVICE_COUNTRY_HEADER_FIELD_NAME = "deviceCountry"
    const val MCC_HEADER_FIELD_NAME = "mcc"
    const val MNC_HEADER_FIELD_NAME = "mnc"
    const val TIME_ZONE_UTC_HEADER_FIELD_NAME = "timeZone"
    const val MODEL_HEADER_FIELD_NAME = "model"
    const val CARRIER_NAME_HEADER_FIELD_NAME = "carrierName"
    const val OS_TYPE_HEADER_FIELD_NAME = "os"
    const val UUID_HEADER_FIELD_NAME = "uuid"
    const val UUID2_HEADER_FIELD_NAME = "uuid2"
    const val CHANNEL_ID_HEADER_FIELD_NAME = "channel_id"
    const val GID_HEADER_FIELD_NAME = "gid"
    const val WORLD_ID_HEADER_FIELD_NAME = "world_id"
    const val GAID_HEADER_FIELD_NAME = "gaid"
    const val APP_SET_ID_HEADER_FIELD_NAME = "appset-id"
    const val APP_SET_ID_SCOPE_HEADER_FIELD_NAME = "appset-scope"
    const val NPPARAMS_HEADER_FIELD_NAME = "npparams"
    const val ANDROID_ADVERTISING_ID_HEADER_FIELD_NAME = "adid"
    const val APP_VERSION_HEADER_FIELD_NAME = "app-ver"
    const val SERVICE_ID_HEADER_FIELD_NAME = "svcID"
    const val APP_ID_HEADER_FIELD_NAME = "appId"
    const val NPSN_HEADER_FIELD_NAME = "npsn"
    const val NPTOKEN_HEADER_FIELD_NAME = "npToken"
    const val SDK_VERSION_HEADER_FIELD_NAME = "sdkVer"
    const val MARKET_TYPE_HEADER_FIELD_NAME = "mk"
    /**
     * The npparams builder refers to this constant by this exact name, so renaming it means
     * updating that reference too.
     */
    const val APP_VERSION_CODE_HEADER_FILED_NAME = "appVersionNumber"
    const val CLIENT_TYPE_HEADER_FIELD_NAME = "client-type"
    const val CONTENT_TYPE_HEADER_FIELD_NAME = "Content-Type"
    const val ACCEPT_HEADER_FIELD_NAME = "Accept"
    const val CHARSET_HEADER_FIELD_NAME = "charset"
    const val AUTH_TOKEN_HEADER_FIELD_NAME = "auth-token"

    /**
     * The values below go with the name constants above; for example, charset is paired with utf-8
     * in the Bolt headers.
     */
    const val CLIENT_TYPE_HEADER_FIELD_VALUE = "toy-sdk"
    const val APPLICATION_JSON_HEADER_VALUE = "application/json"
    const val CHARSET_HEADER_FIELD_VALUE = "utf-8"

    /**
     * Header key for the game server code; Bolt requests send an empty string when Games has no
     * code.
     */
    const val GAME_SERVER_CODE = "x-game-server-code"

    // Token 관련
    const val X_INFACE_AUTHORIZATION = "Authorization"
    const val X_INFACE_API_KEY = "x-inface-api-key"

    // gaid 암호화 시 키 값
    const val GAID_ENCODING_KEY = "NexonUser"
}
