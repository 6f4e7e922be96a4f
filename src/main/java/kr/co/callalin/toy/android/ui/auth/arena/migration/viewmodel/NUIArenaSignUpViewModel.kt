/*
 * Drives an account sign-up and linking screen through observable fields that a bound view reads.
 * Text listeners keep the typed email and password so that canRequest can gate the request.
 * createOrGet first posts a sign-up request. A new account ends in an email-verification error,
 * while an already-existing ID falls through to the same user lookup that fetchUserInfo runs. That
 * lookup publishes either a linked guid or a pending user, and linkAccount then posts a link
 * request that sets didCompleteMigration on success. Each action launches on the main dispatcher
 * and moves the blocking postSyncRequest call onto the IO dispatcher.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.toylog.ToyLog
import com.callalin.platform.ui.listener.NUITextViewChangeListener
import com.callalin.platform.ui.model.NUIError

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kr.co.callalin.npaccount.auth.request.NXPArenaSignUpRequest
import kr.co.callalin.npaccount.auth.request.NXPGetGlobalUserNoByArenaLoginRequest
import kr.co.callalin.npaccount.auth.request.NXPLinkMembershipRequest
import kr.co.callalin.npaccount.auth.result.NXPArenaSignUpResponse
import kr.co.callalin.npaccount.auth.result.NXPGetGlobalUserNoByArenaLoginResponse

class NUIArenaSignUpViewModel {

    /**
     * Holds the latest text from each listener. Both listeners read both caches, so canRequest
     * stays correct whichever field changed last.
     */
    private var emailCache: CharSequence = ""
    private var passwordCache: CharSequence = ""

    /**
     * User Interaction
     */

    val isLoading = ObservableBoolean(false)

    /**
     * Recomputed on every change in either field from the two caches.
     */
    val canRequest = ObservableBoolean(false)

    /**
     * Holds the guid of an account that is already linked. createOrGet and fetchUserInfo clear it
     * to null at the start, so an earlier value is not reported again.
     */
    val arenaAccountLinkedGuid: ObservableField<String> = ObservableField<String>()
    val error: ObservableField<NUIError> = ObservableField<NUIError>()
    /**
     * Set when the lookup finds no guid, carrying the email and the globalUserNo, or an empty
     * string when that is null.
     */
    val pendingSignUpUser: ObservableField<NUIPendingSignUpUser> = ObservableField<NUIPendingSignUpUser>()

    val didCompleteMigration: ObservableBoolean = ObservableBoolean(false)

    val emailTextChangeListener = object : NUITextViewChangeListener {
        override fun onTextViewChanged(sequence: CharSequence) {
            emailCache = sequence
            // length > 7 means at least eight characters. With a non-empty email, a
            // seven-character password leaves canRequest false and an eight-character one sets it
            // true.
            canRequest.set(emailCache.isNotEmpty() && passwordCache.length > 7)
        }
    }

    val passwordTextChangeListener = object : NUITextViewChangeListener {
        override fun onTextViewChanged(sequence: CharSequence) {
            passwordCache = sequence
            canRequest.set(emailCache.isNotEmpty() && passwordCache.length > 7)
        }
    }

    /**
     *  View controller
     *  사용자 입력을 받은 후 뷰컨에서 아레나 회원가입을 요청합니다.
     *  신규 유저인 경우 이메일로 인증 요청을 보낸 후 이메일 확인을 받은 후에 다시 유저 정보를 조회합니다.
     */
    fun createOrGet(emailID: String, encryptedPassword: String, uuid: String, uuid2: String, locale: String) {
        // Resets error, isLoading and the linked guid before the request, so observers start from
        // a clean state.
        CoroutineScope(Dispatchers.Main).launch {
            error.set(null)
            isLoading.set(true)
            arenaAccountLinkedGuid.set(null)

            val signUpResult = requestSignUp(emailID, encryptedPassword, locale, uuid)
            // A successful sign-up is reported as the ArenaAuthNeedEmailVerification code with an
            // empty message. The returned pending user is dropped, and any later lookup has to
            // come from a separate fetchUserInfo call.
            if (signUpResult.isSuccess) {
                signUpResult.getOrThrow()
                // Need email verification
                error.set(NUIError(AuthErrorCode.ArenaAuthNeedEmailVerification.value, ""))
                isLoading.set(false)
                return@launch
            }

            val errorOrNull = signUpResult.exceptionOrNull()
            if (errorOrNull is NUIError) {
                // An ArenaAuthAlreadyExistID failure is not shown to the user. Instead it runs the
                // same lookup as fetchUserInfo, which is why uuid2 is needed here.
                if (errorOrNull.code == AuthErrorCode.ArenaAuthAlreadyExistID.value) {
                    // Legacy arena user
                    val userInfoResult = requestUserInfo(emailID, encryptedPassword, uuid, uuid2)
                    updateUserInfoResult(emailID, userInfoResult)
                    isLoading.set(false)
                } else {
                    error.set(errorOrNull)
                    isLoading.set(false)
                }
            } else {
                // Only failures that are not NUIError reach this branch. They are logged, error
                // stays null and loading is cleared.
                ToyLog.e("unexpected arenaSignUpResult. original:$signUpResult")
                isLoading.set(false)
            }
        }
    }

    fun fetchUserInfo(emailID: String, encryptedPassword: String, uuid: String, uuid2: String) {
        CoroutineScope(Dispatchers.Main).launch {
            error.set(null)
            isLoading.set(true)
            arenaAccountLinkedGuid.set(null)

            val userInfoResult = requestUserInfo(emailID, encryptedPassword, uuid, uuid2)
            updateUserInfoResult(emailID, userInfoResult)
            isLoading.set(false)
        }
    }

    /**
     * A Result holds either a value or an exception, so at most one of the two blocks below
     * publishes anything.
     */
    private fun updateUserInfoResult(emailID: String, userResult: Result<NXPGetGlobalUserNoByArenaLoginResponse>) {
        if (userResult.isSuccess) {
            val response = userResult.getOrThrow()
            // A null guid and an empty guid both take the pending-user branch. Any other guid is
            // published as a string.
            if (response.result.guid.isNullOrEmpty()) {
                // This account has not linked to Nexon Id yet
                pendingSignUpUser.set(NUIPendingSignUpUser(email = emailID, memberID = response.result.globalUserNo ?: ""))
            } else {
                arenaAccountLinkedGuid.set(response.result.guid.toString())
            }
        }

        val errorOrNull = userResult.exceptionOrNull()
        if (errorOrNull != null && errorOrNull is NUIError) {
            // Publishes a new NUIError built from the caught error's code and message.
            error.set(NUIError(errorOrNull.code, errorOrNull.message))
        }
    }

    /**
     * Sends memberID with the arena login type and the previous guid and member ID. Unlike the
     * lookup actions, it leaves arenaAccountLinkedGuid untouched.
     */
    fun linkAccount(memberID: String, prevGuid: String, prevMemberID: String) {
        CoroutineScope(Dispatchers.Main).launch {
            error.set(null)
            isLoading.set(true)

            val requestBody = NXPLinkMembershipRequest(
                memberID,
                NXToyLoginType.LoginTypeNXArena.value,
                prevGuid,
                prevMemberID
            )

            val response = withContext(Dispatchers.IO) {
                NXToyRequestPostman.getInstance().postSyncRequest(requestBody)
            }

            // Loading is cleared before the outcome is set, so observers of didCompleteMigration
            // or error already see isLoading as false.
            isLoading.set(false)

            // Only the Success code completes the migration. Any other code, with its text,
            // becomes the error.
            if (response.errorCode == AuthErrorCode.Success.value) {
                didCompleteMigration.set(true)
            } else {
                error.set(NUIError(response.errorCode, response.errorText))
            }
        }
    }

    /**
     *  Network calls
     */

    private suspend fun requestSignUp(
        emailID: String,
        encryptedPassword: String,
        locale: String,
        uuid: String
    ): Result<NUIPendingSignUpUser> {
        return withContext(Dispatchers.IO) {
            val requestBody = NXPArenaSignUpRequest(emailID, encryptedPassword, locale, uuid)
            val response = NXToyRequestPostman.getInstance().postSyncRequest(requestBody)
            // Success requires both the Success code and an NXPArenaSignUpResponse. Anything else
            // becomes a failure carrying the response's errorCode and errorText.
            if (response.errorCode == AuthErrorCode.Success.value && response is NXPArenaSignUpResponse) {
                Result.success(NUIPendingSignUpUser(email = emailID, memberID = response.result.globalUserNo ?: ""))
            } else {
                Result.failure(
                    NUIError(
                        code = response.errorCode,
                        message = response.errorText
                    )
                )
            }
        }
    }

    private suspend fun requestUserInfo(
        emailID: String,
        encryptedPassword: String,
        uuid: String,
        uuid2: String
    ): Result<NXPGetGlobalUserNoByArenaLoginResponse> {
        return withContext(Dispatchers.IO) {
            val requestBody = NXPGetGlobalUserNoByArenaLoginRequest(
                emailID,
                encryptedPassword,
                uuid,
                uuid2
            )
            val response = NXToyRequestPostman.getInstance().postSyncRequest(requestBody)
            // Returns the whole response so that updateUserInfoResult can read both guid and
            // globalUserNo. Any other code or response type becomes an NUIError failure.
            if (response.errorCode == AuthErrorCode.Success.value && response is NXPGetGlobalUserNoByArenaLoginResponse) {
                Result.success(response)
            } else {
                Result.failure(
                    NUIError(
                        code = response.errorCode,
                        message = response.errorText
                    )
                )
            }
        }
    }

}
