/*
 * Runs a second-factor check after sign-in and reports a single outcome to one stored listener.
 * The public entry either passes the given authentication info straight through, or asks the auth
 * manager for the user's security info, keyed by that info or, when it is null, by the OTP
 * session's auto-sign-in user id. For OTP or SMS security states it opens a web view built from
 * the decoded security id and waits for a scheme callback carrying a result token. It then
 * validates that token in a coroutine and wraps the returned token and state in an Arena
 * authentication info. Other states succeed at once with no web view, and each outcome goes
 * through a dispatch method that clears the listener before calling it.
 */
package kr.co.callalin.toy.android.ui.auth.otp

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.model.NXPArenaProviderAuthenticationInfo
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.R
import com.callalin.platform.ui.board.NUIWeb
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.npaccount.auth.NXToyAuthManager
import kr.co.callalin.npaccount.auth.request.NXPValidateSecurityInfoWithNexonOtpRequest
import kr.co.callalin.npaccount.auth.result.NXPValidateNexonOtpSecurityInfoResult
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult
import kr.co.callalin.npaccount.auth.util.NXPIdentifierUtil
import kr.co.callalin.npaccount.services.NXPService

class NXPArena2FAProvider: OtpProvider {

    companion object {
        /**
         * Scheme the 2FA page navigates to when it finishes; the web view routes it to the scheme
         * action set up in showArenaSecurityWeb instead of loading it.
         */
        private const val RESPONSE_SCHEME = "gamescale://signin/arena/2fa/verify"
    }

    /**
     * Selects the page path in createArena2FAWebUri: verify-code for OTP, verify-sms for SMS.
     */
    private enum class Arena2FAType {
        ARENA_OTP, // 아레나 OTP 2차 인증
        ARENA_SMS  // 아레나 SMS 2차 인증
    }

    /**
     * Non-null only while a run is pending; it is the busy flag checked at the entry point and the
     * target of every dispatch method.
     */
    private var authenticationWithOtpListener: NXPProviderAuthenticationListener? = null

    /**
     * Read from the config manager once, when the provider is constructed, so later config changes
     * do not affect it.
     */
    private val arena2FABaseUrl =  NXPApplicationConfigManager.getInstance()
        .getServerURL(NXPApplicationConfigInterface.ServerType.ArenaFront) + "/account/gamescale"

    override fun authenticateWithOtp(
        activity: Activity?,
        providerAuthenticationInfo: NXPProviderAuthenticationInfo?,
        listener: NXPProviderAuthenticationListener
    ) {
        // A second call while a run is pending fails straight to the new listener and leaves the
        // pending run and its stored listener untouched.
        if (authenticationWithOtpListener != null) {
            listener.onFailure(
                NXPAuthError(AuthErrorCode.AlreadyRunningInAnotherProcess.value, "", "")
            )
            return
        }
        authenticationWithOtpListener = listener

        // With Arena 2FA off, the given info is returned unchanged, and a null info can only fail.
        if (NXPService.getInstance().shouldUseArena2FA() == false) {
            if (providerAuthenticationInfo != null) {
                dispatchSuccessResult(providerAuthenticationInfo)
            } else {
                // 정상적인 케이스에서는 여기로 들어오지 않음
                dispatchFailedResult(
                    AuthErrorCode.OTPInternalError.value,
                    "OTP authentication failed."
                )
            }
            return
        }

        // providerAuthenticationInfo가 null이 아니고, main provider가 아닌 경우에만 패스
        if (providerAuthenticationInfo != null
            && NXToyLoginType.isMainProviderType(providerAuthenticationInfo.loginType) == false
        ) {
            // Non-main-provider logins skip the check; a null info (auto sign-in) or a
            // main-provider login falls to the web-based path.
            dispatchSuccessResult(providerAuthenticationInfo)
        } else {
            // 아레나 로그인이거나 자동 로그인인 경우
            authenticateWithOtp(activity, providerAuthenticationInfo)
        }
    }

