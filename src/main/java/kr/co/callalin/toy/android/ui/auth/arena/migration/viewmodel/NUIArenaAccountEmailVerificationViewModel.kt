/*
 * Drives an email verification-code screen through data-binding observables. verifyCode and
 * resendCode each launch a coroutine on the main dispatcher, run a blocking request on the IO
 * dispatcher, and then publish loading, success or error state for the view to observe. The code
 * field's text listener toggles canVerify as the user types. Both operations write to the same
 * error and isLoading fields.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.platform.ui.listener.NUITextViewChangeListener
import com.callalin.platform.ui.model.NUIError

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kr.co.callalin.npaccount.auth.request.NXPArenaSendCodeByEmailRequest
import kr.co.callalin.npaccount.auth.request.NXPArenaVerifyCodeRequest

class NUIArenaAccountEmailVerificationViewModel {
    private val error: ObservableField<NUIError> = ObservableField()
    private val isLoading: ObservableBoolean = ObservableBoolean(false)
    private val verifyResult: ObservableBoolean = ObservableBoolean(false)
    private val canVerify: ObservableBoolean = ObservableBoolean(false)
    /**
     * No initial value is passed, so this starts false like the others.
     */
    private val didResendCode: ObservableBoolean = ObservableBoolean()

    /**
     * Verification is enabled as soon as the field holds any character, whitespace included,
     * because only emptiness is checked.
     */
    private val codeTextChangeListener: NUITextViewChangeListener = object : NUITextViewChangeListener {
        override fun onTextViewChanged(sequence: CharSequence) {
            canVerify.set(sequence.isNotEmpty())
        }
    }

    fun verifyCode(
        email: String,
        code: String,
        uuid: String
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            // The previous failure is cleared before the new attempt, so the view does not show a
            // stale error while this request runs.
            error.set(null)
            isLoading.set(true)

            // postSyncRequest blocks, so it runs on IO. Its result comes back to the main
            // dispatcher, where the observables are updated.
            val result = withContext(Dispatchers.IO) {
                val request = NXPArenaVerifyCodeRequest(
                    email = email,
                    code = code,
                    uuid = uuid
                )
                NXToyRequestPostman.getInstance().postSyncRequest(request)
            }

            // Loading is ended before the branch, so it resets on both success and failure.
            isLoading.set(false)

            // Success requires an exact match with AuthErrorCode.Success.value. Any other code
            // becomes an NUIError carrying the server's code and text. verifyResult is only set to
            // true here and is never reset.
            if (result.errorCode == AuthErrorCode.Success.value) {
                verifyResult.set(true)
            } else {
                error.set(NUIError(result.errorCode, result.errorText))
            }
        }
    }

    fun resendCode(
        email: String,
        locale: String,
        uuid: String
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            // Resetting to false first means a repeated successful resend changes the value from
            // false to true again. Without this reset, ObservableBoolean would see no change and
            // would not notify observers.
            didResendCode.set(false)
            error.set(null)
            isLoading.set(true)

            val result = withContext(Dispatchers.IO) {
                val request = NXPArenaSendCodeByEmailRequest(
                    email = email,
                    locale = locale,
                    uuid = uuid
                )
                NXToyRequestPostman.getInstance().postSyncRequest(request)
            }

            isLoading.set(false)

            if (result.errorCode == AuthErrorCode.Success.value) {
                didResendCode.set(true)
            } else {
                error.set(NUIError(result.errorCode, result.errorText))
            }
        }
    }

    fun getError(): ObservableField<NUIError> = error
    fun isLoading(): ObservableBoolean = isLoading
    fun getVerifyResult(): ObservableBoolean = verifyResult
    fun getCanVerify(): ObservableBoolean = canVerify
    fun getCodeTextChangeListener() = codeTextChangeListener
    fun getDidResendCode(): ObservableBoolean = didResendCode
}
