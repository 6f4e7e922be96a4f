// Stand-in for the Naver ID login SDK v5 (com.navercorp.nid:oauth), which no registry here serves:
// NaverIdLoginSDK. The Naver app and login page are not on this host: authenticate signs in the
// device's user at once, as one who accepts the login. The user's id is derived from the client id
// the app initialized with; tokens are new for each login and kept in the stand-in's preferences
// (the access token lasts an hour, as Naver's do).
package com.navercorp.nid

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import com.navercorp.nid.oauth.NidOAuthErrorCode
import com.navercorp.nid.oauth.NidOAuthLoginState
import com.navercorp.nid.oauth.OAuthLoginCallback
import java.security.MessageDigest
import java.security.SecureRandom

object NaverIdLoginSDK {

    private const val PREFS = "naver_id_login_stand_in"
    private const val KEY_ACCESS_TOKEN = "access_token"
    private const val KEY_REFRESH_TOKEN = "refresh_token"
    private const val KEY_EXPIRES_AT = "expires_at"
    private const val TOKEN_LIFETIME_MILLIS = 60L * 60 * 1000

    var showMarketLink: Boolean = true

    private var preferences: SharedPreferences? = null
    private var clientId: String? = null
    private var lastErrorCode: NidOAuthErrorCode = NidOAuthErrorCode.NONE
    private var lastErrorDescription: String? = null

    /**
     * clientSecret and clientName are ignored; the library needs the secret to obtain tokens from
     * Naver's server.
     */
    fun initialize(context: Context, clientId: String, clientSecret: String, clientName: String) {
        this.clientId = clientId
        preferences = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    }

    fun authenticate(activity: Activity, callback: OAuthLoginCallback) {
        val prefs = preferences
        val handler = Handler(Looper.getMainLooper())
        if (prefs == null || clientId.isNullOrEmpty()) {
            setLastError(NidOAuthErrorCode.CLIENT_ERROR_NO_CLIENTID, NidOAuthErrorCode.CLIENT_ERROR_NO_CLIENTID.description)
            handler.post { callback.onError(-1, NidOAuthErrorCode.CLIENT_ERROR_NO_CLIENTID.description) }
            return
        }
        prefs.edit()
            .putString(KEY_ACCESS_TOKEN, newToken())
            .putString(KEY_REFRESH_TOKEN, newToken())
            .putLong(KEY_EXPIRES_AT, System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS)
            .apply()
        setLastError(NidOAuthErrorCode.NONE, null)
        handler.post { callback.onSuccess() }
    }

    /** Forgets the tokens on this device. */
    fun logout() {
        preferences?.edit()?.clear()?.apply()
    }

    /** The access token while it is valid, else null. */
    fun getAccessToken(): String? {
        val prefs = preferences ?: return null
        val token = prefs.getString(KEY_ACCESS_TOKEN, null) ?: return null
        return if (System.currentTimeMillis() < prefs.getLong(KEY_EXPIRES_AT, 0L)) token else null
    }

    fun getState(): NidOAuthLoginState {
        val prefs = preferences ?: return NidOAuthLoginState.NEED_INIT
        if (getAccessToken() != null) return NidOAuthLoginState.OK
        return if (prefs.getString(KEY_REFRESH_TOKEN, null) != null) NidOAuthLoginState.NEED_REFRESH_TOKEN
        else NidOAuthLoginState.NEED_LOGIN
    }

    fun getLastErrorCode(): NidOAuthErrorCode = lastErrorCode

    fun getLastErrorDescription(): String? = lastErrorDescription

    internal fun setLastError(code: NidOAuthErrorCode, description: String?) {
        lastErrorCode = code
        lastErrorDescription = description
    }

    /** Renews the access token with the stored refresh token. */
    internal fun refresh(): Boolean {
        val prefs = preferences
        if (prefs == null || prefs.getString(KEY_REFRESH_TOKEN, null) == null) {
            setLastError(NidOAuthErrorCode.SERVER_ERROR_INVALID_REQUEST, "No refresh token is stored.")
            return false
        }
        prefs.edit()
            .putString(KEY_ACCESS_TOKEN, newToken())
            .putLong(KEY_EXPIRES_AT, System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS)
            .apply()
        setLastError(NidOAuthErrorCode.NONE, null)
        return true
    }

    /** The signed-in user's id: a digest of the client id, in Naver's id length. */
    internal fun userId(): String {
        val hash = MessageDigest.getInstance("SHA-256").digest((clientId ?: "").toByteArray())
        return hash.joinToString("") { "%02x".format(it) }.substring(0, 43)
    }

    private fun newToken(): String {
        val bytes = ByteArray(32)
        SecureRandom().nextBytes(bytes)
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
