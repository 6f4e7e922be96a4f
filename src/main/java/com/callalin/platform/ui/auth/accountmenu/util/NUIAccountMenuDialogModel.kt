/*
 * Runs an account switch started from a menu dialog and reports its progress through two
 * observable fields: isLoading while a delegate request is in flight, and loginResult once the
 * flow reaches an end. requestSignIn records the provider code of the current session and the
 * requested provider code, then hands off to loginViewDelegate. Every sign-in callback lands in
 * handleSignInResult, which publishes the result, shows a dialog that publishes it on dismissal,
 * or routes errors to handleSignInError. Error branches may retry with pending authentication
 * info, open a migration dialog that calls requestSignIn again, show popups, or sign out and
 * publish the sign-out outcome instead. loginViewDelegate must be assigned before any call, and
 * the two provider-code fields are shared state that the later handlers read.
 */
package com.callalin.platform.ui.auth.accountmenu.util

import android.app.Activity
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXPSignInResultType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.util.NUILocaleManager
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

internal class NUIAccountMenuDialogModel {

    /**
     * Must be assigned before any request method runs, since reading an unassigned lateinit
     * property throws UninitializedPropertyAccessException.
     */
    lateinit var loginViewDelegate: NUILoginViewDelegate

    /**
     * Set to true just before each delegate sign-in or sign-out request and back to false when its
     * callback arrives.
     */
    val isLoading = ObservableBoolean(false)
    /**
     * Receives the final result only at an end state, and on some paths only after the user closes
     * a dialog.
     */
    val loginResult = ObservableField<ToyLoginResult>()

    /**
     * Provider code of the session that was active when the latest requestSignIn began. Retries
     * with pending info do not refresh it, so later handling still compares against the account
     * the switch started from.
     */
    private var initialProviderCode: Int = NXToyLoginType.LoginTypeNotLogined.value
    /**
     * Provider the user asked for. It drives the LoginTypeBeanfun cleanup and is passed to the
     * migration dialog.
     */
    private var lastTriedProviderCode: Int = initialProviderCode

    // 1. 사용자 요청에 의한 계정 변경
    fun requestSignIn(activity: Activity, loginType: NXToyLoginType) {
        isLoading.set(true)

        // Read before changeAccount runs, so the handlers compare against the account that was in
        // use when the switch began.
        initialProviderCode = NXToySessionManager.getInstance().session.type
        lastTriedProviderCode = loginType.value

        loginViewDelegate.changeAccount(activity, loginType.value) { result ->
            handleSignInResult(activity, result)
        }
    }

    // 2. 보류 중인 인증 정보로 로그인 재시도
    private fun signInWithPendingAuthenticationInfo(activity: Activity) {
        isLoading.set(true)
        // Reuses both stored provider codes unchanged, so a retried result is handled as part of
        // the same switch.
        loginViewDelegate.signInWithPendingAuthenticationInfo(activity) { result ->
            handleSignInResult(activity, result)
        }
    }

    private fun handleSignInResult(activity: Activity, result: NXToyResult) {
        // Cleared before any branch, so every dialog or popup below appears after loading has
        // ended.
        isLoading.set(false)

        // Success needs both the success code and a ToyLoginResult. A success code on any other
        // result type goes to error handling.
        if (NXToyErrorCode.SUCCESS.value == result.errorCode && result is ToyLoginResult) {
            // 기존 계정이 PlayNow 인 경우 로컬 인증 정보를 지운다
            if (NXToyLoginType.LoginTypePlayNow.value == initialProviderCode) {
                // Runs for every successful result type, before the switch on loginResultType.
                loginViewDelegate.deleteLocalCredential(activity)
            }

            // For example, a Linked result after LoginTypeBeanfun, starting from a guest session,
            // deletes the guest user id and then publishes. If the session started as
            // LoginTypePlayNow, it shows the link dialog instead.
            when (result.result.loginResultType) {
                NXPSignInResultType.Linked.value -> {
                    // 기존 계정이 PlayNow 인 경우 링크 완료 팝업을 노출
                    if (
                        NXToyLoginType.LoginTypePlayNow.value == initialProviderCode
                    ) {
                        showAccountLinkAlertDialog(activity, result)
                        // Returning here skips the cleanup and the immediate publish, because the
                        // dialog publishes later.
                        return
                    }

                    // Beanfun 으로 인증한 경우 기존 게스트 ID 또는 기존 인증 제공자 연결을 해제
                    if (NXToyLoginType.LoginTypeBeanfun.value == lastTriedProviderCode) {
                        // A guest session has its guest id removed. Any other starting code,
                        // including the not-logged-in default, is passed to
                        // disconnectAuthProvider.
                        if (initialProviderCode == NXToyLoginType.LoginTypeGuest.value) {
                            loginViewDelegate.deleteGuestUserId()
                        } else {
                            loginViewDelegate.disconnectAuthProvider(initialProviderCode)
                        }
                    }

                    // 로그인 완료 이벤트 호출
                    loginResult.set(result)
                }

                NXPSignInResultType.Changed.value -> {
                    // A Changed result is published only when this dialog is confirmed or
                    // cancelled.
                    showAccountChangeAlertDialog(activity, result)
                }

                else -> loginResult.set(result)
            }
        } else {
            handleSignInError(activity, result)
        }
    }

