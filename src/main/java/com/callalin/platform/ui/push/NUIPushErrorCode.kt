/*
 * Fixed catalog of push error codes, with each constant pairing a numeric value with a message
 * text. Unified codes sit in the 120000 range, the patcher client code is 120010, and older codes
 * are in the 30000 range; nothing here checks that the values stay unique.
 */
package com.callalin.platform.ui.push

internal enum class NUIPushErrorCode(
    val value: Int,
    val message: String
) {
    // region Unified error code
    UnKnownError(120000, "Unknown error,"),
    UnSupportedVersionError(120001, "Invalid API for this version. check your version."),
    NetworkError(120002, "Network error occurred."),
    InternalParseError(120003, "Internal parsing error."),
    DeviceTokenNotExist(120004, "Passed device token is empty. Check device token."),
    PushSettingNightPushViolation(120005, "Cannot turn on the night push setting when the ad push setting is disabled."),
    //endregion

    // region PatcherClient Error Code
    ParameterInvalid(120010, "parameter is invalid"),
    //endregion

    // region Legacy error code
    NotRegisteredNpsn(30000, "Not registered Npsn"),
    DuplicatedToken(30016, "The Push Token has been duplicated.");
    // endregion
}
