/*
 * Shows a dialog that lists policy terms for consent and reports either the agreed sign-up terms
 * or a cancellation or error to a Callback, then dismisses itself. newInstance stores the two term
 * lists, and onViewCreated hands them to the view model with FILTER_FOR_POLICY. One shared
 * observer is registered on six of the view model's observable fields. It routes list updates to
 * the adapter, progress changes to the progress bar, and results, errors and clicks to the
 * dispatch methods, the web view or the term detail screen. onDestroyView removes those
 * registrations, and onDestroy clears the view model.
 */
package com.callalin.platform.ui.auth.terms.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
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
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core.util.NXToastUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.auth.terms.view.adapter.NUISimpleListHeaderAdapter
import com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem
import com.callalin.platform.ui.auth.terms.view.adapter.NUITermsAdapter
import com.callalin.platform.ui.auth.terms.viewmodel.NUITermsAgreementViewModel
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.board.NUIWeb
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import com.callalin.platform.ui.databinding.NuiRichContentTermsAgreementViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebInfo

internal class NUITermsOfPolicyDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {

    /**
     * Set in createView and cleared in onDestroyView; every use goes through a null-safe call, so
     * work after the view is gone does nothing.
     */
    private var binding: NuiRichContentTermsAgreementViewBinding? = null

    private val termsViewModel = NUITermsAgreementViewModel()
    private val simpleHeaderAdapter = NUISimpleListHeaderAdapter()
    private val termsAdapter = NUITermsAdapter()

    /**
     * Only newInstance sets these two lists, so an instance built any other way passes empty lists
     * to the view model.
     */
    private var signupTermsList: List<NXToyTerm> = emptyList()
    private var termsOfPolicyList: List<NXToyTerm> = emptyList()

    /**
     * Each dispatch method calls this and then sets it to null, so one assigned callback receives
     * at most one result.
     */
    var callback: Callback? = null

