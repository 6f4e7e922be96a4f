/*
 * Wraps another NXPTerms by delegation, replacing only the two dialog-showing methods and
 * forwarding every other member to terms. Each replaced method hands a dialog a JSON round-trip
 * copy of the terms, so the dialog edits the copy rather than the caller's list. On completion the
 * agreement flags are copied back onto the caller's NXToyTerm objects by termID, and the listener
 * gets a fresh result. On failure the listener gets a result carrying the dialog's error code,
 * message and detail.
 */
package com.callalin.platform.ui.auth.terms.impl

import android.app.Activity
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.auth.terms.interfaces.NXPTerms
import com.callalin.platform.ui.auth.terms.view.NUIRichContentTermsAgreementDialog
import com.callalin.platform.ui.auth.terms.view.NUITermsOfPolicyDialog
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.model.NUIError
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult

internal class NUIGDPRTerms(private val terms: NXPTerms) : NXPTerms by terms {

    override fun show(
        activity: Activity,
        termsList: List<NXToyTerm>,
        isCanceledConfirm: Boolean,
        ticket: String?,
        listener: NUILegacyListener?,
        updateCallback: NXPTerms.NXPUpdateNpTokenCallback?
    ) {
        // The dialog works on a JSON deep copy of the terms
        val copiedTermsList = NXPJsonUtil.fromObject<List<NXToyTerm>>(NXPJsonUtil.toJsonString(termsList) ?: "[]") ?: emptyList()

        val dialog = NUIRichContentTermsAgreementDialog.newInstance(
            activity = activity,
            termsList = copiedTermsList,
            alertWhenCancel = isCanceledConfirm,
            ticket = ticket
        )

        dialog.callback = object : NUIRichContentTermsAgreementDialog.Callback {
            override fun onComplete(agreedTermsList: List<NXToyTerm>, accessToken: String?) {
                // A returned access token goes to updateCallback before the agreement flags are
                // written back and before the listener is told.
                accessToken?.let {
                    updateCallback?.onUpdate(it)
                }

                updateAgreementState(termsList, agreedTermsList.associateBy { it.termID })

                val result = NXToyAgreeTermResult()
                listener?.onResult(result)
            }

            override fun onFailure(error: NUIError) {
                listener?.onResult(NXToyAgreeTermResult().apply {
                    this.errorCode = error.code
                    this.errorText = error.message
                    this.errorDetail = error.detail
                })
            }
        }

        dialog.showDialog(activity, "NUIRichContentTermsAgreementDialog")
    }

    /**
     * Terms whose termID is absent from the map keep their flag, and if the dialog returned
     * duplicate IDs, associateBy keeps the last one. For example, original [1:false, 2:false] with
     * map {1:true} ends as [1:true, 2:false].
     */
    private fun updateAgreementState(originalList: List<NXToyTerm>, updatedTermsMap: Map<Int, NXToyTerm>) {
        originalList.forEach { term ->
            updatedTermsMap[term.termID]?.let {
                term.isAgree = it.isAgree
            }
        }
    }

    override fun showTermsAgreementDialogForPolicy(
        activity: Activity,
        policyTermsList: List<NXToyTerm>,
        signUpTermsList: List<NXToyTerm>,
        listener: NUILegacyListener?
    ) {
        // The dialog works on a JSON deep copy of the sign-up terms
        val copiedSignUpTermsList = NXPJsonUtil.fromObject<List<NXToyTerm>>(NXPJsonUtil.toJsonString(signUpTermsList) ?: "[]") ?: emptyList()
        // Kept under a different name because onComplete's parameter signUpTermsList shadows the
        // method parameter inside the callback.
        val originalSignUpTermsList = signUpTermsList

        // Picks, in policyTermsList order, the copied sign-up terms whose termID appears there,
        // and drops policy IDs with no sign-up match. The picked items are the same objects as in
        // copiedSignUpTermsList, so a change the dialog makes through one list is seen through the
        // other.
        val selectedTermsList = copiedSignUpTermsList.associateBy { it.termID }.let { map ->
            policyTermsList.mapNotNull { map[it.termID] }
        }

        val dialog = NUITermsOfPolicyDialog.newInstance(
            activity = activity,
            signupTermsList = copiedSignUpTermsList,
            termsOfPolicyList = selectedTermsList
        )

        dialog.callback = object : NUITermsOfPolicyDialog.Callback {
            // Agreement flags from the returned list are written back onto the caller's
            // original sign-up terms, matched by termID.
            override fun onComplete(signUpTermsList: List<NXToyTerm>) {
                updateAgreementState(originalSignUpTermsList, signUpTermsList.associateBy { it.termID })
                val result = NXToyResult()
                listener?.onResult(result)
            }

            override fun onFailure(error: NUIError) {
                listener?.onResult(NXToyResult().apply {
                    this.errorCode = error.code
                    this.errorText = error.message
                    this.errorDetail = error.detail
                })
            }
        }

        dialog.showDialog(activity, "NUITermsOfPolicyDialog")
    }
}
