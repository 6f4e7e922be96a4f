/*
 * Builds the account-change screen of the account menu dialog and runs the provider switch that
 * starts from it. createView must run first, because it fills the lateinit fields (dialog,
 * activity, binding, localized context) and reads initialState from the dialog arguments, and
 * every other method depends on them. A tapped provider goes through changeAccount and
 * changeAccountWithProviderCode to the login view delegate, and every sign-in outcome comes back
 * through loginListener. Success may delete local credentials, send a log and show a confirmation;
 * failures go through handleSignInError to retries, popups or ARENA migration. Each finished path
 * ends in dispatchResult, which notifies the legacy listener and dismisses the dialog.
 */
package com.callalin.platform.ui.auth.accountmenu.implement

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import androidx.databinding.DataBindingUtil
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXPSignInResultType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuState
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuChangeView
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.base.NUINXLogDelegate
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.databinding.NuiAccountMenuChangeBinding
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

/**
 * One state of NUIAccountMenuDialog, which swaps between state objects; this one is replaced
 * through dialog.changeState when the user goes back.
 */
internal class NUIAccountMenuChangeState : NUIAccountMenuState {
    private lateinit var accountMenuDialog: NUIAccountMenuDialog
    private var listener: NUILegacyListener? = null
    private lateinit var binding: NuiAccountMenuChangeBinding
    /**
     * Stays GENERAL_STATE until the end of createView replaces it. It decides where back
     * navigation goes, whether local credentials are deleted and whether a link confirmation is
     * shown.
     */
    private var initialState = NUIAccountMenuDialog.AccountMenuInitialState.GENERAL_STATE
    internal lateinit var activity: Activity

    private lateinit var localizedContext: Context
    // Track the last tried provider code.
    // Passed to the ARENA migration dialog.
    private var lastTriedProviderCode: Int = 0

    /**
     * Reads membershipList from the dialog arguments again on every access, so it needs
     * accountMenuDialog set by createView. A missing list counts as empty and gives false.
     */
    internal val shouldSendNexonPlayNxLog: Boolean
        get() {
            val bundle = accountMenuDialog.arguments
            val membershipList: List<Int> = bundle.getIntegerArrayList("membershipList") ?: emptyList()
            return membershipList.contains(NXToyLoginType.LoginTypeNexonPlay.value)
        }

    /**
     * The system back key and the on-screen back button share onBackButtonPressed, so both return
     * to the same state.
     */
    override fun onBackPressed(dialog: NUIAccountMenuDialog) {
        onBackButtonPressed(dialog)
    }

    @SuppressLint("InflateParams")
    override fun createView(dialog: NUIAccountMenuDialog): View {
        this.accountMenuDialog = dialog
        // The dialog must be attached to an activity at this point; a null activity throws here.
        activity = dialog.activity!!
        this.listener = accountMenuDialog.toyResultListener
        val accountData = NXToySessionManager.getInstance().session.getType()
        val context = activity.applicationContext
        localizedContext = NUILocaleManager.localizedContext(context)
        // Inflated with no parent, which the InflateParams suppression covers; the dialog attaches
        // the returned root itself.
        binding = DataBindingUtil.inflate(dialog.supportLayoutInflater, R.layout.nui_account_menu_change, null, false)

        val bundle = accountMenuDialog.arguments
        val authenticationEnvironment = NXPService.authenticationEnvironment
        // GAMANIA never shows the title image and KRPC and TPA always do. Any other environment
        // follows the useNexonCI argument, which defaults to false when absent.
        val useTitleImage = when (authenticationEnvironment) {
            NXPAuthenticationEnvironment.GAMANIA -> false
            NXPAuthenticationEnvironment.KRPC,
            NXPAuthenticationEnvironment.TPA -> true
            else -> {
                bundle.getBoolean("useNexonCI", false)
            }
        }
        // A missing list becomes empty, so no provider buttons are built; Beanfun is removed
        // before the view sees the list, so it never gets a button.
        val membershipList = bundle.getIntegerArrayList("membershipList") ?: ArrayList()
        // Remove type that don't need to display to user from the membership list
        membershipList.remove(NXToyLoginType.LoginTypeBeanfun.value)
        // getInt yields 0 when the key is absent, so the view then gets 0 as the former login
        // type.
        val lastUsedLoginType = bundle.getInt("loginType")

        val root = binding.root as NUIAccountMenuChangeView
        root.setAccountDescription(accountData)
        root.setMembershipList(membershipList)
        root.formerLoginType = lastUsedLoginType
        root.updateMembershipUI(activity)
        // Every click this listener receives is either the back button or a provider button whose
        // tag carries the login type passed to changeAccount.
        root.setOnClickListener { v: View ->
            if (v.id == R.id.backBtn) {
                onBackButtonPressed(dialog)
                return@setOnClickListener
            }

            val loginType = v.tag
            changeAccount(loginType)
        }
        if (useTitleImage) {
            root.setTitleImageVisibility(View.VISIBLE)
        }

        // Terms and privacy links are wired only for ARENA; the listener opens the URL held in the
        // clicked view's tag.
        if (NXPAuthenticationEnvironment.ARENA == authenticationEnvironment) {
            root.setTermsAndPrivacyPolicy(onLinkButtonClickListener)
        }

        // Configure login history button based on environment
        when (authenticationEnvironment) {
            // GAMANIA hides the login history button; every other environment shows it,
            // right-aligned only when the app config enables that.
            NXPAuthenticationEnvironment.GAMANIA -> {
                root.setLoginHistoryButtonVisibility(View.GONE)
            }
            else -> {
                root.setLoginHistoryButtonVisibility(View.VISIBLE)

                // Check if right alignment is enabled in config
                val config = NXPApplicationConfigManager.getInstance()
                if (config.loginHistoryButtonRightAlignEnabled) {
                    root.setLoginHistoryButtonToRight()
                }

                root.setLoginHistoryClickListener {
                    accountMenuDialog.loginViewDelegate.showLoginHistoryDialog(activity)
                }
            }
        }

        // Read last, so a back press handled before this line still sees the default
        // GENERAL_STATE.
        val initialStateString = bundle.getString("initialState")
        initialState = NUIAccountMenuDialog.AccountMenuInitialState.fromString(initialStateString)

        return binding.root
    }

