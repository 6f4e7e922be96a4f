package com.callalin.platform.auth.model

/**
 * Extra values for an arena two-factor challenge. platformType defaults to "arena" unless an
 * implementer overrides it.
 */
interface NXPArena2FAAuthenticationInfo {

    /**
     * The security State
     */
    val securityState: Int

    /**
     * The platform userKey use to challenge
     */
    val platformUserId: String

    /**
     * The securityToken use to challenge
     */
    val securityToken: String

    /**
     * The securityDeviceId use to challenge
     */
    val deviceIdentifier: String

    /**
     * The platformType use to challenge
     */
    val platformType: String
        get() = "arena"
}
