/*
 * Drives a terms-agreement screen by turning the terms that need consent into observable checkbox
 * items and reporting every outcome through observable fields rather than return values.
 * initialize builds the items on the Default dispatcher, hooks each child item to its parent
 * item's check changes, then publishes the list, the all-required-checked flag and the header
 * lines from the Main dispatcher. agree and agreeWithoutTokenUpdate call NXPTermsManager or
 * NXPAuth and answer through isInProgress, error, agreementResult and iivRequestParameter.
 * initialize must run first, since the terms list and map stay empty until it does, and onCleared
 * releases the items.
 */
package com.callalin.platform.ui.auth.terms.viewmodel

import android.content.Context
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.auth.NXPAuth
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult

class NUITermsAgreementViewModel : NUIOnCheckedChangeListener, NUIObservableTermsItem.NUITermsItemClickListener {
    companion object {
        /**
         * Keeps only terms whose isAgree is exactly 0.
         */
        val FILTER_FOR_SIGN_IN: (NXToyTerm) -> Boolean = { it.isAgree == 0 }
        /**
         * Unlike the sign-in filter, any isAgree other than 1 passes, so a term already set to 2
         * by initialize is shown again.
         */
        val FILTER_FOR_POLICY: (NXToyTerm) -> Boolean = {it.isAgree != 1}
    }
    private var signUpTermsList = listOf<NXToyTerm>()
    /**
     * Keyed by termID so createObservableTermsItem can look up a parent term's isAgree in one
     * step.
     */
    private var signupTermsMap = mapOf<Int, NXToyTerm>()
    val clickedTermsID = ObservableField<Int>()
    val clickedLinkUrl = ObservableField<String>()
    val listOfRequiringConsent = ObservableField<List<NUIObservableTermsItem>>()
    val headerDescriptionList = ObservableField<List<String>>()

    /**
     * Starts true and is recomputed by validate(true) after initialize and on every checkbox
     * change.
     */
    val didAgreeAllRequiringTerms = ObservableBoolean(true)

    // 부모 본인인증이 필요할 때 issueWebToken 성공 시 (webToken, state) 가 세팅된다
    val iivRequestParameter = ObservableField<Pair<String, String>>()

    // Agreement 리퀘스트가 처리중일 때 세팅된다
    val isInProgress = ObservableBoolean(false)

    // Agreement 리퀘스트 실패시 세팅된다
    val error = ObservableField<NUIError>()

    // Agreement 리퀘스트 성공시 세팅된다 ( npToken 을 가진 객체가 세팅됨)
    val agreementResult = ObservableField<Pair<List<NXToyTerm>, String?>>()

    fun initialize(
        applicationContext: Context,
        country: NXPLocale.COUNTRY,
        signUpTermsList: List<NXToyTerm>,
        subListOfRequiringConsent: List<NXToyTerm>,
        termsFilter : (NXToyTerm) -> Boolean
    ) {

        CoroutineScope(Dispatchers.Main).launch {
            val displayList = withContext(Dispatchers.Default) {
                // The map must be filled before the items are built below, because
                // createObservableTermsItem reads it to set each child's initial check state.
                this@NUITermsAgreementViewModel.signupTermsMap =
                    signUpTermsList.associateBy { it.termID }
                this@NUITermsAgreementViewModel.signUpTermsList = signUpTermsList
                ToyLog.dd("subListOfRequiringConsent:${subListOfRequiringConsent}")
                var hasParentTerms = false
                // hasParentTerms is set inside the mapping lambda so the parent-linking pass below
                // runs only when some shown term has a pTermsID above 0.
                subListOfRequiringConsent.filter(termsFilter).map { term ->
                    if(term.pTermsID > 0) hasParentTerms = true
                    // This changes the caller's NXToyTerm objects, which signUpTermsList may
                    // share, so needParentalIV later sees 2 for them.
                    term.isAgree = 2 // 화면에 표시되는 약관의 isAgree 값을 2로 설정
                    // The tag text always comes from the Korean-locale context, whatever the
                    // device locale is.
                    createObservableTermsItem(
                        NUILocaleManager.localizedContext(
                            applicationContext,
                            NXPLocale.LOCALE.KO_KR
                        ),
                        country,
                        term
                    ).also {
                        it.termsItemClickListener = this@NUITermsAgreementViewModel
                        // The view model listens to every item at LOW priority so it can recompute
                        // didAgreeAllRequiringTerms.
                        it.addCheckedChangeListener(
                            this@NUITermsAgreementViewModel,
                            NUIOnCheckedChangeListener.Priority.LOW
                        )
                    }
                }.also {
                    if(hasParentTerms) {
                        val map = it.associateBy { item-> item.id }
                        it.forEach {item ->
                            if(item.parentTermsID > 0) {
                                // A child is linked only when its parent is also in the shown
                                // list; a parent that was filtered out gives null here and the
                                // child stays unlinked.
                                map[item.parentTermsID]?.addCheckedChangeListener(item, NUIOnCheckedChangeListener.Priority.HIGH)
                            }
                        }
                    }
                }
            }
            ToyLog.dd("displayList:${displayList}")

            listOfRequiringConsent.set(displayList)
            // With an empty list validate returns true, so the flag stays true.
            didAgreeAllRequiringTerms.set(validate(true))
            initHeaderDescription(
                NUILocaleManager.localizedContext(applicationContext),
                displayList
            )
        }
    }