    private fun authenticateWithOtp(
        activity: Activity?,
        providerAuthenticationInfo: NXPProviderAuthenticationInfo?
    ) {
        // The activity is needed both for the security-info request and for showing the web view,
        // so without it the run fails at once.
        if (activity == null) {
            // activity가 null인 경우
            dispatchFailedResult(AuthErrorCode.OTPInternalError.value, "OTP authentication failed.")
            return
        }

        if (providerAuthenticationInfo != null) {
            // 인증 이후 보안 판별
            NXToyAuthManager.getInstance().getArenaUserSecurityInfo(
                activity,
                providerAuthenticationInfo
            ) { result ->
                when (result.errorCode) {
                    // Success goes on to decide by security state whether the web view is needed.
                    AuthErrorCode.Success.value -> {
                        handleGetUserSecurityInfoResult(
                            activity,
                            result,
                            providerAuthenticationInfo
                        )
                    }

                    // 이메일 인증, 비밀번호 재설정, 재활성화가 필요한 응답은 인증 정보를 담아 실패로 전달
                    AuthErrorCode.InactiveAccount.value,
                    AuthErrorCode.ArenaAuthNeedEmailVerification.value,
                    AuthErrorCode.ArenaAuthPasswordResetRequired.value,
                    AuthErrorCode.ArenaAuthReactivationRequired.value -> {
                        // These four codes carry account data on the result, so the overload that
                        // copies the original info and the account fields into the error is used.
                        dispatchFailedResult(
                            providerAuthenticationInfo,
                            result as NXToyGetUserSecurityInfoResult
                        )
                    }

                    else -> {
                        // Any other code is passed to the listener as is, with the error text used
                        // for both message fields.
                        dispatchFailedResult(result.errorCode, result.errorText)
                    }
                }
            }
        } else {
            // Auto-Login 보안 판별
            val otpUserSession = NXToySessionManager.getInstance().getOtpUserSession()
            // Auto sign-in has no provider info, so the session's stored platform user id keys the
            // request, and on success a fresh info is built from the session's login type with the
            // other two fields null.
            NXToyAuthManager.getInstance().getArenaUserSecurityInfo(
                activity,
                otpUserSession.platformUserIdForAutoSignIn
            ) { result ->
                when (result.errorCode) {
                    AuthErrorCode.Success.value -> {
                        handleGetUserSecurityInfoResult(
                            activity,
                            result,
                            NXPProviderAuthenticationInfo(
                                otpUserSession.type,
                                null,
                                null
                            )
                        )
                    }

                    // In the auto sign-in branch InactiveAccount gets a plain failure with no
                    // dataSet, unlike the provider branch above.
                    AuthErrorCode.InactiveAccount.value -> {
                        dispatchFailedResult(result.errorCode, result.errorText)
                    }

                    else -> {
                        dispatchFailedResult(result.errorCode, result.errorText)
                    }
                }
            }
        }
    }

