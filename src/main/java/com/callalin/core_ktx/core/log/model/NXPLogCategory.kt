/*
 * Contract for log categories: major defaults to the runtime class's simple name, and sub defaults
 * to blank.
 */
package com.callalin.core_ktx.core.log.model

interface NXPLogCategory {
    val major: String
        get() = this::class.java.simpleName

    val sub: String
        get() = ""
}