    private fun internalSignOutAndDispatch() {
        // isLoading stays true until the sign-out callback fires.
        isLoading.set(true)
        // Logout API 호출
        loginViewDelegate.internalSignOut(object : NUILegacyListener {
            override fun onResult(result: NXToyResult) {
                isLoading.set(false)

                // Wraps the sign-out's error code and request tag in a new ToyLoginResult, so
                // observers receive the outcome through the same field as a sign-in.
                loginResult.set(
                    ToyLoginResult(result.errorCode, "", "", result.requestTag),
                )
            }
        })
    }

    private fun handleSignInError(activity: Activity, result: NXToyResult) {
        // Converts the integer code to the enum. Codes with no matching branch fall to else.
        when (AuthErrorCode.convertIntErrorCodeToEnumErrorCode(result.errorCode)) {
            AuthErrorCode.UsingNpsnUserNeedResolve -> handleNeedResolvingError(activity)

            // 보류 중인 인증 정보로 로그인 재시도
            AuthErrorCode.InactiveAccount,
            AuthErrorCode.WithdrawalProcessingByTheUser,
            AuthErrorCode.NeedAuth,
                -> signInWithPendingAuthenticationInfo(activity)

            // Leaves the popup to the delegate and does not set loginResult here.
            AuthErrorCode.NsrrsBlockIdentityVerification -> showBannedUserPopup(activity, result)

            // Publishes the error result directly, with no popup.
            AuthErrorCode.NsrrsCommonBlock -> loginResult.set(result as ToyLoginResult)

            // Legacy ID -> Arena ID 전환 대상
            AuthErrorCode.NeedToCreateArenaAccount -> migrateLegacyToArenaAccount(activity, result)

            // These codes get the same popup as the else branch.
            AuthErrorCode.AuthBannedUser,
            AuthErrorCode.NeedChannelingAgree,
                -> showErrorPopup(activity, result)

            // 나머지
            else -> showErrorPopup(activity, result)
        }
    }

    //region Need Resolve 처리
    private fun handleNeedResolvingError(activity: Activity) {
        // 게마니아 환경에서 게스트 유저였던 경우 안내 팝업 노출
        if (
            NXPAuthenticationEnvironment.GAMANIA == NXPService.authenticationEnvironment
            && NXToyLoginType.LoginTypeGuest.value == initialProviderCode
        ) {
            // Strings come from a localized application context, while the dialog itself is
            // attached to the activity.
            val context = NUILocaleManager.localizedContext(activity.applicationContext)
            val title = context.getString(R.string.npres_beanfun_account_already_exist_game_data)
            val message = context.getString(R.string.npres_link_another_beanfun_account)
            val buttonText = context.getString(R.string.confirm)

            val dialog = NUIAlertDialog(activity)
            // Title and message are joined by a newline. Confirming ends the flow without setting
            // loginResult.
            dialog.setMessage("$title\n$message")
            dialog.setPositiveButton(buttonText) {
                // no-op
            }
            dialog.show()

        } else {
            // Any other environment, or any starting provider other than guest, retries with
            // pending authentication info.
            signInWithPendingAuthenticationInfo(activity)
        }
    }
    //endregion

