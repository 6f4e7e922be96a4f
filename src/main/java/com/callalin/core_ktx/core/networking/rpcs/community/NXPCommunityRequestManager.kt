/*
 * Turns a raw OkHttp response from the community API into a Result of the requested NXPResponse
 * type, replacing the base network manager's response handling. A 200 body is parsed straight into
 * the response type. Any other status becomes an NXPError. That error is read from the JSON body
 * after the deserializeRule's alternate field names are applied, or built from the HTTP status
 * when the body is empty, "{}" or not JSON. Any exception along the way ends as a parse error for
 * the response type.
 */
package com.callalin.core_ktx.core.networking.rpcs.community

import com.google.gson.reflect.TypeToken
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
import java.net.HttpURLConnection

/**
 * 커뮤니티 API 요청 처리자
 */
internal class NXPCommunityRequestManager: NXPNetworkManager() {

    /**
     * Supplies the alternate error field names that the error branch passes to
     * convertCustomDeserializeFieldIfNeeded before the body is parsed as NXPError.
     */
    override val deserializeRule: NXPCustomDeserializeField = object : NXPCustomDeserializeField{
        override val alternateErrorTextName: String = "error"
        override val alternateErrorDetailName: String = "errorDescription"
    }

    override fun <T : NXPResponse> handleResponse(
        response: Response,
        responseType: Class<T>,
    ): Result<T> {
        return try {
            val statusCode = response.code
            // The body is read once here and reused by every branch, since an OkHttp body can be
            // consumed only once.
            val responseBodyString = response.body?.string()

            ToyLog.dd("### ${responseType.simpleName} : ${responseBodyString}")

            // Only 200 counts as success, so a 201, or a 204 with an empty body, goes to
            // getErrorCodeByHttpStatus instead.
            when (statusCode) {
                // If parsing yields null, the !! throws and the outer catch turns it into a parse
                // error.
                HttpURLConnection.HTTP_OK -> Result.success(
                    NXPJsonUtil.fromObject(responseBodyString, responseType)!!
                )

                else -> {
                    // 본문이 없거나 JSON 이 아니면 HTTP 상태 코드로 에러 생성
                    if (responseBodyString.isNullOrEmpty() || responseBodyString == "{}" || !NXPJsonUtil.isJsonString(
                            responseBodyString
                        )
                    ) {
                        // Returns from the function directly, without passing through the when
                        // expression's value.
                        return Result.failure(
                            getErrorCodeByHttpStatus(
                                statusCode,
                                responseType
                            )
                        )
                    } else {
                        // fromGson 하기 전에 대체 필드 (alternateErrorTextName, alternateErrorDetailName) 검사
                        val jsonString = responseBodyString.convertCustomDeserializeFieldIfNeeded(
                            deserializeRule)
                        val nxpError: NXPError? = try {
                            // serializeNullsGson parses the rewritten string, not the raw body.
                            NXPJsonUtil.serializeNullsGson.fromJson(jsonString, object : TypeToken<NXPError>() {}.type)
                        } catch (e: Exception) {
                            ToyLog.e(
                                DefaultCategory.COMMON,
                                "NXPJsonUtil.fromObject exception $e\n originalJsonString:$jsonString"
                            )
                            null
                        }
                        // 파싱 실패 시 아래 catch 에서 파싱 에러로 처리됨
                        Result.failure(nxpError!!)
                    }
                }
            }
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "Community request is failure($e)")
            // Every failure lands here, including a failed body read and both !! null checks, and
            // each one yields the same parse error for responseType.
            Result.failure(createParseError(responseType))
        }
    }
}
