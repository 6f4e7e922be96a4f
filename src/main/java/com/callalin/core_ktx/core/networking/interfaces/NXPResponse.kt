package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core_ktx.core.utils.NXPJsonUtil
import kotlin.reflect.full.isSubclassOf

interface NXPResponse {
    /**
     * True when the runtime class implements NXPDecryptable, checked by Kotlin reflection.
     */
    val isNeedDecryption : Boolean
        get() = this::class.isSubclassOf(NXPDecryptable::class)

    fun toJsonString(): String {
        return toJsonString(false)
    }

    fun toJsonString(prettyPrint: Boolean): String {
        return if (prettyPrint) {
            NXPJsonUtil.toPrettyPrintingJsonString(this)
        } else {
            NXPJsonUtil.toDefaultJsonString(this)
        }
    }
}
