/*
 * Final migration screen: it passes the account email, the third-party account email and the
 * provider code, which newInstance stores in the arguments, to the view model's initialize. This
 * happens each time a view is created. Its only action is the confirm button, which reports
 * success through dispatchSuccessResult. The back button is hidden when the view is created.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.callalin.npaccount.R
import com.callalin.npaccount.databinding.NuiArenaAccountMigrationCompletionViewBinding
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIFragment
import kr.co.callalin.npaccount.NXToyLocaleManager
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountMigrationCompletionViewModel

class NUIArenaAccountMigrationCompletionFragment: NUIFragment() {

    private var binding: NuiArenaAccountMigrationCompletionViewBinding? = null
    /**
     * Lives with the fragment instance rather than the view, so initialize runs on it again after
     * every view recreation.
     */
    private var completionViewModel: NUIArenaAccountMigrationCompletionViewModel = NUIArenaAccountMigrationCompletionViewModel()
    private val clickHandler = object: NUIClickListener() {
        override fun onSwallowClick(v: View) {
            when(v.id) {
                R.id.confirmBtn -> {
                    // A click arriving after onDestroyView has nulled the binding is ignored, so
                    // no success is dispatched without a view.
                    binding ?: return
                    dispatchSuccessResult()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate<NuiArenaAccountMigrationCompletionViewBinding>(inflater, R.layout.nui_arena_account_migration_completion_view, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model and button are set up only when inflation gave a binding.
        binding?.let {
            it.setViewModel(completionViewModel)
            NXToyLocaleManager.getInstance(applicationContext).let { localeManager ->
                it.confirmBtn.apply {
                    text = localeManager.getString(R.string.confirm)
                    setOnClickListener(clickHandler)
                }
            }
            // Without arguments initialize is never called. Missing strings become "" and a
            // missing provider code reads as 0 from getInt.
            arguments?.let { bundle ->
                completionViewModel.initialize(
                    bundle.getString(KEY_ACCOUNT_EMAIL) ?: "",
                    bundle.getString(KEY_TPA_EMAIL) ?: "",
                    bundle.getInt(KEY_CURRENT_PROVIDER_CODE)
                )
            }
        }
        // 완료 화면에서 뒤로가기 금지
        navigationController?.backButtonVisibility = View.INVISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        private const val KEY_ACCOUNT_EMAIL = "accountEmail"
        private const val KEY_TPA_EMAIL = "tpaEmail"
        private const val KEY_CURRENT_PROVIDER_CODE = "currentProviderCode"

        /**
         * The parameter names differ from the keys: emailAccountID is stored under
         * KEY_ACCOUNT_EMAIL and tpaProviderCode under KEY_CURRENT_PROVIDER_CODE.
         */
        fun newInstance(emailAccountID: String, tpaEmail: String, tpaProviderCode: Int): NUIArenaAccountMigrationCompletionFragment {
            return NUIArenaAccountMigrationCompletionFragment().also {
                it.arguments = Bundle().apply {
                    putString(KEY_ACCOUNT_EMAIL, emailAccountID)
                    putString(KEY_TPA_EMAIL, tpaEmail)
                    putInt(KEY_CURRENT_PROVIDER_CODE, tpaProviderCode)
                }
            }
        }
    }

}