    /**
     * Needs binding, so it is valid only after createView has run.
     */
    override fun setCloseButtonClickListener(listener: View.OnClickListener) {
        (binding.root as NUIAccountMenuChangeView).setCloseButtonClickListener(listener)
    }

    /**
     * Goes back to the state the menu was opened from: PLAYNOW_STATE leads to the PlayNow state,
     * GAMANIA_STATE to the Gamania state, and any other value, including the default, to the
     * initial state.
     */
    private fun onBackButtonPressed(dialog: NUIAccountMenuDialog) {
        when (initialState) {
            NUIAccountMenuDialog.AccountMenuInitialState.PLAYNOW_STATE -> {
                dialog.changeState(NUIAccountMenuPlayNowState())
            }
            NUIAccountMenuDialog.AccountMenuInitialState.GAMANIA_STATE -> {
                dialog.changeState(NUIAccountMenuGamaniaState())
            }
            else -> {
                dialog.changeState(NUIAccountMenuInitialState())
            }
        }
    }

    /**
     * Converts the raw int code to an AuthErrorCode and picks one follow-up per group. Codes not
     * listed fall to the generic popup, which leaves the account menu open.
     */
    internal fun handleSignInError(activity: Activity, toyResult: NXToyResult) {
        val errorCode = AuthErrorCode.convertIntErrorCodeToEnumErrorCode(toyResult.errorCode)
        when (errorCode) {
            // errors handled by the SDK without additional processing.
            AuthErrorCode.NoActionRequired -> {
                ToyLog.dd("No action required. errorCode:${toyResult.errorCode}")
            }

            // errors handled by the SDK, but additional processing is required.
            // (It is determined that a sign-in call is necessary after the processing is completed.)
            AuthErrorCode.UsingNpsnUserNeedResolve,
            AuthErrorCode.InactiveAccount,
            AuthErrorCode.WithdrawalProcessingByTheUser,
            AuthErrorCode.NeedAuth,
            AuthErrorCode.ArenaAuthNeedEmailVerification -> {
                // The retry reports back to loginListener, so its outcome goes through the same
                // success or error handling, and a new error can land here again.
                signInWithPendingAuthenticationInfo(activity)
            }

            AuthErrorCode.NsrrsBlockIdentityVerification -> {
                showBannedUserPopup(activity, toyResult)
            }

            // Errors handled by the SDK, but additional processing is required.
            // (It is determined that a sign-in call is not necessary after the processing is completed.)
            AuthErrorCode.NsrrsCommonBlock -> {
                // The failure goes straight to the caller and the dialog closes without a popup.
                dispatchResult(toyResult)
            }

            // Migrate the legacy account to an ARENA account.
            AuthErrorCode.NeedToCreateArenaAccount -> {
                migrateLegacyToArenaAccount(toyResult)
            }

            // errors handled by the SDK, but additional processing is required.
            AuthErrorCode.AuthBannedUser,
            AuthErrorCode.NeedChannelingAgree -> {
                showErrorPopup(toyResult)
            }

            AuthErrorCode.ArenaAuthPasswordResetRequired -> {
                handleArenaPasswordResetError(activity)
            }

            AuthErrorCode.ArenaAuthReactivationRequired -> {
                handleArenaReactivationError(activity)
            }
            else -> {
                showErrorPopup(toyResult)
            }
        }
    }