    private fun handleGetUserSecurityInfoResult(
        activity: Activity,
        result: NXToyResult,
        providerAuthenticationInfo: NXPProviderAuthenticationInfo
    ) {
        // The cast lets the rest of the method read the securityState and securityId fields of the
        // result body.
        result as NXToyGetUserSecurityInfoResult
        var authenticationInfo: NXPProviderAuthenticationInfo? = null
        val securityState = result.result.securityState

        // OTP 2FA 사용자인 경우
        if (securityState == NXToyGetUserSecurityInfoResult.SecurityState.ARENA_OTP_USER.value) {
            val securityId = result.result.securityId

            // Decoded parts: index 0 is the platform user id sent as globalUserNo, index 1 is the
            // token sent as mfaVerifyToken.
            val ss = decodeSecurityData(securityId)
            val platformUserId = ss[0]
            val securityData = ss[1]
            // The callback runs for a scheme result or a dialog close, and both routes end in
            // handleSecurityWebResult.
            showArenaSecurityWeb(
                activity,
                Arena2FAType.ARENA_OTP,
                platformUserId,
                securityData
            ) { errorCode, errorMessage, uri ->
                handleSecurityWebResult(
                    errorCode,
                    errorMessage,
                    activity,
                    uri,
                    platformUserId,
                    providerAuthenticationInfo
                )
            }
        } else if (securityState == NXToyGetUserSecurityInfoResult.SecurityState.ARENA_SMS_USER.value) {
            // SMS 2FA 사용자인 경우
            val securityId = result.result.securityId

            val ss = decodeSecurityData(securityId)
            val platformUserId = ss[0]
            val securityData = ss[1]
            showArenaSecurityWeb(
                activity,
                Arena2FAType.ARENA_SMS,
                platformUserId,
                securityData
            ) { errorCode, errorMessage, uri ->
                handleSecurityWebResult(
                    errorCode,
                    errorMessage,
                    activity,
                    uri,
                    platformUserId,
                    providerAuthenticationInfo
                )
            }
        } else {
            // 보안 수단이 2FA가 아닌 경우 웹 인증 없이 security id로 성공 처리
            val (platformUserId, securityId) = if (securityState == NXToyGetUserSecurityInfoResult.SecurityState.ARENA_TRUSTED_DEVICE_USER.value ||
                                 securityState == NXToyGetUserSecurityInfoResult.SecurityState.ARENA_EMAIL_USER.value) {
                // 신뢰기기이거나 Email인 경우 security data에서 platform user id와 security id를 분리
                val securityId = result.result.securityId
                // Trusted-device and email states hold the same pipe-joined pair as OTP and SMS;
                // any other state uses the raw securityId as the token with an empty platform user
                // id.
                val ss = decodeSecurityData(securityId)
                ss[0] to ss[1]
            } else {
                "" to result.result.securityId
            }

            // The device identifier is stored in the result so the token stays tied to this
            // device.
            val otpDeviceIdentifier = NXPIdentifierUtil.getOtpDeviceIdentifier(activity)
            authenticationInfo = NXPArenaProviderAuthenticationInfo(
                authenticationInfo = providerAuthenticationInfo,
                platformUserId = platformUserId,
                securityToken = securityId,
                deviceIdentifier = otpDeviceIdentifier,
                securityState = securityState
            )

            // No web view is shown on this path, so nothing needs closing.
            dispatchSuccessResult(authenticationInfo)
        }
    }

