package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.model

/**
 * Every field has a default so a missing key still yields an object; -1 for isPrivacyConsigned
 * stays distinct from any answered value, and country may be null as well as empty.
 */
internal data class NXPInitialize(
    var country: String? = "",      // 국가
    var isPrivacyConsigned: Int = -1,                     /**
                                         * 약관  동의 여부
                                         */
    var userArenaRegion: Int = 0,                         /**
                                         * 사용자의 아레나 리전 코드.
                                         */
    var enablePLexLogging: Boolean = false,               /**
                                         * 로그를 플렉스에 전송 여부
                                         */
    var enableForcePingLogging: Boolean = false        /**
                                         * 호스트로 ping 전송 여부
                                         */
)
