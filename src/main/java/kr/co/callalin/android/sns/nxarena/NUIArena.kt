/*
 * Acts as the Arena sign-in provider: login shows a dialog and hands its result code, message and
 * bundle to the caller, and signIn builds on login by turning a success bundle into authentication
 * info and any other code into an error. The remaining provider calls answer at once without
 * contacting a service. logout and isConnect report success, getUserInfo relays what isConnect
 * gives, getFriends returns a fixed code with no list, and isConnected is false. The companion
 * holds the bundle keys that signIn reads the id and password under.
 */
package kr.co.callalin.android.sns.nxarena

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core_ktx.core.extensions.isValidEmail
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo

import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaLoginDialog

/**
 * Nexon Arena 로그인 프로바이더.
 *
 * NXArena 제공자의 [login]과 [NXPSignIn] 계약을 처리합니다.
 *
 * @see NPAuthPlugin
 * @see NXPSignIn
 */
class NUIArena(applicationContext: Context?) : NPAuthPlugin(applicationContext), NXPSignIn {

    override fun getProviderCode(): Int =
        NXToyLoginType.LoginTypeNXArena.value

    override fun login(activity: Activity?, listener: NPAuthListener?) {
        // The result listener is attached before showDialog, so the dialog's outcome goes straight
        // to the caller's listener; with a null listener the result is dropped.
        NXPArenaLoginDialog.newInstance(activity).apply {
            setResultListener { resultCode, resultMsg, resultData ->
                listener?.onResult(resultCode, resultMsg, resultData)
            }
        }.showDialog(activity, "NXPArenaLoginDialog")
    }

    override fun logout(applicationContext: Context?, listener: NPAuthListener?) {
        listener?.onResult(AuthErrorCode.Success.value, null, null)
    }

    override fun getUserInfo(applicationContext: Context?, listener: NPAuthListener?) {
        isConnect(applicationContext) { resultCode, resultMsg, resultData ->
            listener?.onResult(resultCode, resultMsg, resultData)
        }
    }

    /**
     * Nexon Arena 로그인 제공자는 친구 목록을 지원하지 않으므로 목록 없이 결과를 반환합니다.
     */
    override fun getFriends(applicationContext: Context?, nextPage: Boolean, listener: NPAuthFriendsListener?) {
        listener?.onResult(90200, null, false, null)
    }

    override fun getAccessToken(applicationContext: Context?, listener: NPAuthListener?) {
        // Reports success with both token keys present in the bundle, so readers find the keys
        // even though no token is fetched here.
        listener?.onResult(AuthErrorCode.Success.value, null, Bundle().apply {
            putString("KEY_ACCESSTOKEN", "")
            putString("KEY_SECRETTOKEN", "")
        })
    }

    /**
     * Returns false regardless of isConnect, which always reports success.
     */
    override fun isConnected(): Boolean {
        return false
    }

    override fun isConnect(applicationContext: Context?, listener: NPAuthListener?) {
        listener?.onResult(AuthErrorCode.Success.value, null, Bundle())
    }


    override fun signIn(
        activity: Activity,
        listener: NXPProviderAuthenticationListener
    ) {
        // Sign-in reuses login, so the same dialog drives both paths and signIn only reshapes the
        // result.
        login(activity) { resultCode, resultMsg, bundle ->
            if(AuthErrorCode.Success.value == resultCode) {
                // A missing bundle or key gives an empty loginId; emailId keeps loginId only when
                // it passes isValidEmail, otherwise it is empty while loginId is still passed as
                // is.
                val loginId = bundle?.getString(KEY_EMAIL_ID_TO_PASS_BUNDLE).orEmpty()
                val emailId = loginId.let{ if(it.isValidEmail()) it else ""}
                // A missing password becomes an empty char array through orEmpty before
                // conversion.
                val pw = bundle?.getString(KEY_PASSWORD_TO_PASS_BUNDLE)
                listener.onSuccess(
                    NXPProviderAuthenticationInfo(
                        NXToyLoginType.LoginTypeNXArena.value,
                        loginId,
                        pw.orEmpty().toCharArray(),
                        emailId
                    )
                )
                // Returning here keeps onFailure from also firing after a successful sign-in.
                return@login
            }
            // Every non-success code ends here, and resultMsg fills both message fields of the
            // error.
            listener.onFailure(NXPAuthError(resultCode, resultMsg, resultMsg))
        }
    }

    override fun getServiceName(): String =
        SERVICE_NAME

    companion object {
        private const val SERVICE_NAME = "Arena"
        /**
         * Public keys under which signIn reads the login id and password from the login result
         * bundle.
         */
        const val KEY_EMAIL_ID_TO_PASS_BUNDLE = "KEY_EMAIL_ID"
        const val KEY_PASSWORD_TO_PASS_BUNDLE = "KEY_PASSWORD"
        const val CODE_CLOSE_CLICK = 90203
        const val CODE_BACK_CLICK = 90204
    }

}
