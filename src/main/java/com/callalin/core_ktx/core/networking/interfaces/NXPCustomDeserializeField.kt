/*
 * Names the JSON keys that convertCustomDeserializeFieldIfNeeded moves to errorCode, errorText and
 * errorDetail; the defaults already match, so nothing is renamed.
 */
package com.callalin.core_ktx.core.networking.interfaces

interface NXPCustomDeserializeField {
    val alternateErrorCodeName: String
        get() = "errorCode"
    val alternateErrorTextName: String
        get() = "errorText"
    val alternateErrorDetailName: String
        get() = "errorDetail"
}