    //region LegacyID -> ArenaID Migration 처리
    private fun migrateLegacyToArenaAccount(activity: Activity, result: NXToyResult) {
        // On success the flow starts again as LoginTypeNXArena, which re-reads initialProviderCode
        // from the session at that moment. On failure the code and text are shown in a popup.
        loginViewDelegate.showArenaMigrationDialog(
            activity = activity,
            result = result,
            lastTriedProviderCode = lastTriedProviderCode,
            successCallback = { requestSignIn(activity, NXToyLoginType.LoginTypeNXArena) },
            failCallback =  { errCode, errText -> showErrorPopup(activity, errCode, errText) },
        )
    }
    //endregion

    //region : AlertDialog
    private fun showAccountChangeAlertDialog(activity: Activity, result: ToyLoginResult) {
        val context = NUILocaleManager.localizedContext(activity.applicationContext)
        val buttonText = context.getString(R.string.confirm)
        val message = context.getString(R.string.npres_account_menu_desc_login_success)

        val dialog = NUIAlertDialog(activity)
        dialog.setMessage(message)
        // Confirm and cancel both publish the same result, so the flow completes however the
        // dialog is closed.
        dialog.setPositiveButton(buttonText) {
            // 로그인 완료 이벤트 호출
            loginResult.set(result)
        }
        dialog.setOnCancelListener {
            // 로그인 완료 이벤트 호출
            loginResult.set(result)
        }
        dialog.show()
    }

    /**
     * Mirrors showAccountChangeAlertDialog with a link-completion message. Both confirm and cancel
     * publish the result.
     */
    private fun showAccountLinkAlertDialog(activity: Activity, result: ToyLoginResult) {
        val context = NUILocaleManager.localizedContext(activity.applicationContext)
        val buttonText = context.getString(R.string.confirm)
        val message = context.getString(R.string.npres_nexon_account_link_completion_msg)

        val dialog = NUIAlertDialog(activity)
        dialog.setMessage(message)
        dialog.setPositiveButton(buttonText) {
            // 로그인 완료 이벤트 호출
            loginResult.set(result)
        }
        dialog.setOnCancelListener {
            // 로그인 완료 이벤트 호출
            loginResult.set(result)
        }
        dialog.show()
    }

    private fun showBannedUserPopup(activity: Activity, result: NXToyResult) {
        loginViewDelegate.showBannedUserPopup(activity, result)
    }

    private fun showErrorPopup(activity: Activity, result: NXToyResult) {
        val context = NUILocaleManager.localizedContext(activity.applicationContext)

        if (result is ToyLoginResult) {
            val loginResult = result.result

            // Applies only to a Linked result whose terms agreement fails didCheckAllTerms. All
            // other results skip to the generic popup.
            if (
                NXPSignInResultType.Linked.value == loginResult.loginResultType
                && !NXPTermsManager.getInstance().didCheckAllTerms(loginResult.termsAgree)
            ) {
                // 계정 연동 시 추가 약관 동의 실패 팝업, 확인/취소 시 로그아웃
                val buttonText = context.getString(R.string.confirm)
                val message = context.getString(R.string.npres_account_link_additional_terms_agreement_fail_message)

                val dialog = NUIAlertDialog(activity)
                dialog.setMessage(message)
                dialog.setPositiveButton(buttonText) {
                    // Confirm and cancel both sign out. The published result then comes from the
                    // sign-out callback, not from this error.
                    internalSignOutAndDispatch()
                }
                dialog.setOnCancelListener {
                    internalSignOutAndDispatch()
                }
                dialog.show()
                return
            }
        }

        val errorCode = result.errorCode
        val errorMessage = result.errorText
        // Fallback for results that are not ToyLoginResult and for ToyLoginResult cases that skip
        // the branch above.
        showErrorPopup(activity, errorCode, errorMessage)
    }

    private fun showErrorPopup(activity: Activity, errorCode: Int, errorMessage: String) {
        // For example, errorMessage "Timeout" with errorCode 5 gives the text "Timeout(5)".
        val message = "$errorMessage($errorCode)"
        val context = NUILocaleManager.localizedContext(activity.applicationContext)
        val buttonText = context.getString(R.string.confirm)

        val dialog = NUIAlertDialog(activity)
        dialog.setMessage(message)
        // Closing the popup publishes nothing, so observers of loginResult receive no value on
        // this path.
        dialog.setPositiveButton(buttonText) {
            // no-op
        }
        dialog.show()
    }
    //endregion
}
