/*
 * Turns InCart API responses into Result values: a 200 body is parsed as the requested type and
 * any other status becomes a failure carrying an NXPError. Error bodies are rewritten with
 * deserializeRule before parsing, and any exception becomes a parse error.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import okhttp3.Response

/**
 * InCart API 전용 요청 관리 객체
 */
internal class NXPIncartRequestManager : NXPNetworkManager() {

    /**
     * Alternate JSON key names for the error code, text and detail, applied to error bodies below.
     */
    override val deserializeRule: NXPCustomDeserializeField = object : NXPCustomDeserializeField {
        override val alternateErrorCodeName: String = "error_code"
        override val alternateErrorTextName: String = "error_message"
        override val alternateErrorDetailName: String = "error_name"
    }


    override fun <T : NXPResponse> handleResponse(
        response: Response,
        responseType: Class<T>
    ): Result<T> {
        return try {
            var jsonBody: String?
            val code = response.code

            // The body is read once into jsonBody and logged, since an OkHttp body string can be
            // consumed only once.
            response.body?.string().run {
                jsonBody = this
                ToyLog.dd("### ${responseType.simpleName} : $this")
            }

            if (code == 200) {
                // A null parse result makes !! throw, which the catch turns into a parse error.
                Result.success(NXPJsonUtil.fromObject(jsonBody, responseType)!!)
            } else {
                // Empty, "{}" or non-JSON error bodies fall back to an error built from the HTTP
                // status alone.
                if (jsonBody.isNullOrEmpty() || jsonBody.equals("{}") || !NXPJsonUtil.isJsonString(jsonBody)) {
                    Result.failure(getErrorCodeByHttpStatus(code, responseType))
                } else {
                    Result.failure(
                        NXPJsonUtil.fromObject(
                            jsonBody.convertCustomDeserializeFieldIfNeeded(deserializeRule),
                            NXPError::class.java
                        )!!
                    )
                }
            }
        } catch (exception: Exception) {
            // Catches failed body reads, failed JSON parsing and the null checks above.
            Result.failure(createParseError(responseType))
        }
    }
}
