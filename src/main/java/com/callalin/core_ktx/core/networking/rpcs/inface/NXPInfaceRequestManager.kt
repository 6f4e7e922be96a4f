/*
 * Turns OkHttp responses from the inface gateway into Result values. handleResponse reads the body
 * once, logs it, and routes by status. A 200 goes to onSuccess for typed parsing. A non-200 body
 * that is missing, empty, "{}" or not JSON is mapped from the HTTP status. Any other body is
 * checked for an "error" member, which is either reshaped into a 401 or 10404 error or passed to
 * onFailure. Any exception thrown along the way ends as a parse error for the requested type.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface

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

open class NXPInfaceRequestManager: NXPNetworkManager() {
    // Maps the gateway's error fields (code/message/data) onto NXPError
    private class GatewayDeserializeRule: NXPCustomDeserializeField {
        override val alternateErrorCodeName: String = "code"
        override val alternateErrorTextName: String = "message"
        override val alternateErrorDetailName: String = "data"
    }

    private val gatewayDeserializeRule = GatewayDeserializeRule()

    /**
     * Parses a 200 body into the requested type. If fromObject returns null, the !! throws, and
     * that or any other parse exception becomes a parse error for responseType. The method is
     * open, so subclasses can change how success is parsed.
     */
    internal open fun <T : NXPResponse> onSuccess(
        bodyPlain: String,
        responseType: Class<T>
    ): Result<T> {
        return try {
            Result.success(NXPJsonUtil.fromObject(bodyPlain, responseType)!!)
        } catch (e: Exception) {
            Result.failure(createParseError(responseType))
        }
    }

    internal fun <T : NXPResponse> onFailure(
        bodyPlain: String,
        responseType: Class<T>
    ): Result<T> {
        return try {
            // Renames the error fields with deserializeRule rather than the gateway rule, then
            // parses the whole body as NXPError.
            val replacedBodyPlain = bodyPlain.convertCustomDeserializeFieldIfNeeded(deserializeRule)
            val error = NXPJsonUtil.fromObject(replacedBodyPlain, NXPError::class.java)!!
            Result.failure(error)
        } catch (exception: Exception) {
            Result.failure(createParseError(responseType))
        }
    }

    override fun <T : NXPResponse> handleResponse(
        response: Response,
        responseType: Class<T>
    ): Result<T> {
        return try {
            val statusCode = response.code
            // An OkHttp body can be read only once, so its text is kept in bodyPlain; it is null
            // when the response has no body.
            val bodyPlain = response.body?.string()
            ToyLog.dd("### ${responseType.simpleName} : $bodyPlain")

            val isValidBodyPlain = !(bodyPlain.isNullOrEmpty() || bodyPlain == "{}")
                    && NXPJsonUtil.isJsonString(bodyPlain)

            when {
                // A 200 is parsed even if its body is empty. A null body makes the !! throw, and
                // the outer catch turns that into a parse error.
                statusCode == 200 -> onSuccess(bodyPlain!!, responseType)

                !isValidBodyPlain -> Result.failure(getErrorCodeByHttpStatus(statusCode, responseType))

                else -> {
                    val json = NXPJsonUtil.fromJsonString(bodyPlain!!)
                    val errorJsonString = json?.get("error").toString()
                    // When the "error" member's text is not JSON, the whole body goes to onFailure
                    // instead of the gateway rule.
                    if (!NXPJsonUtil.isJsonString(errorJsonString)) {
                        onFailure(bodyPlain, responseType)
                    } else {
                        val error = NXPJsonUtil.fromObject(
                            errorJsonString.convertCustomDeserializeFieldIfNeeded(gatewayDeserializeRule),
                            NXPError::class.java
                        )!!
                        // A 401 keeps its code, text and detail. Example: status 503 with error
                        // detail "x" gives code 10404 and detail "x(503)"; a null detail becomes
                        // "null(503)".
                        when (statusCode) {
                            NXPInfaceErrorCode.Unauthorized.code -> {
                                Result.failure(
                                    NXPError(
                                        errorCode = NXPInfaceErrorCode.Unauthorized.code,
                                        errorText = error.errorText,
                                        errorDetail = error.errorDetail
                                    )
                                )
                            }

                            else -> {
                                Result.failure(
                                    NXPError(
                                        errorCode = NXPInfaceErrorCode.InfaceGatewayNotReached.code,
                                        errorText = error.errorText,
                                        errorDetail = "${error.errorDetail}($statusCode)"
                                    )
                                )
                            }
                        }
                    }
                }
            }
        } catch (exception: Exception) {
            // Catches every failure above, including the !! checks, logs it, and reports a parse
            // error.
            ToyLog.e(
                DefaultCategory.COMMON,
                "Inface request is failure($exception)"
            )
            Result.failure(createParseError(responseType))
        }
    }
}
