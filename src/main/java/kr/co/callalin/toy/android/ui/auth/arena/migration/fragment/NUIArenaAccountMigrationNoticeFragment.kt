/*
 * Shows the migration notice for a previous account and leads on to account sign-up. newInstance
 * packs the previous guid, member id, token, member type and provider code into arguments.
 * onViewStateRestored uses them to have the view model fetch the notice info when none is held
 * yet. The loaded info supplies the current user for the sign-up screen and the URL of the guide
 * link. One observer turns the view model's loading flag into progress UI and any non-null error
 * into dispatchFailureResult. Observers are added in onViewCreated and removed in onDestroyView.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.fragment

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.toylog.ToyLog
import com.callalin.npaccount.R
import com.callalin.npaccount.databinding.NuiArenaAccountMigrationNoticeViewBinding
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.model.NUIError
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.NXToyLocaleManager
import kr.co.callalin.npaccount.board.NXBoardManager
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountMigrationNoticeViewModel

class NUIArenaAccountMigrationNoticeFragment: NUIFragment() {

    private var binding: NuiArenaAccountMigrationNoticeViewBinding? = null
    /**
     * Kept across view recreation, so notice info fetched once stays available and is not fetched
     * again.
     */
    private val migrationViewModel: NUIArenaAccountMigrationNoticeViewModel = NUIArenaAccountMigrationNoticeViewModel()

    private val clickHandler = object: NUIClickListener() {
        override fun onSwallowClick(v: View) {
            when (v.id) {
                R.id.createBtn -> {
                    // Without arguments the create button does nothing.
                    val bundle = arguments ?: return
                    // If no notice info is held yet, because the fetch is pending or never filled
                    // it, the tap is only logged.
                    val migrationNoticeInfo = migrationViewModel.getMigrationNoticeInfo().get() ?: run {
                        ToyLog.e("migrationNoticeInfo is null")
                        return
                    }
                    // The sign-up screen gets the previous guid, the previous member id stored
                    // under KEY_PREV_ACCOUNT_EMAIL, and currentUser from the fetched info. The
                    // token, member type and provider code are not passed on.
                    val fragment = NUIArenaAccountSignUpFragment.newInstance( bundle.getString(KEY_GUID) ?: "", bundle.getString(
                        KEY_PREV_ACCOUNT_EMAIL) ?: "", migrationNoticeInfo.currentUser)
                    navigationController?.navigate(fragment)
                }
                R.id.migrationGuideLinkTextView -> {
                    // Taps before the notice info arrives are ignored.
                    migrationViewModel.getMigrationNoticeInfo().get()?.let {
                        showWeb(it.migrationNoticeLinkUrlString)
                    }
                }
            }
        }
    }

    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            when(sender) {
                migrationViewModel.isLoading() -> {
                    // With no progress controller the loading change is dropped entirely.
                    getProgressController()?.let {
                        val showProgress = (sender as ObservableBoolean).get()
                        if (showProgress) {
                            it.showProgress()
                        } else {
                            it.hideProgress()
                        }
                    }
                }
                migrationViewModel.getError() -> {
                    // The field's value is cast to NUIError. A null value returns early, so
                    // clearing the error does not dispatch a failure.
                    val detailError = (sender as ObservableField<*>).get() as NUIError? ?: return
                    dispatchFailureResult(detailError.code, detailError.message, detailError.detail)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate<NuiArenaAccountMigrationNoticeViewBinding>(
            inflater,
            R.layout.nui_arena_account_migration_notice_view,
            container,
            false
        )
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let {
            migrationViewModel.apply {
                isLoading().addOnPropertyChangedCallback(propertyChangeObserver)
                getError().addOnPropertyChangedCallback(propertyChangeObserver)
            }
            it.setViewModel(migrationViewModel)
            it.createBtn.setOnClickListener(clickHandler)
            it.migrationGuideLinkTextView.setOnClickListener(clickHandler)
            NXToyLocaleManager.getInstance(applicationContext).let { localeManager ->
                it.createBtn.text = localeManager.getString(R.string.npres_auth_arena_account_creation_button_text)
                it.titleTextView.text = localeManager.getString(R.string.npres_auth_arena_account_migration_notice_title_text)
                // The underline spans the whole string, from index 0 to its length.
                it.migrationGuideLinkTextView.text = SpannableString(localeManager.getString(R.string.npres_auth_arena_account_migration_guide_link_text)).apply {
                    setSpan(UnderlineSpan(), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }

    /**
     * This runs after onViewCreated, so the observers are already attached when the fetch starts
     * and see its loading and error changes. The null check skips the fetch once info is held, but
     * retries it on a later view if the info is still null.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if(migrationViewModel.getMigrationNoticeInfo().get() == null) {
            val bundle = arguments ?: return
            // Missing strings are sent as "" and missing ints as 0, the getInt default.
            migrationViewModel.fetchMigrationNoticeInfo(
                prevGuid = bundle.getString(KEY_GUID) ?: "",
                prevMemberType = bundle.getInt(KEY_PREV_MEMBER_TYPE),
                currentProviderCode = bundle.getInt(KEY_CURRENT_PROVIDER_CODE),
                token = bundle.getString(KEY_MIGRATION_TOKEN) ?: "",
            )
        }
    }

    /**
     * Opens the URL through NXBoardManager with the title bar turned off.
     */
    fun showWeb(urlString: String) {
        val webInfo = NXPWebInfo(urlString).also { it.titleBar =  false }
        NXBoardManager.getInstance().showWeb(activity, webInfo, true, null)
    }

    /**
     * Removing the callbacks stops the surviving view model from showing progress or dispatching
     * failures for a fragment without a view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        migrationViewModel.apply {
            isLoading().removeOnPropertyChangedCallback(propertyChangeObserver)
            getError().removeOnPropertyChangedCallback(propertyChangeObserver)
        }
    }

    companion object {
        private const val KEY_GUID = "prevGuid"
        private const val KEY_PREV_MEMBER_TYPE = "prevMemberType"
        private const val KEY_CURRENT_PROVIDER_CODE = "currentProviderCode"
        private const val KEY_MIGRATION_TOKEN = "migrationToken"
        /**
         * The constant is named for an email, but it holds the prevMemberID argument; the create
         * button reads it back for sign-up.
         */
        private const val KEY_PREV_ACCOUNT_EMAIL = "prevMemberID"
        /**
         * The token, member type and provider code are used only by the fetch in
         * onViewStateRestored. prevGuid is used both there and for sign-up.
         */
        fun newInstance(
            prevGuid: String,
            prevMemberID: String,
            token: String,
            prevMemberType: Int,
            currentProviderCode: Int
        ): NUIArenaAccountMigrationNoticeFragment {
            return NUIArenaAccountMigrationNoticeFragment().also {
                it.arguments = Bundle().apply {
                    putString(KEY_GUID, prevGuid)
                    putInt(KEY_PREV_MEMBER_TYPE, prevMemberType)
                    putInt(KEY_CURRENT_PROVIDER_CODE, currentProviderCode)
                    putString(KEY_MIGRATION_TOKEN, token)
                    putString(KEY_PREV_ACCOUNT_EMAIL, prevMemberID)
                }
            }
        }
    }

}
