/*
 * Turns an OkHttp response from a push call into a Kotlin Result. The body is read once and
 * logged. A 200 status is parsed into the requested type. Any other status becomes an NXPError,
 * either parsed from the body or derived from the status code. Push error bodies use their own
 * field names, so the body goes through pushDeserializeRule before NXPError parsing. Any exception
 * in these steps is logged and reported as a parse error for the requested type.
 */
package com.callalin.core_ktx.core.networking.rpcs.push

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import okhttp3.Response

internal class NXPPushRequestManager : NXPNetworkManager() {
    /**
     * Supplies the alternate error field names passed to convertCustomDeserializeFieldIfNeeded; it
     * is used only on the non-200 path.
     */
    private val pushDeserializeRule = object : NXPCustomDeserializeField {
        override val alternateErrorTextName: String = "error"
        override val alternateErrorDetailName: String = "errorDescription"
    }

    override fun <T : NXPResponse> handleResponse(
        response: Response,
        responseType: Class<T>
    ): Result<T> {
        try {
            val statusCode = response.code
            // An OkHttp body can be consumed only once, so it is kept as a string for the log, the
            // success parse and the error parse.
            val rawResult = response.body?.string()

            ToyLog.dd("### ${responseType.simpleName} : $rawResult")

            if (statusCode == 200) {
                // An empty 200 body short-circuits only when the caller asked for
                // NXPEmptyResponse; for any other type the empty body is handed to the parser.
                if (rawResult.isNullOrEmpty() && responseType.name == NXPEmptyResponse::class.java.name) {
                    return Result.success(NXPEmptyResponse() as T)
                }

                // If parsing yields null, the !! throws and the catch below turns it into a parse
                // error.
                val result = NXPJsonUtil.fromObject(rawResult, responseType)!!
                return Result.success(result)
            } else {
                // Only a non-empty JSON body other than "{}" is read as a server error object; for
                // example, a 500 with an empty body goes to getErrorCodeByHttpStatus instead.
                if (!rawResult.isNullOrEmpty() && rawResult != "{}" && NXPJsonUtil.isJsonString(
                        rawResult
                    )
                ) {
                    val nxPaasError: NXPError = NXPJsonUtil.fromObject(
                        rawResult.convertCustomDeserializeFieldIfNeeded(pushDeserializeRule),
                        NXPError::class.java
                    )!!

                    return Result.failure(nxPaasError)
                } else {
                    return Result.failure(getErrorCodeByHttpStatus(statusCode, responseType))
                }
            }
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "Push request is failure($e)")

            return Result.failure(createParseError(responseType))
        }
    }
}