    private fun showBannedUserPopup(activity: Activity, toyResult: NXToyResult) {
        accountMenuDialog.loginViewDelegate
            .showBannedUserPopup(activity, toyResult)
    }

    /**
     * A Linked result whose terms were not all agreed cannot stay signed in, so the user is signed
     * out and Success is dispatched. Every other result shows its code and text.
     */
    internal fun showErrorPopup(toyResult: NXToyResult) {
        // If all agreements cannot be completed, the user cannot be logged in.
        // To prevent a situation where the user cannot continue in this setting, sign out.
        if (toyResult is ToyLoginResult) {
            val result = toyResult.result
            val termsAgree = result.termsAgree
            val isLinked = NXPSignInResultType.Linked.value == result.loginResultType
            if (isLinked && !NXPTermsManager.getInstance().didCheckAllTerms(termsAgree)) {
                val dialog = NUIAlertDialog(activity)
                val msg = localizedContext.getString(R.string.npres_account_link_additional_terms_agreement_fail_message)
                dialog.setMessage(msg)
                dialog.setPositiveButton(localizedContext.getString(R.string.confirm)) {
                    // Confirm and cancel both sign out, so the alert cannot be left without ending
                    // the flow.
                    internalSignOutAndDispatch()
                }
                dialog.setOnCancelListener {
                    internalSignOutAndDispatch()
                }
                dialog.show()
                return
            }
        }

        val code = toyResult.errorCode
        val message = toyResult.errorText
        showErrorPopup(code, message)
    }

    private fun showErrorPopup(code: Int, messageOriginal: String) {
        // The code is appended in parentheses unless it is NotVerifiedKrpcUser; for example,
        // message "Failed" with code 123 shows "Failed(123)".
        val additionalDesc = if (code == AuthErrorCode.NotVerifiedKrpcUser.value) {
            ""
        } else {
            "($code)"
        }
        val dialog = NUIAlertDialog(activity)
        dialog.setMessage(messageOriginal + additionalDesc)
        // The popup only informs the user; the account menu stays open so another provider can be
        // tried.
        dialog.setPositiveButton(localizedContext.getString(R.string.confirm), null)
        dialog.show()
    }

    /**
     * After a Changed result the caller gets the result only once the user confirms or cancels
     * this alert.
     */
    internal fun showAccountChangeAlertDialog(loginResult: NXToyResult) {
        val confirmString = localizedContext.getString(R.string.confirm)
        val dialog = NUIAlertDialog(activity)
        dialog.setMessage(localizedContext.getString(R.string.npres_account_menu_desc_login_success))
        dialog.setPositiveButton(confirmString) {
            dispatchResult(loginResult)
        }
        dialog.setOnCancelListener {
            dispatchResult(loginResult)
        }
        dialog.show()
    }

    internal fun showAccountLinkAlertDialog(loginResult: NXToyResult) {
        // Only a menu opened from PlayNow confirms the link to the user; in other states the
        // result is dispatched at once.
        if (NUIAccountMenuDialog.AccountMenuInitialState.PLAYNOW_STATE == initialState) {
            val confirmStr = localizedContext.getString(R.string.confirm)
            val msg = localizedContext.getString(R.string.npres_nexon_account_link_completion_msg)
            val dialog = NUIAlertDialog(activity)
            dialog.setMessage(msg)
            dialog.setPositiveButton(confirmStr) {
                dispatchResult(loginResult)
            }
            dialog.setOnCancelListener {
                dispatchResult(loginResult)
            }
            dialog.show()
        } else {
            dispatchResult(loginResult)
        }
    }