    /**
     * Created on first access in createView and added to the root view, where it fills the whole
     * area and stays hidden until progress is shown.
     */
    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            layoutParams =
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT)
            visibility = View.GONE
        }
    }

    private val localizedContext: Context by lazy {
        NUILocaleManager.localizedContext(applicationContext)
    }

    /**
     * The disagree button and the back key both report this same error, which uses the
     * user-canceled code and the localized cancel text as both messages.
     */
    private val cancelError: NUIError by lazy {
        val message = localizedContext.getString(R.string.npres_logincancel)
        NUIError(NXToyErrorCode.LOGIN_USER_CANCELED.code, message, message)
    }

    interface Callback {
        fun onComplete(signUpTermsList: List<NXToyTerm>)
        fun onFailure(error: NUIError)
    }

    companion object {
        const val TAG: String = "NUITermsOfPolicyDialog"

        /**
         * Only the theme goes into the arguments bundle; the term lists are assigned directly to
         * the new instance's fields.
         */
        fun newInstance(
            activity: Activity,
            signupTermsList: List<NXToyTerm>,
            termsOfPolicyList: List<NXToyTerm>,
        ): NUITermsOfPolicyDialog {
            return NUITermsOfPolicyDialog().apply {
                arguments = Bundle().apply {
                    putInt("android:theme", getToyDefaultTheme(activity))
                }
                this.signupTermsList = signupTermsList
                this.termsOfPolicyList = termsOfPolicyList
            }
        }
    }

    /**
     * Inflates without attaching to the container; the progress view is added only when the root
     * is a ViewGroup, and being added last it draws above the content.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return DataBindingUtil.inflate<NuiRichContentTermsAgreementViewBinding>(inflater,
            R.layout.nui_rich_content_terms_agreement_view,
            container,
            false).also {
            binding = it
            (it.root as? ViewGroup)?.addView(progressView)
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.run {
            with(termsViewModel) {
                // All six fields share one observer, which tells them apart by comparing the
                // sender with each field.
                listOfRequiringConsent.addOnPropertyChangedCallback(propertyChangeObserver)
                isInProgress.addOnPropertyChangedCallback(propertyChangeObserver)
                error.addOnPropertyChangedCallback(propertyChangeObserver)
                agreementResult.addOnPropertyChangedCallback(propertyChangeObserver)
                // A clicked term shows its detail page, as a clicked link shows its page.
                clickedTermsID.addOnPropertyChangedCallback(propertyChangeObserver)
                clickedLinkUrl.addOnPropertyChangedCallback(propertyChangeObserver)

                // The observer is registered before this call, so any field value set during
                // initialize already reaches the adapter or the dispatch methods.
                initialize(applicationContext,
                    NUILocaleManager.getCountry(),
                    signupTermsList,
                    termsOfPolicyList,
                    NUITermsAgreementViewModel.FILTER_FOR_POLICY)
            }

            viewModel = termsViewModel
            headerView.setCommonTitleBarInfo(
                NUICommonTitleBarInfo(
                    localizedContext.getString(R.string.npterms_terms_header),
                    4,
                    4
                )
            )

            termsRecyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            // The header adapter comes first, so its single description string is the top row,
            // above the term items.
            termsRecyclerView.adapter = ConcatAdapter(simpleHeaderAdapter, termsAdapter)
            simpleHeaderAdapter.submitList(listOf(localizedContext.getString(R.string.npres_terms_description_text)))

            outlinedButton.text = localizedContext.getString(R.string.npterms_disagree_btn)
            outlinedButton.setOnClickListener(clickHandler)

            filledButton.text = localizedContext.getString(R.string.npterms_agree_btn)
            filledButton.setOnClickListener(clickHandler)
        }
    }

    /**
     * While progress is showing the back key is ignored; otherwise it ends the dialog as a
     * cancellation.
     */
    override fun onBackPressed() {
        if (isShowingProgress()) {
            return
        }

        dispatchFailureResult(cancelError)
    }

    private fun dispatchSuccessResult(signupTermsList: List<NXToyTerm>) {
        callback?.onComplete(signupTermsList)
        callback = null
        dismiss()
    }

    private fun dispatchFailureResult(error: NUIError) {
        callback?.onFailure(error)
        callback = null
        dismiss()
    }

    private val clickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.outlinedButton -> {
                    dispatchFailureResult(cancelError)
                }

                R.id.filledButton -> {
                    with(termsViewModel) {
                        // On a passing check, input is disabled before the request starts; it is
                        // enabled again only when isInProgress turns false in the observer.
                        if (validate(false)) {
                            setUserInteractionEnabled(false)
                            agreeWithoutTokenUpdate()
                        } else {
                            showToast(localizedContext.getString(R.string.need_terms_agree))
                        }
                    }
                }
            }
        }
    }

    private fun showWeb(urlString: String) {
        NUIWeb.showWeb(activity, NUIWebInfo(urlString, false), true, null)
    }

    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // The casts rely on each field's declared type; a sender that matches none of the six
            // branches is ignored.
            when (sender) {
                termsViewModel.listOfRequiringConsent -> {
                    termsAdapter.submitList((sender as ObservableField<List<NUIObservableTermsItem>?>).get() ?: emptyList())
                }

                // Only the false branch re-enables input, which undoes the disabling done by the
                // agree click.
                termsViewModel.isInProgress -> {
                    if ((sender as ObservableBoolean).get()) {
                        showProgress()
                    } else {
                        hideProgress()
                        setUserInteractionEnabled(true)
                    }
                }

                // A null value returns early, so resetting the field to null never ends the
                // dialog.
                termsViewModel.error -> {
                    (sender as ObservableField<NUIError?>).get() ?: return
                    dispatchFailureResult(sender.get()!!)
                }

                // Only the first element of the pair is used and cast to the agreed term list; the
                // second element is ignored.
                termsViewModel.agreementResult -> {
                    (sender as ObservableField<Pair<*, *>?>).get() ?: return

                    @Suppress("UNCHECKED_CAST")
                    (dispatchSuccessResult(sender.get()!!.first as List<NXToyTerm>))
                }

                termsViewModel.clickedLinkUrl -> {
                    (sender as ObservableField<String?>).get() ?: return
                    showWeb(sender.get()!!)
                }

                // The term ID goes to the terms manager, which shows that term's detail page over
                // this activity.
                termsViewModel.clickedTermsID -> {
                    (sender as ObservableField<Int?>).get() ?: return
                    NXPTermsManager.getInstance().showTermsDetail(activity, sender.get()!!)
                }
            }
        }
    }

    /**
     * Removing every registration stops later view model changes from reaching a dialog whose
     * binding is already null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        with(termsViewModel) {
            listOfRequiringConsent.removeOnPropertyChangedCallback(propertyChangeObserver)
            isInProgress.removeOnPropertyChangedCallback(propertyChangeObserver)
            error.removeOnPropertyChangedCallback(propertyChangeObserver)
            agreementResult.removeOnPropertyChangedCallback(propertyChangeObserver)
            clickedTermsID.removeOnPropertyChangedCallback(propertyChangeObserver)
            clickedLinkUrl.removeOnPropertyChangedCallback(propertyChangeObserver)
        }
    }

    /**
     * The view model is cleared only here, after the view teardown has already detached the
     * observer.
     */
    override fun onDestroy() {
        super.onDestroy()
        termsViewModel.onCleared()
    }

    /**
     * Uses the application context, so the toast does not depend on the dialog's view still
     * existing.
     */
    private fun showToast(message: String, duration: Int = Toast.LENGTH_LONG) {
        NXToastUtil.show(applicationContext, message, duration)
    }

    /**
     * Only the enabled flag of termsVisibleLayout changes; nothing happens once the binding has
     * been cleared.
     */
    private fun setUserInteractionEnabled(isEnable: Boolean) {
        binding?.run {
            termsVisibleLayout.isEnabled = isEnable
        }
    }
}
