/*
 * Connects the Naver ID login SDK to the app's sign-in and OAuth interfaces. Construction checks
 * the Naver client settings and initializes the SDK, so it must happen before any other call. The
 * SDK itself holds the token, the login state and the last error, and every method reads them from
 * there. login runs SDK authentication and then fetches the profile, so a successful result
 * already carries the bearer token, the id and the email. signIn turns that result into provider
 * authentication info, and refreshAccessToken refreshes the token in a coroutine and returns it
 * with the bearer prefix.
 */
package com.callalin.platform.ui.auth.provider.naver

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.navercorp.nid.NaverIdLoginSDK
import com.navercorp.nid.oauth.NidOAuthErrorCode
import com.navercorp.nid.oauth.NidOAuthLogin
import com.navercorp.nid.oauth.NidOAuthLoginState
import com.navercorp.nid.oauth.OAuthLoginCallback
import com.navercorp.nid.profile.NidProfileCallback
import com.navercorp.nid.profile.data.NidProfileResponse
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.auth.NXPOAuth
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin

/**
 * Each instance runs the init block, so constructing a second instance calls the SDK's initialize
 * again with the same configured values.
 */
class NUINaver(applicationContext: Context) : NPAuthPlugin(applicationContext), NXPSignIn, NXPOAuth {

    companion object {
        private const val SERVICE_NAME = "naver"
        private const val BEARER_AUTHENTICATION_PREFIX = "Bearer "
    }

    init {
        val naverOAuthClientID = NXPApplicationConfigManager.getInstance().naverOAuthClientId
        val naverOAuthClientSecret = NXPApplicationConfigManager.getInstance().naverOAuthClientSecret
        val naverOAuthClientName = NXPApplicationConfigManager.getInstance().naverOAuthClientName

        // If any of the three settings is empty, construction throws and the SDK is not
        // initialized; for example, a set ID and secret with an empty client name still fails.
        if (naverOAuthClientID.isEmpty() || naverOAuthClientSecret.isEmpty() || naverOAuthClientName.isEmpty()) {
            throw Exception("Naver OAuth Client ID, Client Secret, Client Name must be set in AndroidManifest.xml")
        } else {
            NaverIdLoginSDK.showMarketLink = false
            // The values are read again from the config manager instead of from the locals checked
            // above; both come from the same source.
            NaverIdLoginSDK.initialize(
                applicationContext,
                NXPApplicationConfigManager.getInstance().naverOAuthClientId,
                NXPApplicationConfigManager.getInstance().naverOAuthClientSecret,
                NXPApplicationConfigManager.getInstance().naverOAuthClientName,
            )

            // The client secret is masked so it never reaches the log
            ToyLog.it(
                Authentication.AUTHENTICATION,
                NXPIntegrationTestCode.ActivateNaverLogin,
                "NXPNaver(), clientID:${NXPApplicationConfigManager.getInstance().naverOAuthClientId}, clientSecret:***, clientName:${NXPApplicationConfigManager.getInstance().naverOAuthClientName}"
            )
        }
    }

    override fun getProviderCode(): Int {
        return NXToyLoginType.LoginTypeNaver.value
    }

