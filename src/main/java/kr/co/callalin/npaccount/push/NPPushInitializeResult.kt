/*
 * Wraps the push token in ResultSet, whose token defaults to an empty string. It passes a zero
 * code and two empty strings to NXToyResult. Its toString gives JSON output, passed through
 * orEmptyJsonString.
 */
package kr.co.callalin.npaccount.push

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.utils.NXPJsonUtil

data class NPPushInitializeResult(
    val result: ResultSet = ResultSet()
) : NXToyResult(
    0,
    "",
    "") {

    override fun toString(): String = NXPJsonUtil.toJsonString(this).orEmptyJsonString()

    data class ResultSet(
        val token: String = ""
    )
}
