/*
 * Collects a verification code for the email passed in through newInstance and hands verify and
 * resend requests to the view model, together with the uuid (and, on resend, the locale) from
 * NXToyCommonPreferenceController. One shared callback watches three ObservableBooleans on the
 * view model: it toggles the progress UI, runs the completion block once on a true verify result,
 * and shows an alert on a successful resend. The callback is attached in onViewCreated and
 * detached in onDestroyView, where the binding is also nulled. Cancel closes the fragment through
 * navigationController.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.toylog.ToyLog
import com.callalin.npaccount.R
import com.callalin.npaccount.databinding.NuiArenaAccountEmailVerificationViewBinding
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.common.NUIAlertDialog
import kr.co.callalin.npaccount.NXToyLocaleManager
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountEmailVerificationViewModel

class NUIArenaAccountEmailVerificationFragment: NUIFragment() {

    /**
     * Set only by newInstance and kept in memory, not in the arguments Bundle. It is nulled after
     * its first call, so it runs at most once per instance.
     */
    private var completionBlock: (() -> Unit)? = null
    /**
     * Created with the fragment, so it outlives each view. This is why onDestroyView has to detach
     * the callback from its observables.
     */
    private val verificationViewModel: NUIArenaAccountEmailVerificationViewModel = NUIArenaAccountEmailVerificationViewModel()
    private var binding: NuiArenaAccountEmailVerificationViewBinding? = null

    /**
     * One handler serves the verify, resend and cancel views, told apart by view id. Ids not
     * listed in the when do nothing.
     */
    private val clickHandler = object : NUIClickListener() {
        override fun onSwallowClick(v: View) {
            // Read again on every click. If the arguments or the key are missing, an empty string
            // is sent as the email.
            val email = arguments?.getString(KEY_ACCOUNT_EMAIL) ?: ""
            when(v.id) {
                R.id.verifyBtn -> {
                    // After onDestroyView the binding is null, so a late verify click sends
                    // nothing.
                    binding?.let {
                        val code = it.codeEditText.text.toString()
                        verificationViewModel.verifyCode(email, code,NXToyCommonPreferenceController.getInstance().uuid)
                        // The field is emptied right after verifyCode is called, whatever the
                        // result. A wrong code must therefore be typed again.
                        it.codeEditText.text.clear()
                    }
                }
                R.id.resendBtn -> {
                    val emailVerificationManager = NXToyCommonPreferenceController.getInstance()
                    ToyLog.dd("locale:" + emailVerificationManager.locale + ",  uuid:" + emailVerificationManager.uuid + " ")
                    verificationViewModel.resendCode(email, emailVerificationManager.locale, emailVerificationManager.uuid)
                }
                R.id.cancelClickableTextView -> {
                    navigationController?.close(this@NUIArenaAccountEmailVerificationFragment)
                }
            }
        }
    }

    /**
     * Registered on three observables. The sender is matched against the objects the view model's
     * getters return, so a notification from any other object falls through the when untouched.
     */
    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            when(sender) {
                verificationViewModel.isLoading() -> {
                    val isLoading = (sender as ObservableBoolean).get()
                    if (isLoading) {
                        getProgressController()?.showProgress()
                    } else {
                        getProgressController()?.hideProgress()
                    }
                }
                // Only a true value acts. A false result leaves completionBlock in place, so a
                // later successful verify can still fire it.
                verificationViewModel.getVerifyResult() -> {
                    (sender as ObservableBoolean).get().also {
                        if (it) {
                            completionBlock?.invoke()
                            // Clearing the block makes a repeated true notification a no-op.
                            completionBlock = null
                        }
                    }
                }
                verificationViewModel.getDidResendCode() -> {
                    val resendCodeResult = (sender as ObservableBoolean).get()
                    // A false resend result shows nothing here.
                    if (resendCodeResult) {
                        val message = NXToyLocaleManager.getInstance(applicationContext).run {
                            getString(R.string.npres_auth_arena_send_verification_code_success)
                        }
                        showAlertMessage(message)
                    }
                }
            }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated without attaching it to container; the fragment framework adds
        // the returned root itself.
        binding = DataBindingUtil.inflate<NuiArenaAccountEmailVerificationViewBinding>(inflater, R.layout.nui_arena_account_email_verification_view, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callbacks are registered only when inflation produced a binding, which matches the
        // unconditional removal in onDestroyView.
        binding?.let {
            verificationViewModel.apply {
                isLoading().addOnPropertyChangedCallback(propertyChangeObserver)
                getVerifyResult().addOnPropertyChangedCallback(propertyChangeObserver)
                getDidResendCode().addOnPropertyChangedCallback(propertyChangeObserver)
            }
            it.setViewModel(verificationViewModel)
            // All visible texts are set here from NXToyLocaleManager, overriding whatever the
            // layout holds.
            NXToyLocaleManager.getInstance(applicationContext).let { localeManager ->
                it.descriptionTextView.text = localeManager.getString(R.string.npres_auth_arena_reset_password_verify_description)
                it.codeEditText.hint = localeManager.getString(R.string.npres_auth_arena_verify_code_hint)
                it.resendBtn.apply {
                    setOnClickListener(clickHandler)
                    text = localeManager.getString(R.string.npres_auth_arena_reset_password_resend)
                }
                it.verifyBtn.apply {
                    setOnClickListener(clickHandler)
                    text = localeManager.getString(R.string.npres_auth_arena_email_verify)
                }
                it.cancelClickableTextView.apply {
                    setOnClickListener(clickHandler)
                    text = localeManager.getString(R.string.npres_auth_arena_cancel)
                }
            }
        }
    }

    /**
     * Detaching the callbacks stops the longer-lived view model from driving progress or alerts
     * for a fragment that no longer has a view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        verificationViewModel.apply {
            isLoading().removeOnPropertyChangedCallback(propertyChangeObserver)
            getVerifyResult().removeOnPropertyChangedCallback(propertyChangeObserver)
            getDidResendCode().removeOnPropertyChangedCallback(propertyChangeObserver)
        }
    }

    /**
     * The completion runs on either the confirm button or a cancel of the dialog. The resend path
     * passes no completion, so the dialog only informs.
     */
    private fun showAlertMessage(message: String, completion: (() -> Unit)? = null) {
        NXToyLocaleManager.getInstance(applicationContext).apply {
            val alertDialog = NUIAlertDialog(activity as Activity)
            alertDialog.setMessage(message)
            alertDialog.setPositiveButton(getString(R.string.confirm)) {
                completion?.invoke()
            }
            alertDialog.setOnCancelListener {
                completion?.invoke()
            }
            alertDialog.show()
        }
    }

    companion object {
        private const val KEY_ACCOUNT_EMAIL = "accountEmail"
        /**
         * The email travels in the arguments Bundle, while completionBlock is assigned directly on
         * the instance.
         */
        fun newInstance(email: String, completionBlock: () -> Unit): NUIArenaAccountEmailVerificationFragment {
            return NUIArenaAccountEmailVerificationFragment().also {
                it.arguments = Bundle().apply {
                    putString(KEY_ACCOUNT_EMAIL, email)
                }
                it.completionBlock = completionBlock
            }
        }
    }


}
