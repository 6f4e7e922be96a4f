/*
 * Declares the operations a login screen hands off: signing in, switching accounts, signing out,
 * dialogs, password reset and clearing stored credentials. Methods that show UI take an Activity,
 * and login flows report back through a LoginListener.
 */
package com.callalin.platform.ui.auth.delegate

import android.app.Activity
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener

interface NUILoginViewDelegate {

    fun loginWithType(activity: Activity, providerCode: Int, loginListener: LoginListener)

    fun changeAccount(activity: Activity, providerCode: Int, loginListener: LoginListener)

    fun signOut(activity: Activity, listener: NUILegacyListener)

    /**
     * Unlike signOut, it takes no Activity, so it can be called when no screen is at hand.
     */
    fun internalSignOut(listener: NUILegacyListener)

    fun showTermsAndPrivacyPolicyWeb(activity: Activity, clickedText: String, termsLinkText: String)

    fun showLoginHistoryDialog(activity: Activity)

    fun signInWithPendingAuthenticationInfo(activity: Activity, loginListener: LoginListener)

    /**
     * Takes neither a listener nor a callback, so the caller gets no result back from this call.
     */
    fun disconnectAuthProvider(initialProviderCode: Int)

    fun deleteLocalCredential(activity: Activity)

    fun deleteGuestUserId()

    /**
     * Exactly one of the two callbacks is expected, depending on how the dialog ends; the failure
     * callback gets the error code and message.
     */
    fun showArenaMigrationDialog(
        activity: Activity,
        result: NXToyResult,
        lastTriedProviderCode: Int,
        successCallback: () -> Unit,
        failCallback: (errorCode: Int, errorMessage: String) -> Unit
    )

    fun showResetPasswordViewForNModeUser(activity: Activity, loginListener: LoginListener)

    fun showResetPasswordViewForSModeUser(activity: Activity, loginListener: LoginListener)

    fun showBannedUserPopup(activity: Activity, result: NXToyResult)
}