    /**
     * Base64-decodes, then splits on a literal pipe (the brackets stop the regex reading it as
     * alternation) and drops trailing empty parts. Example: decoded "123|tok|" gives
     * ["123","tok"], while "123||tok" keeps the empty middle part as ["123","","tok"].
     */
    private fun decodeSecurityData(securityId: String): Array<String> = securityId
        .base64DecodeStr().split("[|]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

    /**
     * OTP 2FA 웹뷰 시나리오 콜백 처리
     */
    private fun handleSecurityWebResult(
        errorCode: Int,
        errorMessage: String,
        activity: Activity,
        response: Bundle,
        platformUserId: String,
        providerAuthenticationInfo: NXPProviderAuthenticationInfo
    ) {
        // Covers both error schemes and the close callback's UserCancel; the listener is told
        // first, then the web view is closed.
        if (errorCode != AuthErrorCode.Success.value) {
            dispatchFailedResult(errorCode, errorMessage)
            NUIWeb.closeWeb(activity)
            return
        }

        // The key matches the one the scheme action puts into its Bundle, and a success Bundle
        // always holds it.
        val securityResult = response.getString("mfaVerifyResultToken")
        if (securityResult == null) {
            dispatchFailedResult(AuthErrorCode.OTPInternalError.value, "OTP authentication failed.")
            NUIWeb.closeWeb(activity)
            return
        }

        // The launch lets the suspending validation run from this callback. MainScope runs on the
        // main dispatcher, so the listener and closeWeb are called on the main thread.
        MainScope().launch {
            validateSecurityInfo(
                securityResult,
                NXPIdentifierUtil.getOtpDeviceIdentifier(activity),
                platformUserId
            ).onSuccess {
                // first is the token issued by the validation request and second its security
                // state, both replacing the values from the earlier security-info call.
                val securityId = it.first
                val securityState = it.second

                val otpDeviceIdentifier = NXPIdentifierUtil.getOtpDeviceIdentifier(activity)
                dispatchSuccessResult(
                    NXPArenaProviderAuthenticationInfo(
                        authenticationInfo = providerAuthenticationInfo,
                        platformUserId = platformUserId,
                        securityToken = securityId,
                        deviceIdentifier = otpDeviceIdentifier,
                        securityState = securityState
                    )
                )

                // The web view stays open until validation ends, so it is closed only after the
                // listener hears the outcome.
                NUIWeb.closeWeb(activity)
            }.onFailure {
                // The only failure validateSecurityInfo builds is an NUIError, so its code and
                // message are passed on.
                it as NUIError
                dispatchFailedResult(it.code, it.message)
                NUIWeb.closeWeb(activity)
            }
        }
    }

    /**
     * OTP 2FA 인증 - 인증번호 입력 웹뷰 열기
     */
    private fun showArenaSecurityWeb(
        activity: Activity,
        type: Arena2FAType,
        platformUserId: String,
        securityId: String,
        authListener: NPAuthListener
    ) {
        // 디바이스 식별값 생성
        val otpDeviceIdentifier = NXPIdentifierUtil.getOtpDeviceIdentifier(activity)

        // Built fresh per call, so each run gets the current locale and device identifier.
        val uri = createArena2FAWebUri(
            type = type,
            platformUserId = platformUserId,
            deviceId = otpDeviceIdentifier,
            mfaVerifyToken = securityId
        ).toString()

        val nuiWebInfo = NUIWebInfo(
            url = uri,
        ).apply {
            // With no title bar and the back button hidden, the page ends either through the
            // response scheme or by closing the dialog, which reports a cancel.
            hasTitleBar = false
            isBackButtonHidden = true
            addSchemeAction(RESPONSE_SCHEME, object : NUIWebSchemeActionListener {
                override fun actionPerformed(scheme: String, schemeData: String) {
                    ToyLog.dd("Arena 2FA Security Web result: $scheme")
                    // Only the text after the first "?" is parsed. Example: schemeData ending in
                    // "?mfaVerifyResultToken=t1" yields t1 and a success result, and with no "?"
                    // the whole string is parsed.
                    val query = NXPStringUtil.parseQueryString(schemeData.substringAfter("?"))
                    val result = query["mfaVerifyResultToken"]
                    if (result != null) {
                        val errorCode = AuthErrorCode.Success.value
                        val errorMessage = ""
                        val response = Bundle().apply {
                            putString("mfaVerifyResultToken", result)
                        }
                        authListener.onResult(errorCode, errorMessage, response)
                    } else {
                        // A missing or non-numeric errorCode becomes OTPSchemeParsingFailed, and
                        // only that case logs the raw scheme data.
                        val errorCode = query["errorCode"]
                            ?.toIntOrNull() ?: AuthErrorCode.OTPSchemeParsingFailed.value
                        val errorMessage = query["errorMessage"] ?: "OTP authentication failed."

                        if (errorCode == AuthErrorCode.OTPSchemeParsingFailed.value) {
                            ToyLog.e(
                                Authentication.AUTHENTICATION,
                                "Failed to parse OTP scheme data: $schemeData"
                            )
                        }
                        authListener.onResult(errorCode, errorMessage, Bundle())
                    }
                }
            })
        }

        // If the close callback fires after a result was already dispatched, the listener is null
        // by then and the resulting dispatch only logs.
        NUIWeb.showWeb(
            activity = activity,
            webInfo = nuiWebInfo.apply { inSignSSO = true },
            closeCallback = { closeUrl, cause ->
                ToyLog.dd("NUIWebDialog closeCallback: $closeUrl, $cause")
                val errorCode = AuthErrorCode.UserCancel.value
                val errorMessage = NUILocaleManager.localizedContext(activity.applicationContext)
                    .getString(R.string.npres_logincancel)
                authListener.onResult(errorCode, errorMessage, Bundle())
            }
        )
    }

    private fun createArena2FAWebUri(
        type: Arena2FAType,
        platformUserId: String,
        deviceId: String,
        mfaVerifyToken: String
    ): Uri {
        // Result shape: base URL plus /verify-code or /verify-sms, then gid, globalUserNo,
        // deviceId, mfaVerifyToken and locale as query parameters, each encoded by the Uri
        // builder.
        val uri = Uri.parse(arena2FABaseUrl)
            .buildUpon()
            .apply {
                when (type) {
                    Arena2FAType.ARENA_OTP -> {
                        appendPath("verify-code")
                    }

                    Arena2FAType.ARENA_SMS -> {
                        appendPath("verify-sms")
                    }
                }
                // gid is the app's configured service id, not a user value.
                appendQueryParameter(
                    "gid",
                    NXPApplicationConfigManager.getInstance().serviceId
                )
                appendQueryParameter("globalUserNo", platformUserId)
                appendQueryParameter("deviceId", deviceId)
                appendQueryParameter("mfaVerifyToken", mfaVerifyToken)
                appendQueryParameter(
                    "locale",
                    NUILocaleManager.getLocale().localeCode
                )
            }
            .build()

        return uri
    }

    /**
     * OTP 2FA 인증 성공 후 보안 토큰 검증
     */
    private suspend fun validateSecurityInfo(
        mfaVerifyResultToken: String,
        deviceIdentifier: String,
        globalUserNo: String
    ): Result<Pair<String, Int>> = suspendCancellableCoroutine { continuation ->
        NXToyRequestPostman.getInstance().postRequest(
            NXPValidateSecurityInfoWithNexonOtpRequest(
                globalUserNo,
                deviceIdentifier,
                mfaVerifyResultToken
            ),
            object : NXToyRequestListener {
                // A success needs both a Success code and the expected result type; a Success code
                // on any other type also becomes a failure.
                override fun onComplete(result: NXToyResult) {
                    if (result.errorCode == AuthErrorCode.Success.value &&
                        result is NXPValidateNexonOtpSecurityInfoResult) {
                        continuation.safeResume(
                            Result.success(
                                Pair(
                                    result.result.toySecurityToken,
                                    result.result.securityState
                                )
                            )
                        )
                    } else {
                        // The failure carries the server's code and text unchanged, to be
                        // rewrapped as an NXPAuthError by the caller.
                        continuation.safeResume(
                            Result.failure(
                                NUIError(
                                    code = result.errorCode,
                                    message = result.errorText
                                )
                            )
                        )
                    }
                }
            }
        )
    }

    /**
     * The field is cleared before the call, so a listener may start a new run from its callback,
     * and a later dispatch for the same run finds null and only logs.
     */
    private fun dispatchSuccessResult(providerAuthenticationInfo: NXPProviderAuthenticationInfo) {
        authenticationWithOtpListener?.also {
            authenticationWithOtpListener = null
            it.onSuccess(providerAuthenticationInfo)
        } ?: run {
            ToyLog.dd("NXPArena2FAProvider listener is null. Cannot dispatch success result.")
        }
    }

    /**
     * Used when the caller must show a follow-up step; the original provider info goes into the
     * error's dataSet under "NXPProviderAuthenticationInfo".
     */
    private fun dispatchFailedResult(
        providerAuthenticationInfo: NXPProviderAuthenticationInfo,
        getUserSecurityInfoResult: NXToyGetUserSecurityInfoResult
    ) {
        authenticationWithOtpListener?.also {
            authenticationWithOtpListener = null

            val nxpAuthError = NXPAuthError(
                getUserSecurityInfoResult.errorCode,
                getUserSecurityInfoResult.errorText,
                getUserSecurityInfoResult.errorText
            )

            nxpAuthError.dataSet["NXPProviderAuthenticationInfo"] = providerAuthenticationInfo

            // Only InactiveAccount adds userID, memberId and memberType, which come from the
            // security-info result body.
            if (nxpAuthError.errorCode == AuthErrorCode.InactiveAccount.value) {
                nxpAuthError.dataSet["userID"] = getUserSecurityInfoResult.result.guid
                nxpAuthError.dataSet["memberId"] = getUserSecurityInfoResult.result.memberId
                nxpAuthError.dataSet["memberType"] = getUserSecurityInfoResult.result.memberType
            }

            it.onFailure(nxpAuthError)
        } ?: run {
            ToyLog.dd("NXPArena2FAProvider listener is null. Cannot dispatch failed result.")
        }
    }

    /**
     * General failure path; the message fills both text fields of the error and no dataSet is
     * added.
     */
    private fun dispatchFailedResult(errorCode: Int, errorMessage: String) {
        authenticationWithOtpListener?.also {
            authenticationWithOtpListener = null
            it.onFailure(NXPAuthError(errorCode, errorMessage, errorMessage))
        } ?: run {
            ToyLog.dd("NXPArena2FAProvider listener is null. Cannot dispatch failed result.")
        }
    }
}
