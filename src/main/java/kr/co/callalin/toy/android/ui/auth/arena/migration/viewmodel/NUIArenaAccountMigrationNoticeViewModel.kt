/*
 * Loads the content of the account-migration notice screen. fetchMigrationNoticeInfo launches a
 * coroutine on the main dispatcher and sends a conflict-user-info request for the previous account
 * on IO. A successful response becomes an NUIMigrationNoticeInfo, and a failure becomes an
 * NUIError. Loading state, error and notice info are each exposed as observables for the view to
 * bind.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.platform.ui.model.NUIError

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kr.co.callalin.npaccount.auth.request.NXPConflictUserInfoRequest
import kr.co.callalin.npaccount.auth.result.NXPConflictUserInfoResponse
import kr.co.callalin.toy.android.ui.auth.arena.migration.NUIMigrationNoticeInfo

class NUIArenaAccountMigrationNoticeViewModel {
    private val isLoading: ObservableBoolean = ObservableBoolean(false)
    private val error: ObservableField<NUIError> = ObservableField()
    private val migrationNoticeInfo: ObservableField<NUIMigrationNoticeInfo> = ObservableField()

    fun fetchMigrationNoticeInfo(
        prevGuid: String,
        prevMemberType: Int,
        currentProviderCode: Int,
        token: String,
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            isLoading.set(true)

            val result = withContext(Dispatchers.IO) {
                // Only the previous account's member type, guid and token are sent.
                // currentProviderCode is not part of the request; it is only copied into the
                // resulting notice info.
                val request = NXPConflictUserInfoRequest(
                    prevMemType = prevMemberType,
                    prevGuid = prevGuid,
                    token = token,
                )
                NXToyRequestPostman.getInstance().postSyncRequest(request)
            }

            isLoading.set(false)

            // Both conditions must hold. A success code on a response of another type falls to the
            // else branch and is reported as an NUIError that carries the success code. The type
            // check smart-casts result so its payload can be read below.
            if (result.errorCode == AuthErrorCode.Success.value && result is NXPConflictUserInfoResponse) {
                // Inside this block, this.result refers to the response's own result property, not
                // the outer local variable.
                with(result) {
                    // A missing email, access date or notice URL is replaced with an empty string,
                    // so the view always receives non-null text. For example, a null noticeUrl
                    // yields "".
                    migrationNoticeInfo.set(
                        NUIMigrationNoticeInfo(
                            currentUser = NUIMigrationNoticeInfo.NUICurrentUser(
                                providerCode = currentProviderCode,
                                email = this.result.email ?: "",
                            ),
                            prevUser = NUIMigrationNoticeInfo.NUIPrevUser(
                                lastAccessDate = this.result.lastAccessedAt ?: ""
                            ),
                            migrationNoticeLinkUrlString = this.result.noticeUrl ?: "",
                        )
                    )
                }
            } else {
                error.set(NUIError(result.errorCode, result.errorText))
            }
        }
    }

    fun getError(): ObservableField<NUIError> = error

    fun isLoading(): ObservableBoolean = isLoading

    fun getMigrationNoticeInfo(): ObservableField<NUIMigrationNoticeInfo> = migrationNoticeInfo
}
