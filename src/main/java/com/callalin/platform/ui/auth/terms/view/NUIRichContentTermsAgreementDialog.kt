/*
 * Shows the terms that need consent in a dialog list, lets the user agree, and reports the agreed
 * terms with an access token, or an error, to a Callback. newInstance puts the theme, the
 * cancel-alert flag and the ticket in the arguments, and sets the terms list directly on the
 * instance. onViewCreated attaches one observer to nine observable fields of the view model,
 * initializes the view model and wires the buttons to clickHandler. Clicks call agree on the view
 * model, and every outcome comes back through that observer. Each dispatch clears callback before
 * dismissing, so a later dispatch does not reach the callback unless it is assigned again.
 */
package com.callalin.platform.ui.auth.terms.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core.util.NXToastUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Policy
import com.callalin.core_ktx.core.utils.NXPNetworkUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.iiv.NUIInsignIdentityVerification
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.auth.terms.view.adapter.NUISimpleListHeaderAdapter
import com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem
import com.callalin.platform.ui.auth.terms.view.adapter.NUITermsAdapter
import com.callalin.platform.ui.auth.terms.viewmodel.NUITermsAgreementViewModel
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.board.NUIWeb
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import com.callalin.platform.ui.databinding.NuiRichContentTermsAgreementViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebInfo

class NUIRichContentTermsAgreementDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {

    companion object {
        const val TAG = "NUIRichContentTermsAgreementDialog"
        private const val KEY_ALERT_WHEN_CANCEL = "nxpAlertWhenCancel"
        private const val KEY_TICKET = "nxpTicketKey"

        /**
         * A null ticket is stored as an empty string, and the alert flag is read back in
         * onViewCreated.
         */
        @JvmStatic
        fun newInstance(activity: Activity, termsList: List<NXToyTerm>, alertWhenCancel: Boolean, ticket : String?): NUIRichContentTermsAgreementDialog {
            val dialog = NUIRichContentTermsAgreementDialog()
            dialog.arguments = Bundle().apply {
                putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                putBoolean(KEY_ALERT_WHEN_CANCEL, alertWhenCancel)
                putString(KEY_TICKET, ticket ?: "")
            }
            // The terms list is kept on the instance and not in the arguments bundle, and
            // onViewCreated hands it to the view model.
            dialog.termsList = termsList
            return dialog
        }
    }

    private var termsList = listOf<NXToyTerm>()
    /**
     * Set by the caller. It is cleared after the first success or failure dispatch.
     */
    var callback: Callback? = null
    private var alertWhenCancel = false
    /**
     * Non-null only between createView and onDestroyView, so every later access goes through a
     * safe call.
     */
    private var binding: NuiRichContentTermsAgreementViewBinding? = null
    private val simpleHeaderAdapter = NUISimpleListHeaderAdapter()
    private val termsAdapter = NUITermsAdapter()
    private val termsViewModel = NUITermsAgreementViewModel()

    private val localizedContext: Context by lazy {
        NUILocaleManager.localizedContext(applicationContext)
    }

