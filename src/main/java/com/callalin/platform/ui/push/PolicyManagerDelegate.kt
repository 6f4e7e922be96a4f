package com.callalin.platform.ui.push

import android.app.Activity
import android.content.Context
import com.callalin.core.push.NXPPolicy
import com.callalin.core.session.model.NXToyTerm

/**
 * Policy operations used by the push menu; results always come back through listener callbacks.
 */
interface PolicyManagerDelegate {

    fun getPolicyStatus(signUpTermsList: List<NXToyTerm>, policy: NXPPolicy): Int

    /**
     * The listener receives a signup status and a result string once the permission flow ends.
     */
    fun getPhoneNumberAfterGrantPermission(
        activity: Activity,
        listener: (
            signupStatus: NUIPushManager.SignupStatus,
            result: String
        ) -> Unit
    )

    /**
     * Picks, from the login terms, the terms that apply to the given phone-number policy.
     */
    fun getPolicyTermsListFromLoginTermsList(
        loginTermsList: List<NXToyTerm>,
        phoneNumberPolicy: NXPPolicy
    ): List<NXToyTerm>

    fun showPermissionNoticeDialog(activity: Activity, listener: (Boolean) -> Unit)

    /**
     * The listener gets categories keyed by name, together with the raw JSON they came from.
     */
    fun getPolicyListV2(
        context: Context,
        listener: (resultCategories: Map<String, List<NUIPushPolicies.Data.Category>>, resultJson: String) -> Unit
    )

    fun putPhoneNumberPolicy(
        phoneNumber: String, listener: (
            status: NUIPushManager.PolicyStatus,
            isListSrl: String,
            errorCode: Int,
            errorMessage: String
        ) -> Unit
    )

    /**
     * Delete callbacks use nullable fields, unlike the put callbacks, so listeners must handle
     * null values.
     */
    fun deletePhoneNumberPolicy(
        phoneNumber: String,
        listener: (
            status: NUIPushManager.PolicyStatus,
            isListSrl: String?,
            category: String?,
            errorMessage: String?
        ) -> Unit
    )

    fun putEmailPolicy(
        email: String, listener: (
            status: NUIPushManager.PolicyStatus,
            isListSrl: String,
            errorCode: Int,
            errorMessage: String
        ) -> Unit
    )

    fun deleteEmailPolicy(
        email: String,
        listener: (
            status: NUIPushManager.PolicyStatus,
            isListSrl: String?,
            category: String?,
            errorMessage: String?
        ) -> Unit
    )

    fun setPushPolicy(
        context: Context,
        pushPolicies: NUIPushPolicies,
        listener: (Boolean) -> Unit
    )
}