    /**
     * With no usable iivKey and an agreed parental-IV term, a web token is requested instead, and
     * its result arrives in iivRequestParameter rather than in agreementResult.
     */
    fun agree(ticket: String? = null, iivKey: String? = null) {
        CoroutineScope(Dispatchers.Main).launch{
            if (needParentalIV(iivKey)) {
                issueWebToken()
            } else {
                requestAgreement(ticket, iivKey)
            }
        }
    }

    private fun initHeaderDescription(localizedContext: Context, uiTermsList: List<NUIObservableTermsItem>) {
        var containParentalIVStringDescription = false
        uiTermsList.forEach {
            // Returning from forEach only ends this one lambda call, not the loop; the flag is
            // already set either way.
            if (it.types?.contains("parentaliv") == true) {
                containParentalIVStringDescription = true
                return@forEach
            }
        }

        mutableListOf<String>().apply {
            add(localizedContext.getString(R.string.npres_terms_description_text))
            // The parental-IV sentence is added only after the general description, so it always
            // comes second.
            if (containParentalIVStringDescription) {
                add(localizedContext.getString(R.string.npres_terms_description_text_for_parental_iv))
            }
        }.let {
            headerDescriptionList.set(it)
        }
    }

    private fun requestAgreement(ticket: String?, iivKey: String?) {
        isInProgress.set(true)
        // The full signUpTermsList is sent, not just the shown items, and that same list is paired
        // with the npToken on success.
        NXPTermsManager.getInstance().agree(signUpTermsList, ticket, iivKey, fun(response: NXToyAgreeTermResult) {
            isInProgress.set(false)
            // Any errorCode other than Success becomes an NUIError with the response's code, text
            // and detail.
            if (response.errorCode == AuthErrorCode.Success.value) {
                agreementResult.set(Pair(signUpTermsList, response.result.npToken))
            } else {
                error.set(
                    NUIError(
                        response.errorCode,
                        response.errorText,
                        response.errorDetail
                    )
                )
            }
        })
    }

    private fun issueWebToken() {
        isInProgress.set(true)
        NXPAuth.issueWebToken(object : NXPAuth.EncryptForIdentityVerificationCallback {
            override fun onComplete(state: String, webToken: String) {
                isInProgress.set(false)
                // The pair is ordered (webToken, state), the reverse of the callback's parameter
                // order.
                iivRequestParameter.set(Pair(webToken, state))
            }

            override fun onFailure(error: NXPError) {
                isInProgress.set(false)
                this@NUITermsAgreementViewModel.error.set(
                    NUIError(
                        error.errorCode,error.errorText ?: "",error.errorDetail ?: ""
                    )
                )
            }
        })
    }

