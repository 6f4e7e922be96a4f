package com.callalin.platform.ui.push

import android.app.Activity
import android.content.Context
import com.callalin.core.push.NXPPolicy
import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.ui.model.NUIError

/**
 * Policy operations used by the push menu; results always come back through listener callbacks.
 */
interface PolicyManagerDelegate {

    fun getPolicyStatus(signUpTermsList: List<@JvmSuppressWildcards NXToyTerm>, policy: NXPPolicy): Int

    /**
     * The listener receives the error (code 0 on success) and the phone number once the
     * permission flow ends.
     */
    fun getPhoneNumberAfterGrantPermission(
        activity: Activity,
        listener: (
            error: NUIError,
            phoneNumber: String
        ) -> Unit
    )

    /**
     * Picks, from the login terms, the terms that apply to the given phone-number policy.
     */
    fun getPolicyTermsListFromLoginTermsList(
        loginTermsList: List<@JvmSuppressWildcards NXToyTerm>,
        phoneNumberPolicy: NXPPolicy?
    ): List<NXToyTerm>

    fun showPermissionNoticeDialog(activity: Activity, listener: (NUIError?) -> Unit)

    /**
     * The listener gets the request's error (code 0 on success) and the policies found.
     */
    fun getPolicyListV2(
        context: Context,
        listener: (error: NUIError, policyList: List<NXPPolicy>) -> Unit
    )

    fun putPhoneNumberPolicy(
        phoneNumber: String, listener: (
            error: NUIError,
            isSubscription: Int,
            isAgreeToast: Int,
            isDisagreeToast: Int
        ) -> Unit
    )

    fun deletePhoneNumberPolicy(
        phoneNumber: String,
        listener: (
            error: NUIError,
            isSubscription: Int,
            isAgreeToast: Int,
            isDisagreeToast: Int
        ) -> Unit
    )

    fun putEmailPolicy(
        email: String, listener: (
            error: NUIError,
            isSubscription: Int,
            isAgreeToast: Int,
            isDisagreeToast: Int
        ) -> Unit
    )

    fun deleteEmailPolicy(
        email: String,
        listener: (
            error: NUIError,
            isSubscription: Int,
            isAgreeToast: Int,
            isDisagreeToast: Int
        ) -> Unit
    )

    fun setPushPolicy(
        context: Context,
        pushPolicies: NUIPushPolicies?,
        listener: ((NUIError) -> Unit)?
    )
}