    /**
     * Reset password opens the S-mode reset view, and only a failed reset shows a popup. Cancel
     * only closes this alert, so the menu stays open.
     */
    private fun handleArenaPasswordResetError(activity: Activity) {
        val dialog = NUIAlertDialog(activity)
        dialog.setMessage(localizedContext.getString(R.string.npres_auth_arena_password_reset_required_description))
        dialog.setPositiveButton(localizedContext.getString(R.string.npres_auth_arena_password_reset_required_reset_password)) {
            accountMenuDialog.loginViewDelegate
                .showResetPasswordViewForSModeUser(activity) { result ->
                    // Show error popup when password reset fails
                    if (result.errorCode != AuthErrorCode.Success.value) {
                        showErrorPopup(result)
                    }
                }
        }
        dialog.setNegativeButton(localizedContext.getString(R.string.npres_auth_arena_password_reset_required_cancel), null)
        dialog.show()
    }

    /**
     * Same flow as the password reset, but reactivation goes through the N-mode reset view.
     */
    private fun handleArenaReactivationError(activity: Activity) {
        val dialog = NUIAlertDialog(activity)
        dialog.setMessage(localizedContext.getString(R.string.npres_auth_arena_reactivation_required))
        dialog.setPositiveButton(localizedContext.getString(R.string.npres_auth_arena_reactivation_required_reactivate)) {
            accountMenuDialog.loginViewDelegate
                .showResetPasswordViewForNModeUser(activity) { result ->
                    // Show error popup when reactivation fails
                    if (result.errorCode != AuthErrorCode.Success.value) {
                        showErrorPopup(result)
                    }
                }
        }
        dialog.setNegativeButton(localizedContext.getString(R.string.npres_auth_arena_reactivation_required_cancel), null)
        dialog.show()
    }

    /**
     * Opens the tag URL in the delegate's web view with the ARENA terms-of-use title; it is only
     * attached in the ARENA environment.
     */
    private val onLinkButtonClickListener = View.OnClickListener { view: View ->
        // The view tag holds the URL to open; nothing is shown when it is empty.
        val tag = view.tag as? String ?: ""

        if (tag.isEmpty()) {
            return@OnClickListener
        }
        val titleForARENA = localizedContext.getString(R.string.npres_auth_arena_terms_of_use_link)
        val loginViewDelegate = accountMenuDialog.loginViewDelegate
        loginViewDelegate.showTermsAndPrivacyPolicyWeb(activity, tag, titleForARENA)
    }

    /**
     * Every sign-in attempt started here reports back through this lambda. Progress is hidden
     * first, then the handling runs on the main dispatcher, because it shows dialogs and touches
     * the activity.
     */
    private val loginListener: (NXToyResult) -> Unit = { loginResult: NXToyResult ->
        accountMenuDialog.hideProgress()
        MainScope().launch {
            val errorCode = loginResult.errorCode
            if (errorCode == NXToyErrorCode.SUCCESS.code) {
                // A success is treated as a ToyLoginResult so that its loginResultType can be read
                // below.
                val toyLoginResult = loginResult as ToyLoginResult
                // Runs before any dialog or dispatch; it does something only when the menu was
                // opened from PlayNow.
                deleteLocalCredential(activity)

                // send sign-in success NXLog for Nexon Play
                if (shouldSendNexonPlayNxLog) {
                    val nxLogDelegate = NUINXLogDelegate.nxLogDelegate
                    if (nxLogDelegate != null) {
                        val extraParams = mapOf("targettoyserviceid" to NXPApplicationConfigManager.getInstance().serviceId)
                        // If JSON conversion returns null, the log still gets an empty object.
                        nxLogDelegate.sendNXLog("TOY_NXPlay_Login_Success", NXPJsonUtil.toJsonString(extraParams) ?: "{}")
                    }
                }

                // The activity is no longer available, so the result is dispatched directly.
                if (!isActivityAvailable(activity)) {
                    dispatchResult(toyLoginResult)
                    return@launch
                }

                // Changed and Linked each get a confirmation path; any other result type is
                // delivered at once.
                val loginResultType = toyLoginResult.result.loginResultType
                if (loginResultType == NXPSignInResultType.Changed.value) {
                    showAccountChangeAlertDialog(toyLoginResult)
                } else if (loginResultType == NXPSignInResultType.Linked.value) {
                    showAccountLinkAlertDialog(toyLoginResult)
                } else {
                    dispatchResult(toyLoginResult)
                }
            } else {
                handleSignInError(activity, loginResult)
            }
        }
    }

