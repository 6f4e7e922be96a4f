/*
 * Runs parental identity verification. First it requires a valid session from a main login
 * provider. It then gets a web token through NXPAuth and opens the verification page for the
 * parent target, using the returned state and token. Each failure path shows a localized confirm
 * dialog, and onFailure is called only after that dialog is confirmed or cancelled. On success,
 * the issued iivKey goes straight to onSuccess. The class keeps no state.
 */
package com.callalin.platform.ui.auth

import android.app.Activity
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuth
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.iiv.NUIInsignIdentityVerification
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * 성인인증 관련 용도의 클래스.
 */
class NUIAuth {

    /**
     * 성인식별
     *
     * @param activity 액티비티
     * @param callback 콜백
     */
    fun verifyParentalIdentity(activity: Activity, callback: VerifyParentalIdentityCallback) {
        // 메인계정 확인
        val session = NXToySessionManager.getInstance().validSession
        // Users with no session and sessions of non-main provider types are turned away before any
        // network call. They get the NotUsedGuestUserOrNotLoggedInUser code.
        if (session == null || NXToyLoginType.isMainProviderType(session.type).not()) {
            val errorCode = AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value
            val errorText = NUILocaleManager.localizedContext(activity)
                .getString(R.string.npres_not_used_guest_user_or_not_logined_user_message)

            // The code is added after the text, so the dialog reads as "message (code)", while the
            // NUIError holds only the plain text.
            showConfirmDialog(
                activity = activity,
                message = "$errorText ($errorCode)",
                confirmBlock = {
                    callback.onFailure(NUIError(errorCode, errorText, errorText))
                }
            )
            return
        }

        // WebToken 발급
        NXPAuth.issueWebToken(object : NXPAuth.EncryptForIdentityVerificationCallback {
            // A failed token request shows the generic retry message but keeps the error code from
            // NXPError. The error text is only written to the log.
            override fun onFailure(error: NXPError) {
                val errorMessage = NUILocaleManager.localizedContext(activity)
                    .getString(R.string.npres_common_error_retry_message)
                showConfirmDialog(
                    activity = activity,
                    message = "$errorMessage (${error.errorCode})",
                    confirmBlock = {
                        callback.onFailure(
                            NUIError(
                                error.errorCode,
                                errorMessage,
                                errorMessage
                            )
                        )
                    }
                )
                ToyLog.e(
                    Authentication.AUTHENTICATION,
                    "[Fail] issueWetToken. errorCode:${error.errorCode} errorText:${error.errorText}"
                )
            }

            // The state and webToken from the token request are passed unchanged to the
            // verification page.
            override fun onComplete(state: String, webToken: String) {
                // 성인식별
                NUIInsignIdentityVerification().showPage(
                    activity,
                    NUIInsignIdentityVerification.Target.PARENT,
                    state,
                    webToken,
                    // iivKey 발급 성공
                    { iivKey: String ->
                        callback.onSuccess(iivKey)
                    },
                    // iivKey 발급 실패 or 성인식별 취소
                    { nuiError ->
                        val errorModel = if (nuiError.code == AuthErrorCode.UserCancel.value) {
                            // If the user cancels on the page, the error becomes the
                            // parental-specific cancel code and message, so callers can tell it
                            // apart. Any other error keeps its own code, message and detail.
                            val errorCode = AuthErrorCode.VerifyParentalIdentityCancel.value
                            val errorMessage = NUILocaleManager.localizedContext(activity)
                                .getString(R.string.npres_parental_iv_cancel_message)
                            NUIError(errorCode, errorMessage, errorMessage)
                        } else NUIError(nuiError.code, nuiError.message, nuiError.detail)
                        showConfirmDialog(
                            activity = activity,
                            message = "${errorModel.message} (${errorModel.code})",
                            confirmBlock = {
                                callback.onFailure(errorModel)
                            }
                        )
                    }
                )
            }
        })
    }

    /**
     * Both the confirm button and cancelling the dialog run confirmBlock. So the callback is
     * reached however the dialog is closed, but never before the user acts.
     */
    private fun showConfirmDialog(
        activity: Activity,
        message: String,
        confirmBlock: () -> Unit
    ) {
        NUIAlertDialog(activity).apply {
            setMessage(message)
            setPositiveButton(NUILocaleManager.localizedContext(activity).getString(R.string.confirm)) {
                confirmBlock()
            }
            setOnCancelListener {
                confirmBlock()
            }
            show()
        }
    }

    /**
     * Gets the result of verifyParentalIdentity. For failures created in this class, the NUIError
     * message and detail are both set to the same localized text.
     */
    interface VerifyParentalIdentityCallback {
        /**
         * 성인식별 성공
         *
         * @param iivKey 인증토큰
         */
        fun onSuccess(iivKey: String)

        /**
         * 성인식별 실패
         *
         * @param error 에러 객체
         */
        fun onFailure(error: NUIError)
    }

}