    override fun login(
        activity: Activity,
        listener: NPAuthListener?,
    ) {
        NaverIdLoginSDK.authenticate(activity, object : OAuthLoginCallback {
            override fun onSuccess() {
                ToyLog.dd("NaverIdLoginSDK authenticate onSuccess")
                // The profile is fetched before reporting, so success always carries the profile
                // bundle. Any profile failure, including the token-expired code that getUserInfo
                // returns when the state is not OK, is reported as NAVERCHN_LOGIN_FAILED with an
                // empty detail, and the underlying code goes only to the log.
                getUserInfo(activity) { resultCode, errorMessage, data ->
                    if (NXToyErrorCode.SUCCESS.code != resultCode) {
                        ToyLog.e(
                            Authentication.AUTHENTICATION,
                            "Naver getUserInfo failed when login. resultCode: $resultCode, errorDetail: $errorMessage"
                        )
                        dispatchResult(NXToyErrorCode.NAVERCHN_LOGIN_FAILED.code, "", null)
                        return@getUserInfo
                    }
                    dispatchResult(NXToyErrorCode.SUCCESS.code, "", data)
                }
            }

            // Both failure routes ignore their own parameters and read the SDK's last recorded
            // error instead.
            override fun onFailure(
                httpStatus: Int,
                message: String,
            ) {
                handleErrorResult()
            }

            override fun onError(
                errorCode: Int,
                message: String,
            ) {
                handleErrorResult()
            }

            fun handleErrorResult() {
                val errorCode = NaverIdLoginSDK.getLastErrorCode().code
                val errorDesc = NaverIdLoginSDK.getLastErrorDescription()
                ToyLog.dd("NaverIdLoginSDK authenticate onFailure errorCode:$errorCode, errorDesc:$errorDesc")
                val errorDetail = "naver errcode: $errorCode, errdesc: $errorDesc"

                // Cancel and access-denied both count as a user cancel, the single-task activity
                // error maps to a forced destroy, and every other code is a login failure. Each
                // result carries a detail such as "naver errcode: X, errdesc: Y".
                if (errorCode == NidOAuthErrorCode.CLIENT_USER_CANCEL.code ||
                    errorCode == NidOAuthErrorCode.SERVER_ERROR_ACCESS_DENIED.code
                ) {
                    dispatchResult(NXToyErrorCode.NAVERCHN_LOGIN_USER_CANCELED.code, errorDetail, null)
                } else if (errorCode == NidOAuthErrorCode.ACTIVITY_IS_SINGLE_TASK.code) {
                    dispatchResult(NXToyErrorCode.NAVERCHN_FORCE_DESTROYED.code, errorDetail, null)
                } else {
                    dispatchResult(NXToyErrorCode.NAVERCHN_LOGIN_FAILED.code, errorDetail, null)
                }
            }

            // Results are delivered to the listener on the main thread
            fun dispatchResult(
                resultCode: Int,
                errorDetail: String,
                bundle: Bundle?,
            ) {
                // Each dispatch launches on a new main-dispatcher scope, so a listener may be
                // called from the main thread even when the SDK callback came from elsewhere.
                CoroutineScope(Dispatchers.Main).launch {
                    listener?.onResult(resultCode, errorDetail, bundle)
                }
            }
        })
    }

    override fun logout(
        applicationContext: Context,
        listener: NPAuthListener?,
    ) {
        // Success is reported right after the SDK logout call, with no check of the resulting
        // state.
        NaverIdLoginSDK.logout()
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", null)
    }

    override fun getUserInfo(
        applicationContext: Context,
        listener: NPAuthListener?,
    ) {
        // When the SDK state is not OK, no network call is made and the result is
        // NAVERCHN_TOKEN_EXPIRED.
        if (!isConnected()) {
            listener?.onResult(NXToyErrorCode.NAVERCHN_TOKEN_EXPIRED.code, "", null)
            return
        }

        val nidOAuthLogin = NidOAuthLogin()

        nidOAuthLogin.callProfileApi(object : NidProfileCallback<NidProfileResponse> {
            override fun onSuccess(result: NidProfileResponse) {
                ToyLog.dd("NaverIdLoginSDK callProfileApi onSuccess result:$result")

                // With a null listener the profile is fetched and then discarded. With no stored
                // token the value is just "Bearer ", and a token "abc" becomes "Bearer abc".
                listener?.let {
                    val resultCode: Int = NXToyErrorCode.SUCCESS.code
                    val data = Bundle()
                    data.putString(
                        "KEY_ACCESSTOKEN",
                        "$BEARER_AUTHENTICATION_PREFIX${(NaverIdLoginSDK.getAccessToken() ?: "")}"
                    )
                    // A missing profile or field yields empty strings, never null, under KEY_ID
                    // and KEY_EMAIL.
                    data.putString("KEY_ID", result.profile?.id ?: "")
                    data.putString("KEY_EMAIL", result.profile?.email ?: "")
                    listener.onResult(resultCode, "", data)
                }
            }

            override fun onFailure(
                httpStatus: Int,
                message: String,
            ) {
                val errorCode = NaverIdLoginSDK.getLastErrorCode().code
                val errorDesc = NaverIdLoginSDK.getLastErrorDescription()

                // The detail joins the SDK's last error code and description with a space;
                // httpStatus and message are not used.
                listener?.onResult(NXToyErrorCode.NAVERCHN_TOKEN_EXPIRED.code, "$errorCode $errorDesc", null)
            }

            override fun onError(
                errorCode: Int,
                message: String,
            ) {
                // errorCode is passed in the httpStatus position, which onFailure ignores, so both
                // routes report the same way.
                onFailure(errorCode, message)
            }
        })
    }

