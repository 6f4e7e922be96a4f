/*
 * Holds a call site's class, method and line as text; toString prints them bracketed, e.g. [A run
 * 12].
 */
package com.callalin.core_ktx.core.log.model

data class NXPStackTraceInfo(
    val className: String = "",
    val methodName: String = "",
    val lineNumber: String = ""
) {
    override fun toString(): String {
        return "[$className $methodName $lineNumber]"
    }
}
