/*
 * Turns a login callback URI into a result Bundle by parsing its query part. On success it copies
 * the request ID, token, login type and email under the KEY_RESPONSE_* keys; otherwise it sets
 * only KEY_RESPONSE_ERROR to true. The callback activity uses the companion keys to send this
 * Bundle in a local broadcast.
 */
package com.callalin.platform.ui.auth.provider.nexonplay

import android.net.Uri
import android.os.Bundle
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPStringUtil

internal class NUINexonPlayDataHandler {

    companion object {
        const val KEY_RESPONSE_TOKEN = "token"
        const val KEY_RESPONSE_LOGIN_TYPE = "loginType"
        const val KEY_RESPONSE_EMAIL = "email"
        const val KEY_BROADCAST_ACTION = "com.callalin.platform.ui.auth.provider.nexonplay.NUINexonPlay"
        const val KEY_RESPONSE_REQUEST_ID = "requestId"
        const val KEY_RESPONSE_ERROR = "error"
        const val KEY_RESPONSE_ERROR_CODE = "errorCode"
    }

    fun createLoginResult(data: Uri): Bundle? {
        return createLoginResult(data.toString())
    }

    private fun createLoginResult(dataQueryString: String): Bundle? {
        val result = Bundle()
        // substringAfter returns the whole string when there is no "?", so a bare query string is
        // parsed the same way as a full URI.
        val params = NXPStringUtil.parseQueryString(dataQueryString.substringAfter("?"))

        // A missing errorCode and a non-success errorCode both give only the error flag; the token
        // fields are read only on success.
        params["errorCode"]?.let { errorCode ->
            if (errorCode.toInt() != NXToyErrorCode.SUCCESS.value) {
                result.putBoolean(KEY_RESPONSE_ERROR, true)
            } else {
                val requestId = params[KEY_RESPONSE_REQUEST_ID].orEmpty()
                val token = params[KEY_RESPONSE_TOKEN].orEmpty()
                val loginType = params[KEY_RESPONSE_LOGIN_TYPE].orEmpty()

                // For example, a success errorCode with requestId=r1&token=t&loginType=g gives a
                // Bundle holding r1, t, g and an empty email. Without token, it holds only the
                // error flag.
                if (requestId.isEmpty() || token.isEmpty() || loginType.isEmpty()) {
                    ToyLog.e(Authentication.AUTHENTICATION, "Required field is missing in the response when parsing NexonPlay login result")
                    result.putBoolean(KEY_RESPONSE_ERROR, true)
                } else {
                    result.putString(KEY_RESPONSE_REQUEST_ID, requestId)
                    result.putString(KEY_RESPONSE_TOKEN, token)
                    result.putString(KEY_RESPONSE_LOGIN_TYPE, loginType)
                    result.putString(KEY_RESPONSE_EMAIL, params[KEY_RESPONSE_EMAIL].orEmpty())
                }
            }
        } ?: run {
            ToyLog.e(Authentication.AUTHENTICATION, "Required field is missing in the response when parsing NexonPlay login result")
            result.putBoolean(KEY_RESPONSE_ERROR, true)
        }

        return result
    }
}