    /**
     * Created on first access, which needs an attached activity. It fills the root, starts hidden
     * and is added to the root in createView.
     */
    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity!!).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            visibility = View.GONE
        }
    }

    /**
     * Uses the same localized message for both text arguments of NUIError, with the user-cancel
     * error code.
     */
    private val cancelError: NUIError by lazy {
        localizedContext.getString(R.string.npres_logincancel).let { message ->
            NUIError(NXToyErrorCode.LOGIN_USER_CANCELED.code, message, message)
        }
    }

    interface Callback {
        fun onComplete(agreedTermsList: List<NXToyTerm>, accessToken: String?)
        fun onFailure(error: NUIError)
    }

    /**
     * Stores the binding and appends the progress view to the root. If the root is not a
     * ViewGroup, the progress view is never attached.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View =
        DataBindingUtil.inflate<NuiRichContentTermsAgreementViewBinding>(
            inflater,
            R.layout.nui_rich_content_terms_agreement_view,
            container,
            false
        ).also { binding = it }.root.also { (it as? ViewGroup)?.addView(progressView) }

    /**
     * Nothing is wired if the binding is missing. The observer is registered before initialize, so
     * values that initialize publishes can reach the adapters and buttons.
     */
    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        alertWhenCancel = arguments!!.getBoolean(KEY_ALERT_WHEN_CANCEL, false)

        val binding = binding ?: return
        with(termsViewModel) {
            didAgreeAllRequiringTerms.addOnPropertyChangedCallback(propertyChangeObserver)
            headerDescriptionList.addOnPropertyChangedCallback(propertyChangeObserver)
            listOfRequiringConsent.addOnPropertyChangedCallback(propertyChangeObserver)
            isInProgress.addOnPropertyChangedCallback(propertyChangeObserver)
            error.addOnPropertyChangedCallback(propertyChangeObserver)
            agreementResult.addOnPropertyChangedCallback(propertyChangeObserver)
            clickedTermsID.addOnPropertyChangedCallback(propertyChangeObserver)
            clickedLinkUrl.addOnPropertyChangedCallback(propertyChangeObserver)
            iivRequestParameter.addOnPropertyChangedCallback(propertyChangeObserver)

            // The same termsList is passed as both list arguments, together with the current
            // country and the sign-in filter.
            initialize(applicationContext, NUILocaleManager.getCountry(), termsList, termsList, NUITermsAgreementViewModel.FILTER_FOR_SIGN_IN)
            binding.viewModel = this
        }

        binding.headerView.commonTitleBarInfo = NUICommonTitleBarInfo(localizedContext.getString(R.string.npterms_terms_header), 4, 0, clickHandler)
        binding.termsRecyclerView.apply {
            // ConcatAdapter shows the header rows first, then the terms rows.
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            adapter = ConcatAdapter(simpleHeaderAdapter, termsAdapter)
        }
        binding.outlinedButton.apply {
            text = localizedContext.getString(R.string.npterms_start_btn)
            setOnClickListener(clickHandler)
        }
        binding.filledButton.apply {
            text = localizedContext.getString(R.string.npterms_agree_all_and_start_btn)
            setOnClickListener(clickHandler)

            // Auto-sizes the text from 3 to 14 sp in steps of 1. If the call throws, the failure
            // is logged and the dialog still opens.
            runCatching { setAutoSizeTextTypeUniformWithConfiguration(3, 14, 1, TypedValue.COMPLEX_UNIT_SP) }
                .onFailure {
                    ToyLog.e(Policy.TERMS, "setAutoSizeTextTypeUniformWithConfiguration failed. error:${it.message}")
                }
        }
    }

    /**
     * Ignored while the progress view is showing. Otherwise it either asks for confirmation or
     * reports the cancel error at once, depending on the argument flag.
     */
    override fun onBackPressed() {
        if(isShowingProgress())
            return

        if(alertWhenCancel) {
            showCancelConfirmAlert()
        } else {
            dispatchFailureResult(cancelError)
        }
    }

    /**
     * Only the positive button reports the cancel error and dismisses. The negative button has no
     * listener, so the terms dialog stays open.
     */
    private fun showCancelConfirmAlert() {
        NUIAlertDialog(activity!!).apply {
            setMessage(localizedContext.getString(R.string.npres_term_cancel_confirm_msg))
            setPositiveButton(localizedContext.getString(R.string.confirm), object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    dispatchFailureResult(cancelError)
                }
            })
            setNegativeButton(localizedContext.getString(R.string.npres_cancel), null)
            show()
        }
    }

    /**
     * The callback runs before it is cleared and before dismiss. A second call after this finds
     * callback null and only calls dismiss again.
     */
    private fun dispatchFailureResult(error: NUIError) {
        callback?.onFailure(error)
        callback = null
        dismiss()
    }

    private fun dispatchSuccessResult(termsList: List<NXToyTerm>, accessToken: String) {
        callback?.onComplete(termsList, accessToken)
        callback = null
        dismiss()
    }

    /**
     * Nulls the binding so that events arriving later become no-ops. It then removes the observer
     * from the same nine fields that onViewCreated registered it on.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        with(termsViewModel) {
            didAgreeAllRequiringTerms.removeOnPropertyChangedCallback(propertyChangeObserver)
            headerDescriptionList.removeOnPropertyChangedCallback(propertyChangeObserver)
            listOfRequiringConsent.removeOnPropertyChangedCallback(propertyChangeObserver)
            isInProgress.removeOnPropertyChangedCallback(propertyChangeObserver)
            error.removeOnPropertyChangedCallback(propertyChangeObserver)
            agreementResult.removeOnPropertyChangedCallback(propertyChangeObserver)
            clickedTermsID.removeOnPropertyChangedCallback(propertyChangeObserver)
            clickedLinkUrl.removeOnPropertyChangedCallback(propertyChangeObserver)
            iivRequestParameter.removeOnPropertyChangedCallback(propertyChangeObserver)
        }
    }

    /**
     * Clears the view model before the base class tears down the fragment.
     */
    override fun onDestroy() {
        this.termsViewModel.onCleared()
        super.onDestroy()
    }

    private fun showToast(message: String, duration: Int = Toast.LENGTH_LONG) =
        NXToastUtil.show(applicationContext, message, duration)

    /**
     * Disabled when an agreement request starts. Re-enabled when isInProgress turns false.
     */
    private fun setUserInteractionEnabled(enabled: Boolean) {
        binding?.termsVisibleLayout?.isEnabled = enabled
    }

    /**
     * On success, agree is retried with the returned key. On failure, the error is force-unwrapped
     * and reported as the dialog's failure.
     */
    private fun verifyParentalIdentity(webToken: String, state: String) {
        val dialog = this
        NUIInsignIdentityVerification().showPage(
            activity,
            NUIInsignIdentityVerification.Target.PARENT,
            state,
            webToken,
            { iivKey: String ->
                dialog.termsViewModel.agree(iivKey = iivKey)
            },
            { error -> dialog.dispatchFailureResult(error!!) }
        )
    }

    private fun showWeb(urlString: String) =
        NUIWeb.showWeb(
            activity!!,
            NUIWebInfo(urlString, false),
            true,
            null
        )

    /**
     * Dispatches on the clicked view's id.
     */
    private val clickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when {
                // The close button takes the same path as the back key, including the confirmation
                // alert.
                view.id == R.id.closeBtn -> {
                    onBackPressed()
                }
                // Sends the current checks as they are. The observer enables this button only
                // while the view model reports all required terms agreed.
                view.id == R.id.outlinedButton -> {
                    setUserInteractionEnabled(false)
                    termsViewModel.agree()
                }
                // Checks every item first. If the list is null, nothing happens. For example, with
                // two of three items checked, all three become checked, and agree is sent only if
                // the view model then reports all required terms agreed; otherwise a toast asks
                // for agreement.
                view.id == R.id.filledButton -> {
                    val viewModel = termsViewModel
                    val dialog = this@NUIRichContentTermsAgreementDialog
                    viewModel.listOfRequiringConsent.get()?.forEach { it.checked = true } ?: return
                    if (viewModel.didAgreeAllRequiringTerms.get()) {
                        dialog.setUserInteractionEnabled(false)
                        viewModel.agree()
                    } else {
                        dialog.showToast(dialog.localizedContext.getString(R.string.need_terms_agree))
                    }
                }
            }
        }
    }

    /**
     * A single lazy instance, so the add and remove calls refer to the same object. The field that
     * changed is identified by comparing the sender with each view model field.
     */
    private val propertyChangeObserver: Observable.OnPropertyChangedCallback by lazy {
        object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                with(termsViewModel) {
                    when (sender) {
                        // Follows the view model's all-required-agreed flag.
                        didAgreeAllRequiringTerms -> binding?.outlinedButton?.isEnabled = (sender as ObservableBoolean).get()
                        // A value that is not a list, or is null, clears the header rows.
                        headerDescriptionList -> simpleHeaderAdapter.submitList((sender as ObservableField<*>).get() as? List<String> ?: emptyList())
                        listOfRequiringConsent -> termsAdapter.submitList((sender as ObservableField<*>).get() as? List<NUIObservableTermsItem> ?: emptyList())
                        // The pair carries the web token first and the state second, in the order
                        // verifyParentalIdentity takes them.
                        iivRequestParameter -> {
                            (sender as ObservableField<*>).get()?.let {
                                val parameter = it as Pair<String, String>
                                verifyParentalIdentity(parameter.first, parameter.second)
                            }
                        }
                        // Hiding progress also re-enables the layout that a button click disabled.
                        isInProgress -> {
                            if ((sender as ObservableBoolean).get()) {
                                showProgress()
                            } else {
                                hideProgress()
                                setUserInteractionEnabled(true)
                            }
                        }
                        // A null value is ignored. Network error codes only show a toast and keep
                        // the dialog open. Any other error is reported to the callback and the
                        // dialog is dismissed.
                        error -> when (val error = (sender as ObservableField<*>).get() as? NUIError ?: return) {
                            is NUIError ->
                                when (NXPNetworkUtil.isNetworkError(error.code)) {
                                    true -> showToast(localizedContext.getString(R.string.npres_check_network))
                                    else -> this@NUIRichContentTermsAgreementDialog.dispatchFailureResult(error)
                                }
                        }
                        // The pair holds the agreed terms and the access token, which are passed
                        // on as the success result.
                        agreementResult -> (sender as ObservableField<*>).get()?.let {
                            val parameter = it as Pair<List<NXToyTerm>, String>
                            this@NUIRichContentTermsAgreementDialog.dispatchSuccessResult(parameter.first, parameter.second)
                        }
                        // Opens the clicked link in the web viewer.
                        clickedLinkUrl -> (sender as ObservableField<*>).get()?.let {
                            this@NUIRichContentTermsAgreementDialog.showWeb(it as String)
                        }
                        // Opens the detail page for the clicked term's id.
                        clickedTermsID -> (sender as ObservableField<*>).get()?.let {
                            NXPTermsManager.getInstance().showTermsDetail(activity, it as Int)
                        }
                    }
                }
            }
        }
    }
}
