/*
 * Base for parsed responses. It serializes itself with NXPJsonUtil, compact by default or
 * pretty-printed on request, and reports whether it needs decryption by checking for
 * NXPDecryptable.
 */
package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core_ktx.core.utils.NXPJsonUtil

interface NXPResponse {
    /**
     * True when the runtime class implements NXPDecryptable.
     */
    val isNeedDecryption : Boolean
        get() = this is NXPDecryptable

    fun toJsonString(): String {
        return toJsonString(false)
    }

    fun toJsonString(prettyPrint: Boolean): String {
        return if (prettyPrint) {
            NXPJsonUtil.toPrettyPrintingJsonString(this)
        } else {
            // A null result from the compact serializer becomes "".
            NXPJsonUtil.toDefaultJsonString(this).orEmpty()
        }
    }
}