    // 토큰 갱신 없이 약관 동의를 요청한다
    fun agreeWithoutTokenUpdate() {
        CoroutineScope(Dispatchers.Main).launch {
            isInProgress.set(true)
            NXPTermsManager.getInstance().agreeTermsWithoutUpdateToyToken(
                signUpTermsList,
                object : NUILegacyListener {
                    override fun onResult(result: NXToyResult) {
                        isInProgress.set(false)
                        if (result.errorCode == AuthErrorCode.Success.value) {
                            // No token comes from this request, so the second value of the pair is
                            // null.
                            agreementResult.set(Pair(signUpTermsList, null))
                        } else {
                            error.set(
                                NUIError(
                                    result.errorCode,
                                    result.errorText,
                                    result.errorDetail
                                )
                            )
                        }
                    }
                })
        }
    }

    fun onCleared(){
        listOfRequiringConsent.get()?.forEach {
            it.onCleared()
        }
        // After clearing, validate sees no list and returns true.
        listOfRequiringConsent.set(null)
    }

    fun validate(onlyRequiredTerms: Boolean): Boolean {
        val consentTermsList = listOfRequiringConsent.get()?.let {
            if(onlyRequiredTerms){
                // optional 0 marks a required term, matching the "required" tag chosen in
                // createObservableTermsItem.
                it.filter { i -> i.optional == 0 }
            }else{
                it
            }
        } ?: emptyList()

        val invalidResult = false
        consentTermsList.forEach {
            // Returns false at the first unchecked term; for example, with required items
            // [checked, unchecked, checked] it stops at the second one.
            if (it.checked.not()) return invalidResult
        }
        return true
    }

    private fun needParentalIV(iivKey: String?): Boolean {
        // A non-blank iivKey means identity verification is already done, so no web token is
        // needed.
        if (iivKey.isNullOrBlank().not()) return false
        signUpTermsList.forEach {
            // A term counts only if its type mentions "parentaliv" and its isAgree is exactly 1.
            if (it.type?.contains("parentaliv") == true && it.isAgree == 1) {
                return true
            }
        }
        return false
    }

    override fun onCheckedChanged(item: NUIObservableTermsItem, isChecked: Boolean) {
        didAgreeAllRequiringTerms.set(validate(true))
    }

    override fun onClickSpannableText(link: String) {
        ToyLog.dd("onClickSpannableText:${link}")
        // ObservableField.set does not notify when the value is equal, so a repeated click on the
        // same link calls notifyChange to make observers react again.
        clickedLinkUrl.get().let {
            if(link == it) {
                clickedLinkUrl.notifyChange()
            }else{
                clickedLinkUrl.set(link)
            }

        }
    }

    override fun onClickTerms(termsID: Int) {
        ToyLog.dd("onClickTerms:${termsID}")
        // Same re-notify rule as for links, so clicking the same terms twice still reaches
        // observers.
        clickedTermsID.get().let {
            if(it == null || termsID != it){
                clickedTermsID.set(termsID)
            }else{
                clickedTermsID.notifyChange()
            }
        }
    }

    internal fun createObservableTermsItem(
        krLocaleContext: Context,
        country: NXPLocale.COUNTRY,
        terms: NXToyTerm
    ): NUIObservableTermsItem {
        var optionalTag = ""

        // Only Korea gets a "(required)" or "(optional)" tag; for every other country the tag
        // stays empty.
        when(country){
            NXPLocale.COUNTRY.Korea -> {
                if(terms.optional == 0) {
                    krLocaleContext.getString(R.string.npterms_required).also {
                        optionalTag = "($it)"
                    }
                }else{
                    krLocaleContext.getString(R.string.npterms_optional).also {
                        optionalTag = "($it)"
                    }
                }
            } else -> {
            // do nothing
            }
        }

        // A child starts checked only if its parent term in signupTermsMap has isAgree 1; for
        // example, pTermsID 5 with term 5 at isAgree 0 or absent gives false, while top-level
        // terms always start checked.
        val checked = if(terms.pTermsID > 0) {
            signupTermsMap.get(terms.pTermsID)?.isAgree == 1
        } else true

        return NUIObservableTermsItem(terms, ObservableBoolean(checked), optionalTag)
    }
}
