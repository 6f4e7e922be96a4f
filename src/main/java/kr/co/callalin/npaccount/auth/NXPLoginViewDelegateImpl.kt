/*
 * Implements the login view delegate by passing most calls to the NXToyAuthManager singleton and
 * relaying its NXToyResult unchanged to the given callback. The other methods open UI: a ban
 * popup, the terms or policy web page, the login history dialog and the Arena account migration
 * dialog. Migration is stateful: the credential from the login result is installed in the session
 * manager before its dialog opens and discarded when the dialog completes or fails, so that
 * credential lasts only as long as the dialog.
 */
package kr.co.callalin.npaccount.auth

import android.app.Activity

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.toylog.ToyLog
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener

import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import kr.co.callalin.npaccount.board.NXBoardManager
import kr.co.callalin.npaccount.services.NXPBanUserHandler
import kr.co.callalin.toy.android.ui.auth.arena.migration.NUIArenaAccountMigrationDialog
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryDialog
import kr.co.callalin.toy.listener.NPListener

/**
 * [NUILoginViewDelegate]의 구현체.
 *
 * 인증 관련 작업은 [NUILoginViewDelegate]를 통해 수행되며,
 * [NXPLoginViewDelegateImpl]이 인증 관련 작업을 수행하는 역할을 합니다.
 */
internal class NXPLoginViewDelegateImpl : NUILoginViewDelegate {

    override fun loginWithType(
        activity: Activity,
        providerCode: Int,
        loginListener: (result: NXToyResult) -> Unit
    ) {
        // The manager's result is forwarded as is; the same relay pattern is used by
        // signInWithPendingAuthenticationInfo, changeAccount and both reset password methods.
        NXToyAuthManager.getInstance()
            .loginWithType(activity, providerCode) { result -> loginListener(result) }
    }

    override fun signInWithPendingAuthenticationInfo(
        activity: Activity,
        loginListener: (result: NXToyResult) -> Unit
    ) {
        NXToyAuthManager.getInstance()
            .signInWithPendingAuthenticationInfo(activity) { result -> loginListener(result) }
    }

    override fun showBannedUserPopup(activity: Activity, result: NXToyResult) {
        // The ban handler gets a null listener, so nothing is reported back once the popup has
        // been handled.
        NXPBanUserHandler(activity, null as NPListener?).onResult(result)
    }

    override fun showTermsAndPrivacyPolicyWeb(
        activity: Activity,
        clickedText: String,
        termsLinkText: String
    ) {
        // Compares whole strings, so any clicked text other than the exact terms link text,
        // including an empty one, opens the policy URL.
        val url = if (clickedText == termsLinkText) {
            NXPArenaUtil.getTermURL()
        } else {
            NXPArenaUtil.getPolicyURL()
        }
        val webInfo = NXPWebInfo(url)
        webInfo.setTitleBar(false)
        NXBoardManager.getInstance().showWeb(activity, webInfo, true, null)
    }

    override fun showLoginHistoryDialog(activity: Activity) {
        // Opened with the AGREE alert type under the tag "NPDialogBase".
        NXPLoginHistoryDialog.newInstance(activity, NXPLoginHistoryAlertType.AGREE)
            .showDialog(activity, "NPDialogBase")
    }

    override fun showArenaMigrationDialog(
        activity: Activity,
        result: NXToyResult,
        lastTriedProviderCode: Int,
        successCallback: () -> Unit,
        failCallback: (errorCode: Int, errorMessage: String) -> Unit
    ) {
        // Only a ToyLoginResult carries the bundle with guid, token and previous member fields;
        // any other type is logged and the method returns without calling either callback.
        if (result !is ToyLoginResult) {
            ToyLog.e("[LoginSelector] signInResult type is unexpected. resultClass:${result::class.java.name}")
            return
        }

        val nPBundle = result.result

        // 로그인 결과의 guid와 token으로 세션 Credential 갱신
        NXToySessionManager.getInstance().onUpdateCredential(
            NXPAuthRequestCredential(
                nPBundle.guid,
                nPBundle.token
            )
        )

        // The previous account's guid, member id and type, along with the token, go to the dialog,
        // and lastTriedProviderCode becomes its current provider code.
        val prevGuid = nPBundle.prevGuid
        val prevMemberId = nPBundle.prevMemberId
        val prevMemberType = nPBundle.prevMemberType
        val token = nPBundle.token

        val migrationDialog = NUIArenaAccountMigrationDialog.newInstance(
            activity = activity,
            prevGuid = prevGuid,
            prevMemberID = prevMemberId,
            prevMemberType = prevMemberType,
            token = token,
            currentProviderCode = lastTriedProviderCode
        )

        migrationDialog.callback = object : NUIArenaAccountMigrationDialog.Callback {
            override fun onComplete() {
                // The temporary credential is cleared before successCallback runs, so the caller
                // never sees it in the session.
                NXToySessionManager.getInstance().onDiscardCredential()
                successCallback()
            }

            override fun onFailure(errorCode: Int, errorMessage: String?) {
                NXToySessionManager.getInstance().onDiscardCredential()
                // A null message becomes an empty string because failCallback takes a non-null
                // message.
                failCallback(errorCode, errorMessage ?: "")
            }
        }

        // The callback is assigned before the dialog is shown, so it is in place by the time the
        // dialog finishes.
        migrationDialog.showDialog(activity, "NUIArenaAccountMigrationDialog")
    }

    override fun signOut(activity: Activity, listener: NUILegacyListener) {
        NXToyAuthManager.getInstance().logout(activity) { result ->
            listener?.onResult(result)
        }
    }

    override fun internalSignOut(listener: NUILegacyListener) {
        NXToyAuthManager.getInstance().internalSignOut { result ->
            listener?.onResult(result)
        }
    }

    override fun changeAccount(
        activity: Activity,
        providerCode: Int,
        loginListener: (result: NXToyResult) -> Unit
    ) {
        NXToyAuthManager.getInstance()
            .changeAccount(activity, providerCode) { result -> loginListener(result) }
    }

    override fun deleteLocalCredential(activity: Activity) {
        // Passes the application context rather than the activity to the manager.
        NXToyAuthManager.getInstance().deleteLocalCredential(activity.applicationContext)
    }

    override fun deleteGuestUserId() {
        NXToyAuthManager.getInstance().deleteGuestUserId()
    }

    override fun disconnectAuthProvider(initialProviderCode: Int) {
        // No listener is given, so the outcome of the disconnect is not reported to anyone.
        NXToyAuthManager.getInstance().disconnectAuthProvider(
            initialProviderCode,
            null
        )
    }

    override fun showResetPasswordViewForNModeUser(
        activity: Activity,
        loginListener: (result: NXToyResult) -> Unit
    ) {
        NXToyAuthManager.getInstance()
            .showResetPasswordViewForNModeUser(activity) { result -> loginListener(result) }
    }

    override fun showResetPasswordViewForSModeUser(
        activity: Activity,
        loginListener: (result: NXToyResult) -> Unit
    ) {
        NXToyAuthManager.getInstance()
            .showResetPasswordViewForSModeUser(activity) { result -> loginListener(result) }
    }
}
