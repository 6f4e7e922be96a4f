/*
 * Turns an OkHttp response into a Result for any NXPResponse type, replacing the base network
 * manager's handling. A 200 body is parsed into the requested type. Any other status yields either
 * an error built from the status code or an NXPError parsed from the body. Any exception becomes a
 * parse error.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import okhttp3.Response

internal class NXPStampRequestManager : NXPNetworkManager() {
    /**
     * Error field names this service uses for code, text and detail, applied to the raw body
     * before it is parsed as NXPError.
     */
    override val deserializeRule: NXPCustomDeserializeField =
        object : NXPCustomDeserializeField {
            override val alternateErrorCodeName: String
                get() = "error_code"

            override val alternateErrorTextName: String
                get() = "error"

            override val alternateErrorDetailName: String
                get() = "error_description"
        }

    override fun <T : NXPResponse> handleResponse(response: Response, responseType: Class<T>): Result<T> {
        try {
            val code = response.code
            // An OkHttp body can be read only once, so it is kept here for both logging and
            // parsing.
            val responseBody = response.body?.string()
            ToyLog.dd("### ${responseType.simpleName} : $responseBody")

            return if (code == 200) {
                val instance = NXPJsonUtil.fromObject(responseBody, responseType)
                // If parsing yields null, !! throws and the catch below returns a parse error
                // instead.
                Result.success(instance!!)
            } else if (responseBody.isNullOrEmpty() || "{}".equals(responseBody, true) ||
                NXPJsonUtil.isJsonString(responseBody).not()
            ) {
                // Empty bodies, "{}" in any case, and non-JSON bodies carry no error fields. A 503
                // with body "{}" is therefore reported from the status alone.
                Result.failure(getErrorCodeByHttpStatus(code, responseType))
            } else {
                val errResponse = NXPJsonUtil.fromObject<NXPError>(
                    responseBody!!.convertCustomDeserializeFieldIfNeeded(deserializeRule),
                    NXPError::class.java
                )
                Result.failure(errResponse!!)
            }
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "Stamp request is failure(${e})")
            return Result.failure(createParseError(responseType))
        }
    }
}
