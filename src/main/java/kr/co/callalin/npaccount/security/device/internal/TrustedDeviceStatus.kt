/*
 * Pairs a trusted-device status type with its npToken.
 */
package kr.co.callalin.npaccount.security.device.internal

internal data class TrustedDeviceStatus(
    val type: TrustedDeviceStatusType,
    val npToken: String
)