    override fun getAccessToken(
        applicationContext: Context,
        listener: NPAuthListener?,
    ) {
        val accessToken: String? = NaverIdLoginSDK.getAccessToken()

        // A stored token with a null listener does nothing. A null token with a listener gets
        // NAVERCHN_GET_TOKEN_FAILED with null detail.
        if (accessToken != null && listener != null) {
            val resultCode: Int = NXToyErrorCode.SUCCESS.code
            val data = Bundle()
            data.putString("KEY_ACCESSTOKEN", BEARER_AUTHENTICATION_PREFIX + accessToken)
            listener.onResult(resultCode, "", data)
            return
        }

        listener?.onResult(NXToyErrorCode.NAVERCHN_GET_TOKEN_FAILED.code, null, null)
    }

    override fun getFriends(applicationContext: Context, nextPage: Boolean, listener: NPAuthFriendsListener?) {
        // Friend listing is not provided here; every call reports the fixed code 90200, "not
        // supported", false and no data.
        listener?.onResult(90200, "not supported", false, null)
    }

    /**
     * This is the listener form of isConnected: only the OK state counts as connected, and every
     * other state reports NAVERCHN_NOT_CONNECTED.
     */
    override fun isConnect(applicationContext: Context, listener: NPAuthListener?) {
        when (NaverIdLoginSDK.getState()) {
            NidOAuthLoginState.OK -> listener?.onResult(NXToyErrorCode.SUCCESS.code, null, null)
            else -> listener?.onResult(NXToyErrorCode.NAVERCHN_NOT_CONNECTED.code, null, null)
        }
    }

    override fun isConnected(): Boolean {
        return NaverIdLoginSDK.getState() == NidOAuthLoginState.OK
    }

    override fun signIn(
        activity: Activity,
        listener: NXPProviderAuthenticationListener,
    ) {
        // On failure, NXPAuthError gets errorDetail in both of its text fields.
        login(activity) { resultCode, errorDetail, data ->

            if (NXToyErrorCode.SUCCESS.code != resultCode) {
                listener.onFailure(NXPAuthError(resultCode, errorDetail, errorDetail))
                return@login
            }

            val id = data?.getString("KEY_ID")
            // KEY_ACCESSTOKEN falls back to "" when the key is absent; id, token and email are all
            // null when data is null.
            val accessToken = data?.getString("KEY_ACCESSTOKEN", "")
            val email = data?.getString("KEY_EMAIL")

            // The email is masked before logging, and "pw" is a literal placeholder, not a
            // credential.
            ToyLog.d(Authentication.AUTHENTICATION, "naver id:$id , pw:pw, email:${NXStringUtil.getMaskedEmail(email)}")
            // The token is handed over as a CharArray, or null when no bundle arrived.
            listener.onSuccess(
                NXPProviderAuthenticationInfo(
                    NXToyLoginType.LoginTypeNaver.value,
                    id,
                    accessToken?.toCharArray(),
                    email
                )
            )
        }
    }

    override fun refreshAccessToken(
        applicationContext: Context,
        callback: NXPOAuth.RefreshAccessTokenCallback,
    ) {
        // The refresh runs inside a coroutine on the main dispatcher, and the callback is invoked
        // from that coroutine.
        CoroutineScope(Dispatchers.Main).launch {
            var result: Boolean
            NidOAuthLogin().refreshToken().let {
                result = it

            }
            // A false refresh result reports NAVERCHN_TOKEN_EXPIRED together with the SDK's last
            // error code as a string and its description.
            if (!result) {
                callback.onFailure(
                    NXToyErrorCode.NAVERCHN_TOKEN_EXPIRED.code,
                    NaverIdLoginSDK.getLastErrorCode().toString(),
                    NaverIdLoginSDK.getLastErrorDescription()
                )
                return@launch
            }
            val accessToken: String? = NaverIdLoginSDK.getAccessToken()
            // The log shows only whether a token exists, masked as "***", never its value.
            ToyLog.dd("NaverIdLoginSDK refreshAccessToken accessToken:${if (accessToken.isNullOrEmpty()) "" else "***"}")
            // A refresh that reports success but leaves a null or empty token still goes to
            // onFailure. Otherwise the caller gets the token with the "Bearer " prefix, matching
            // the format of the login bundle.
            if (accessToken != null && accessToken.isNotEmpty()) {
                callback.onSuccess("$BEARER_AUTHENTICATION_PREFIX$accessToken")
            } else {
                callback.onFailure(
                    NXToyErrorCode.NAVERCHN_TOKEN_EXPIRED.code,
                    NaverIdLoginSDK.getLastErrorCode().toString(),
                    NaverIdLoginSDK.getLastErrorDescription()
                )
            }
        }
    }

    override fun getServiceName(): String {
        // Returns the constant "naver".
        return SERVICE_NAME
    }
}