    /**
     * Used when terms stay incomplete after a link. Whatever the sign-out returns, the caller
     * receives Success with empty strings and only the original requestTag.
     */
    private fun internalSignOutAndDispatch() {
        accountMenuDialog.loginViewDelegate.internalSignOut(object : NUILegacyListener {
            override fun onResult(toyResult: NXToyResult) {
                // In the case of signOut, the result is dispatched as a successfully completed result as AuthErrorCode.Success regardless of the final result.
                dispatchResult(NXToyResult(AuthErrorCode.Success.value, "", "", toyResult.requestTag))
            }
        })
    }

    /**
     * Ends the menu flow. The dialog is dismissed even when no listener was set.
     */
    internal fun dispatchResult(loginResult: NXToyResult) {
        listener?.onResult(loginResult)
        accountMenuDialog.dismiss()
    }

    private fun signInWithPendingAuthenticationInfo(activity: Activity) {
        // show progress bar
        accountMenuDialog.showProgress()
        accountMenuDialog.loginViewDelegate.signInWithPendingAuthenticationInfo(activity, loginListener)
    }

    /**
     * A result of another type is only logged; no popup is shown and the menu stays open.
     */
    private fun migrateLegacyToArenaAccount(toyResult: NXToyResult) {
        if (toyResult !is ToyLoginResult) {
            ToyLog.e(Authentication.SHOW_ACCOUNT_MENU, "[AccountMenuSelector] signInResult type is unexpected. resultClass:${toyResult.javaClass.name}")
            return
        }

        // Show the ARENA ID migration dialog.
        accountMenuDialog.loginViewDelegate.showArenaMigrationDialog(
            activity,
            toyResult,
            lastTriedProviderCode,
            { changeAccountWithProviderCode(NXToyLoginType.LoginTypeNXArena.value) },
            { errorCode, errorMessage -> showErrorPopup(errorCode, errorMessage) }
        )
    }

    /**
     * Entry point for provider buttons. The tag is cast to Int as the login type, and a null tag
     * is logged and ignored.
     */
    private fun changeAccount(tag: Any?) {
        if (tag == null) {
            ToyLog.e(Authentication.SHOW_ACCOUNT_MENU, "loginType Tag is null")
            return
        }
        val loginType = tag as Int

        // NXLog - TOY_NXPlay_Login_AuthType_Select
        if (NXToyLoginType.isValidLoginType(loginType) && shouldSendNexonPlayNxLog) {
            val nxLogDelegate = NUINXLogDelegate.nxLogDelegate
            if (nxLogDelegate != null) {
                val extraParams = mapOf(
                    "targettoyserviceid" to NXPApplicationConfigManager.getInstance().serviceId,
                    "toyaccesstype" to "accountsetting",
                    "memtype" to loginType.toString()
                )
                nxLogDelegate.sendNXLog("TOY_NXPlay_Login_AuthType_Select", NXPJsonUtil.toJsonString(extraParams) ?: "{}")
            }
        }

        changeAccountWithProviderCode(loginType)
    }

    /**
     * Shows progress, which loginListener hides again, and records the provider before the call so
     * that a later NeedToCreateArenaAccount error can pass it to the migration dialog.
     */
    protected fun changeAccountWithProviderCode(providerCode: Int) {
        accountMenuDialog.showProgress()
        lastTriedProviderCode = providerCode
        accountMenuDialog.loginViewDelegate.changeAccount(activity, providerCode, loginListener)
    }

    /**
     * Deletes the locally stored credential information.
     * It is only executed when the account menu was opened from the PlayNow state.
     */
    internal fun deleteLocalCredential(activity: Activity) {
        if (NUIAccountMenuDialog.AccountMenuInitialState.PLAYNOW_STATE == initialState) {
            accountMenuDialog.loginViewDelegate.deleteLocalCredential(activity)
        }
    }

    /**
     * False for a null, finishing or destroyed activity; true only when none of these holds.
     */
    internal fun isActivityAvailable(activity: Activity?): Boolean {
        if (activity == null) return false
        val isFinishing = activity.isFinishing
        val isDestroyed = activity.isDestroyed
        return !isFinishing && !isDestroyed
    }

    /**
     * Rebuilds the provider buttons with the new context after a configuration change. It needs
     * binding, so createView must already have run.
     */
    fun onConfigurationChanged(context: Context) {
        val root = binding.root as NUIAccountMenuChangeView
        root.updateMembershipUI(context)
    }
}
