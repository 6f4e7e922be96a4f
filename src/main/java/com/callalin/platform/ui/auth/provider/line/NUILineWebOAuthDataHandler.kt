/*
 * Builds the LINE OAuth 2.1 authorization URI and turns the query string that comes back from the
 * redirect into a result Bundle. createLoginUri reads the channel ID and server URL from the
 * shared config manager on every call, while state is computed once per instance. Both
 * createLoginResult overloads end in the string version. That version marks failure with a boolean
 * under the error key and success with the access-token and ID entries.
 */
package com.callalin.platform.ui.auth.provider.line

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPStringUtil

class NUILineWebOAuthDataHandler(private val context: Context) {

    companion object {
        const val KEY_RESPONSE_TOKEN = "token"
        const val KEY_RESPONSE_USER_ID = "userId"
        const val KEY_RESPONSE_ERROR = "error"

        private const val PATH_CALLBACK_URI = "/auth/callback/line.nx"
    }

    private val accessUrl: String = "access.line.me"
    private val responseType: String = "code"
    /**
     * A getter rather than a stored value, so every URI built reflects the config manager's
     * current channel ID.
     */
    private val clientId: String get() = NXPApplicationConfigManager.getInstance().getLineLoginChannelId()
    private val redirectUri: String
        get() = NXPApplicationConfigManager.getInstance()
            .getServerURL(NXPApplicationConfigInterface.ServerType.Bolt) + PATH_CALLBACK_URI
    private val scope: String = "profile openid"
    /**
     * Lazy, so it is built on first use and then fixed for this handler; it is base64-encoded only
     * when placed in the URI.
     */
    private val state: String by lazy { NXPApplicationConfigManager.getInstance().getClientId() + ":" + context.packageName }

    fun createLoginUri(): Uri {
         return Uri.Builder().scheme("https").authority(accessUrl).appendPath("oauth2")
            .appendPath("v2.1").appendPath("authorize").appendQueryParameter("response_type", responseType)
            .appendQueryParameter("client_id", clientId).appendQueryParameter("redirect_uri", redirectUri)
            .appendQueryParameter("scope", scope).appendQueryParameter("state", state.base64EncodeStr())
            .build().also {
                ToyLog.dd("line login uri: $it")
            }

    }


    fun createLoginResult(data: Uri): Bundle {
        val dataQueryString = data.toString().substringAfter("?")
        return createLoginResult(dataQueryString)
    }

    fun createLoginResult(dataQueryString: String): Bundle {
        val result = Bundle()
        val map = NXPStringUtil.parseQueryString(dataQueryString)
        // The error key wins even when a token and user ID are also present.
        if (map.containsKey(KEY_RESPONSE_ERROR)) {
            result.putBoolean(KEY_RESPONSE_ERROR, true)
            ToyLog.e(Authentication.AUTHENTICATION, "line login failed due to: ${map[KEY_RESPONSE_ERROR]}")
        } else if (map.containsKey(KEY_RESPONSE_TOKEN) && map.containsKey(KEY_RESPONSE_USER_ID)) {
            // The output keys differ from the response keys, so callers read "KEY_ACCESSTOKEN" and
            // "KEY_ID", not "token" and "userId".
            result.putString("KEY_ACCESSTOKEN", map[KEY_RESPONSE_TOKEN])
            result.putString("KEY_ID", map[KEY_RESPONSE_USER_ID])
        } else {
            ToyLog.e(Authentication.AUTHENTICATION, "line login result parse error")
            result.putBoolean(KEY_RESPONSE_ERROR, true)
        }
        return result
    }
}
