/*
 * Navigation dialog that hosts the migration flow. It starts on
 * NUIArenaAccountMigrationNoticeFragment, built from the arguments that newInstance packs. Every
 * NUIFragment pushed through navigate gets the shared fragmentCallback. Reaching
 * NUIArenaAccountMigrationCompletionFragment sets didCompleteMigration, which turns back presses
 * and closes into success instead of a user-cancel failure. Outcomes go to callback through two
 * dispatch methods that null it afterwards, so the caller hears at most one outcome unless
 * callback is assigned again.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration

import android.app.Activity
import android.app.Fragment
import android.os.Bundle

import com.callalin.core.auth.AuthErrorCode
import com.callalin.npaccount.R
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.base.NUIFragmentCallback
import com.callalin.platform.ui.base.NUINavigationDialogBase
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager

import kr.co.callalin.toy.android.ui.auth.arena.migration.fragment.NUIArenaAccountMigrationCompletionFragment
import kr.co.callalin.toy.android.ui.auth.arena.migration.fragment.NUIArenaAccountMigrationNoticeFragment

class NUIArenaAccountMigrationDialog : NUINavigationDialogBase() {
    companion object {
        const val TAG = "NUIArenaAccountMigrationDialog"

        const val KEY_PREV_GUID = "prevGuid"
        const val KEY_PREV_MEMBER_ID = "prevMemberID"
        const val KEY_PREV_MEMBER_TYPE = "prevMemberType"
        const val KEY_CURRENT_PROVIDER_CODE = "currentProviderCode"
        const val KEY_MIGRATION_TOKEN = "migrationToken"
        const val KEY_TPA_EMAIL = "tpaEmail"
        const val KEY_ACCOUNT_EMAIL = "accountEmail"

        @JvmStatic
        fun newInstance(
            activity: Activity,
            prevGuid: String,
            prevMemberID: String,
            prevMemberType: Int,
            token : String,
            currentProviderCode : Int
        ) : NUIArenaAccountMigrationDialog {
            val returnDialog = NUIArenaAccountMigrationDialog()
            val bundle = Bundle()
            bundle.putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
            bundle.putString(KEY_PREV_GUID, prevGuid)
            bundle.putString(KEY_PREV_MEMBER_ID, prevMemberID)
            bundle.putInt(KEY_PREV_MEMBER_TYPE, prevMemberType)
            bundle.putString(KEY_MIGRATION_TOKEN, token)
            bundle.putInt(KEY_CURRENT_PROVIDER_CODE, currentProviderCode)
            returnDialog.arguments = bundle
            return returnDialog
        }
    }

    interface Callback {
        fun onComplete()
        fun onFailure(errorCode: Int, errorMessage : String?)
    }

    /**
     * The result is dispatched first and the dialog is dismissed afterwards. Because dispatch
     * clears callback, any later close hook finds nothing left to report.
     */
    private val fragmentCallback = object : NUIFragmentCallback {
        override fun onSuccess(result: Any) = dispatchSuccessResult().apply {
            dismiss()
        }
        override fun onFailure(error: NUIError) = dispatchFailResult(error.code, error.message).apply {
            dismiss()
        }
    }

    /**
     * Set once in navigate and never reset.
     */
    private var didCompleteMigration = false

    var callback : Callback? = null

    // onBackPressed가 눌렸을 때 콜백을 처리하기 위한 함수
    override fun onBackPressed() {
        // After completion, a back press reports success and skips super, so the base back
        // handling does not run.
        if (didCompleteMigration) { // 계정 병합 완료 후의 동작
            dispatchSuccessResult()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Missing values fall back to empty strings and 0. getInt already returns 0 for an absent key,
     * so the elvis only covers a null bundle.
     */
    override fun onCreateRootFragment(args: Bundle?): NUIFragment =
        NUIArenaAccountMigrationNoticeFragment.newInstance(
            args?.getString(KEY_PREV_GUID).orEmpty(),
            args?.getString(KEY_PREV_MEMBER_ID).orEmpty(),
            args?.getString(KEY_MIGRATION_TOKEN).orEmpty(),
            args?.getInt(KEY_PREV_MEMBER_TYPE) ?: 0,
            args?.getInt(KEY_CURRENT_PROVIDER_CODE) ?: 0,
        )

    override fun willCloseDialog(source: CloseEventSource, fragment: Fragment?) {
        // Before completion, any close counts as a user cancel, reported with
        // AuthErrorCode.UserCancel and the localized login-cancel message.
        if (didCompleteMigration) { // 계정 병합 완료 후의 동작
            dispatchSuccessResult()
        } else {
            dispatchFailResult(
                AuthErrorCode.UserCancel.value,
                NUILocaleManager.getString(applicationContext, R.string.npres_logincancel)
            )
        }
    }

    override fun navigate(fragment: Fragment, addToBackStack: Boolean) {
        // The callback is attached before super.navigate hands the fragment to the base dialog.
        if (fragment is NUIFragment) {
            fragment.setFragmentCallback(fragmentCallback)
        }

        // The flag is set on navigation, not on a fragment result, so closing as soon as the
        // completion page appears still reports success.
        if (fragment is NUIArenaAccountMigrationCompletionFragment) {
            didCompleteMigration = true
        }
        super.navigate(fragment, addToBackStack)
    }

    private fun dispatchSuccessResult() {
        callback?.onComplete()
        // Clearing the callback turns later dispatches into no-ops.
        callback = null
    }

    private fun dispatchFailResult(errorCode : Int, errorMessage : String?) {
        callback?.onFailure(errorCode, errorMessage)
        callback = null
    }
}
