/*
 * Maps security error cases to integer codes, with one trusted-device case.
 */
package com.callalin.core_ktx.security

enum class NXPSecurityErrorCode(val code: Int) {

    // Trusted device
    TRUSTED_DEVICE_CONSOLE_OFF(202601),
}
