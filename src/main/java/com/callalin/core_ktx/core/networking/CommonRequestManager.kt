/*
 * Converts an OkHttp response into a Result of the requested NXPResponse type. A 200 body is
 * parsed straight into responseType. For any other status, a non-empty JSON body other than "{}"
 * is first rewritten with deserializeRule and then parsed as an NXPError; any other body falls
 * back to getErrorCodeByHttpStatus. Every exception thrown along the way, such as a null body on
 * 200 or a failed parse, ends in the outer catch and becomes a createParseError failure.
 */
package com.callalin.core_ktx.core.networking

import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import okhttp3.Response

class CommonRequestManager(): NXPNetworkManager() {

    override fun <T : NXPResponse> handleResponse(response: Response, responseType: Class<T>) : Result<T> {

        return try {
            val responseCode = response.code
            // The body is read once into this string and reused in every branch, because an OkHttp
            // body can only be consumed once.
            val responseString = response.body?.string()
            ToyLog.dd("### ${responseType.simpleName} : $responseString")
            // Only exactly 200 counts as success; a 201 or 204 goes down the error path even with
            // a valid body.
            if (response.code == 200) {
                Result.success(NXPJsonUtil.fromObject(responseString!!, responseType)!!)

            } else {
                // An empty, "{}" or non-JSON body skips error parsing; for example, a 404 with an
                // HTML page goes to getErrorCodeByHttpStatus and yields UNKNOWN_ERROR.
                if ((responseString != null) && responseString.isNotEmpty() && ("{}" != responseString) && NXPJsonUtil.isJsonString(responseString)) {

                    // Shadows the raw body, so the parse and the log below both use the rewritten
                    // string.
                    @Suppress("NAME_SHADOWING")
                    val responseString =
                        responseString.convertCustomDeserializeFieldIfNeeded(this.deserializeRule)

                    var errResult: NXPError? = null
                    try {
                        errResult = NXPJsonUtil.serializeNullsGson.fromJson<NXPError>(
                            responseString,
                            object : TypeToken<NXPError>() {}.type
                        )

                    } catch (e: Exception) {

                        // Logs the rewritten JSON, not the raw body.
                        ToyLog.e(
                            category = DefaultCategory.COMMON,
                            "NXPJsonUtil.fromObject exception $e\n originalJsonString:$responseString"
                        )
                    }

                    // An unparsable error body ends up in the outer handler as a parse error
                    Result.failure(errResult!!)

                } else {
                    Result.failure(getErrorCodeByHttpStatus(responseCode, responseType))
                }
            }
        } catch (e: Exception) {

            // Also catches the NullPointerException from a null body or a null parse result on the
            // 200 path.
            ToyLog.e(
                category = DefaultCategory.COMMON,
                "Request is failure($e)"
            )

            Result.failure(
                createParseError(
                    responseType
                )
            )
        }
    }

}
