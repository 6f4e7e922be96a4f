/*
 * Builds NXPError values for three kinds of failure: I/O exceptions raised during a request,
 * bodies that cannot be parsed, and non-200 HTTP statuses. createConnectionError picks an error
 * code by IOException subtype and localizes its text with the stored locale. createParseError and
 * getErrorCodeByHttpStatus are the fallbacks that CommonRequestManager.handleResponse uses. The
 * JvmName annotation sets the Java class name these top-level functions are reached through.
 */
@file:JvmName("NXPErrorKt")

package com.callalin.core_ktx.core.networking

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.NXPErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.assembledParameters
import com.callalin.core_ktx.core.utils.NXPNetworkUtil
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

fun createConnectionError(nxpRequest: NXPRequest, e: IOException): NXPError
{
    // The locale is read once from the preference singleton and shared by all four branches for
    // the user-facing errorText.
    val locale: String = NXToyCommonPreferenceController.getInstance().locale

    val nexonError = if (e is SocketTimeoutException) {
        ToyLog.d(message = "Catch Network time out, Please check your network environment. ")
        val errorCode = NXPErrorCode.NETWORK_TIMEOUT

        NXPError(
            errorCode.code,
            NXPNetworkUtil.convertLocalizedErrorText(locale, errorCode),
            "${NXPNetworkManager::class.java.simpleName} catch Network time out exception, Please check your network environment. : $e"
        )
    } else if (e is UnknownHostException) {
        ToyLog.d(message = "Catch Network unavailable exception, Please check your network environment. ${e.message}")
        val errorCode = NXPErrorCode.NETWORK_UNAVAILABLE

        NXPError(
            errorCode.code,
            NXPNetworkUtil.convertLocalizedErrorText(locale, errorCode),
            "${NXPNetworkManager::class.java.simpleName} catch unknown host exception, Please check your network environment. : ${e.message}"
        )
    } else if (e is ConnectException) {
        ToyLog.d(message = "Catch Connect exception, Please check Toy Server environment. ${e.message}")
        val errorCode = NXPErrorCode.NETWORK_CONNECTION_LOST

        NXPError(
            errorCode.code,
            NXPNetworkUtil.convertLocalizedErrorText(locale, errorCode),
            "${NXPNetworkManager::class.java.simpleName} catch Connection exception, Please check Toy Server environment.: $e"
        )
    } else {
        // The full request URL is assembled only in this branch and used only for the log line.
        val request = nxpRequest.baseUrl + nxpRequest.path + nxpRequest.assembledParameters()
        ToyLog.e(
            DefaultCategory.COMMON,
            "Fail to convert error response. UnknownError. request:${request}, okHttpError:${e}"
        )
        val errorCode = NXPErrorCode.UNKNOWN_ERROR

        // Only this branch passes a fourth argument, filling underlyingError with the stack trace;
        // being transient, it is left out when Gson serializes the error.
        NXPError(
            errorCode.code,
            NXPNetworkUtil.convertLocalizedErrorText(locale, errorCode),
            "${NXPNetworkManager::class.java.simpleName} catch exception, Please check environment.: $e",

            e.stackTraceToString()
        )
    }
    return nexonError
}

/**
 * Always returns PARSE_ERR1 with errorDetail left null; for responseType UserInfo the text reads
 * "...Can not convert response to 'UserInfo' class".
 */
fun createParseError(responseType: Class<out NXPResponse>): NXPError
{
    val errorString = "Fail to convert response. Can not convert response to '${responseType.simpleName}' class"

    ToyLog.e(
        DefaultCategory.COMMON,
        errorString
    )

    return NXPError(
        NXPErrorCode.PARSE_ERR1.code,
        errorString
    )
}

/**
 * Maps a status to an NXPError by range. Anything below 300, including negative and 1xx values,
 * gets the SUCCESS code; 3xx gets NEED_ADDITIONAL_ACTION, 4xx UNKNOWN_ERROR and 5xx
 * TOYSERVER_INTERNAL_SERVER_ERROR. 600 and above gets INVALID_ARGS with the response type's name
 * in the text. For example, 503 gives TOYSERVER_INTERNAL_SERVER_ERROR with "Internal server
 * error.".
 */
fun getErrorCodeByHttpStatus(
    statusCode: Int,
    responseType: Class<out NXPResponse>
): NXPError = when (statusCode)
{
    in Int.MIN_VALUE..299 ->
    {
        NXPError(
            NXPErrorCode.SUCCESS.code,
            "Need to redirection.",
            "Request success but need to redirection. Please check network manager"
        )
    }

    in 300..399 ->
    {
        NXPError(
            NXPErrorCode.NEED_ADDITIONAL_ACTION.code,
            "Need to additional action.",
            "Request success but need to additional action. Please check network manager"
        )
    }

    in 400..499 ->
    {
        NXPError(
            NXPErrorCode.UNKNOWN_ERROR.code,
            "Unknown request type.",
            "${NXPNetworkManager::class.java.simpleName} can not make error result, due to unknown request type."
        )
    }

    in 500..599 ->
    {
        NXPError(
            NXPErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR.code,
            "Internal server error.",
            "Request success but toy internal server error. Please Check Toy server environment."
        )
    }

    else ->
    {
        // Only this branch puts the response type name into errorText.
        NXPError(
            NXPErrorCode.INVALID_ARGS.code,
            "${responseType.simpleName} Unknown error",
            "Please Check toy's network manager"
        )
    }

}
