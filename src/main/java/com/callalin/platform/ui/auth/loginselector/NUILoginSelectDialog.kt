/*
 * Offers sign-in providers in a dialog, runs the chosen sign-in through a delegate and reports one
 * result to a listener before closing. newInstance puts the provider list, former login type and
 * title flag in the arguments bundle and sets the delegate and listener as plain fields.
 * createView builds the selection view from those arguments, and onViewCreated starts sign-in at
 * once when exactly one provider is offered. A button click goes through onClick to
 * signInWithProviderCode, which hands loginListener to the delegate. loginListener either reports
 * success or restores the list and sends the error to handleSignInError, which retries, shows a
 * popup, reports, or dismisses.
 */
package com.callalin.platform.ui.auth.loginselector

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.auth.loginselector.view.NUILoginSelectView
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.base.NUINXLogDelegate
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.databinding.NuiLoginSelectViewLightBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

/**
 * Serves as its own progress view and as the click listener for the provider buttons of the
 * selection view.
 */
class NUILoginSelectDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar>, NUILoginSelectView.NUILoginButtonClickListener {

    /**
     * Set just before each delegate login call and passed to the Arena migration dialog, so that
     * dialog learns which provider was last tried; it stays 0 until the first attempt.
     */
    private var lastTriedProviderCode = 0
    /**
     * Both lateinit fields are assigned only in newInstance, so a fragment the system rebuilds
     * through the no-arg constructor has neither, which onViewCreated checks.
     */
    private lateinit var loginViewDelegate: NUILoginViewDelegate
    private lateinit var resultListener: NUILegacyListener

    // When exactly one membership is offered, its code is used to sign in directly; otherwise -1.
    private val providedProviderCode: Int by lazy { arguments?.getIntegerArrayList(KEY_MEMBERSHIP_INFO).orEmpty().let { if (it.size == 1) it[0] else -1 } }

    /**
     * Fills the parent and starts hidden; the binding adds it over the selection layout when the
     * binding is first used.
     */
    override val progressView: NUIProgressBar by lazy { NUIProgressBar(this.activity).apply { this.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT); this.visibility = View.GONE } }

    /**
     * Inflated once, on first access; later code casts its root to NUILoginSelectView.
     */
    private val binding by lazy { NuiLoginSelectViewLightBinding.inflate(LayoutInflater.from(activity), null, false).apply { (root as ViewGroup).addView(progressView) } }

    /**
     * For example, a list of [5] makes this true, while [] or [3, 5] leave the code at -1 and make
     * it false.
     */
    private val isSingleProviderProvided: Boolean get() = providedProviderCode != -1
    /**
     * Reads the arguments on each call; it gates the two NX log events, so they are sent only when
     * the offered list includes the NexonPlay login type.
     */
    internal val shouldSendNexonPlayNxLog: Boolean get() = arguments.getIntegerArrayList(KEY_MEMBERSHIP_INFO).orEmpty().contains(NXToyLoginType.LoginTypeNexonPlay.value)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A dialog recreated by the system has no delegate or listener to report to, so it closes.
        if (!::loginViewDelegate.isInitialized || !::resultListener.isInitialized) {
            dismiss()
            return
        }

        // With a single provider the list is skipped and sign-in starts at once; an invalid code
        // only logs and leaves the list showing.
        if (isSingleProviderProvided) {
            signInWithProviderCode(providedProviderCode)
        }
    }

    override fun onResume() {
        super.onResume()
        // Gives the activity window local focus in touch mode on each resume.
        activity.window.setLocalFocus(true, true)
    }

    override fun onBackPressed() {
        // While progress shows, back does nothing, so a running sign-in is not also reported as
        // cancelled.
        if (isShowingProgress()) {
            return
        }

        NUILocaleManager.localizedContext(applicationContext).run {
            val message = getString(R.string.npres_logincancel)
            // Reports a user-cancel result whose localized message fills both text fields;
            // dispatchSignInResult dismisses before super.onBackPressed runs.
            dispatchSignInResult(ToyLoginResult(NXToyErrorCode.LOGIN_USER_CANCELED.code, message, message, NXToyRequestTag.Login.value))
        }

        super.onBackPressed()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        with(arguments) {
            val useMembershipInfo = getIntegerArrayList(KEY_MEMBERSHIP_INFO).orEmpty()
            val formerLoginType = getInt(KEY_FORMER_LOGIN_TYPE)
            val authenticationEnvironment = NXPService.authenticationEnvironment
            // The environment overrides the stored flag: GAMANIA never uses the CI title image,
            // TPA and KRPC always do, and any other environment uses the argument, which
            // newInstance defaults to true.
            val useNexonCI = when (authenticationEnvironment) {
                NXPAuthenticationEnvironment.GAMANIA -> false
                NXPAuthenticationEnvironment.TPA, NXPAuthenticationEnvironment.KRPC -> true
                else -> getBoolean(KEY_USE_NEXON_CI)
            }

            return (binding.root as NUILoginSelectView).apply {
                // The CI branch swaps the text title for the title image; otherwise the localized
                // login title is set as text.
                if (useNexonCI) {
                    this.setTitleTextVisibility(View.GONE)
                    this.setTitleImageVisibility(View.VISIBLE)
                } else {
                    NUILocaleManager.localizedContext(applicationContext).run {
                        this@apply.setTitleText(getString(R.string.nplogin_login))
                    }
                }
                NUILocaleManager.localizedContext(applicationContext).run {
                    this@apply.setDescriptionText(getString((R.string.np_login_guide_msg)))
                }
                // updateMembershipUI runs here after the list and former type are set, and again
                // on each configuration change.
                this.setMembershipList(useMembershipInfo)
                this.formerLoginType = formerLoginType
                this.updateMembershipUI(activity)
                // The terms and privacy links are wired only in the ARENA environment.
                if (NXPAuthenticationEnvironment.ARENA == authenticationEnvironment) {
                    this.setTermsAndPrivacyPolicy(termsAndPrivacyPolicyLinkButtonClickListener)
                }
                this.setOnLoginButtonClickListener(this@NUILoginSelectDialog)
                // The close button goes through onBackPressed, so it also reports a cancel result
                // and is ignored while progress shows.
                this.setOnCloseButtonClickListener { this@NUILoginSelectDialog.onBackPressed() }
                // GAMANIA hides the history button; elsewhere it is shown, right-aligned when the
                // app config asks, and opens the delegate's history dialog.
                if (NXPAuthenticationEnvironment.GAMANIA == authenticationEnvironment) {
                    this.setLoginHistoryButtonVisibility(View.GONE)
                } else {
                    this.setLoginHistoryButtonVisibility(View.VISIBLE)
                    if (NXPApplicationConfigManager.getInstance().loginHistoryButtonRightAlignEnabled) {
                        this.setLoginHistoryButtonToRight()
                    }
                    this.setOnHistoryRequestClickListener(loginHistoryClickListener)
                }
            }
        }
    }

    /**
     * The listener properties are built with the fragment but read loginViewDelegate only when
     * clicked, after newInstance has set it.
     */
    private val loginHistoryClickListener: View.OnClickListener = View.OnClickListener {
        loginViewDelegate.showLoginHistoryDialog(activity)
    }

    private val termsAndPrivacyPolicyLinkButtonClickListener: View.OnClickListener = View.OnClickListener {
        // The privacy URL comes from the clicked view's tag; a tag that is missing, not a String,
        // or empty makes the click do nothing.
        val privacyPolicyUrl = it.tag as? String ?: ""
        if (privacyPolicyUrl.isEmpty()) return@OnClickListener
        val toyTermsAndPrivacyPolicyUrl = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_terms_of_use_link)
        loginViewDelegate.showTermsAndPrivacyPolicyWeb(activity, privacyPolicyUrl, toyTermsAndPrivacyPolicyUrl)
    }

    private fun signInWithProviderCode(providerCode: Int) {
        // An invalid code returns before progress is shown, so the list stays usable.
        if (!NXToyLoginType.isValidLoginType(providerCode)) {
            ToyLog.d(Authentication.AUTHENTICATION, "login type is invalid!! loginType:$providerCode")
            return
        }

        showProgress()

        // Hides the list while the attempt runs; loginListener shows it again on failure.
        with(binding.root) {
            (this as NUILoginSelectView).setLoginSelectLayoutVisibility(View.GONE)
        }

        lastTriedProviderCode = providerCode
        loginViewDelegate.loginWithType(activity, providerCode, loginListener)
    }

    /**
     * Used for errors that need more authentication: progress shows again and the same
     * loginListener gets the result.
     */
    private fun signInWithPendingAuthenticationInfo(activity: Activity) {
        showProgress()

        loginViewDelegate.signInWithPendingAuthenticationInfo(activity, loginListener)
    }

    /**
     * Hides progress first, then handles the result in a coroutine on the main thread.
     */
    private val loginListener: (NXToyResult) -> Unit = { loginResult ->
        hideProgress()

        MainScope().launch {
            // On success the optional NX log is sent, with "{}" used when serialization yields
            // null, and the result is reported and the dialog closed.
            if (loginResult.errorCode == NXToyErrorCode.SUCCESS.code) {
                if (shouldSendNexonPlayNxLog) {
                    NUINXLogDelegate.nxLogDelegate?.sendNXLog(
                            "TOY_NXPlay_Login_Success", NXPJsonUtil.toJsonString(mapOf(
                            "targettoyserviceid" to NXPApplicationConfigManager.getInstance().serviceId
                    )) ?: "{}")
                }

                dispatchSignInResult(loginResult)
                return@launch
            }

            val activity = activity
            val dialogFragment = view
            val loginSelectView = (binding.root as? NUILoginSelectView)
            // If the activity, the view or the selection view is gone, it falls back to
            // onBackPressed, which now reports a user cancel because progress is already hidden.
            if (activity == null || dialogFragment == null || loginSelectView == null) {
                onBackPressed()
                return@launch
            }

            // Restores the dialog and the list before handling the error, so a failed attempt
            // leaves the user able to choose again.
            dialogFragment.visibility = View.VISIBLE
            loginSelectView.setLoginSelectLayoutVisibility(View.VISIBLE)

            handleSignInError(activity, loginResult)
        }
    }

    private fun showErrorPopup(activity: Activity, result: NXToyResult) {
        val errorCode = result.errorCode
        val errorMessage = result.errorText
        showErrorPopup(activity, errorCode, errorMessage)
    }

    private fun showErrorPopup(activity: Activity, errorCode: Int, errorMessage: String) {
        // The code is appended except for NotVerifiedKrpcUser: the message "Failed" with code 123
        // shows "Failed(123)".
        val fullErrorMessage = if (errorCode == AuthErrorCode.NotVerifiedKrpcUser.value) errorMessage else "$errorMessage($errorCode)"

        NUIAlertDialog(activity).apply {
            this.setMessage(fullErrorMessage)
            // Both confirming and cancelling go to handleSingleProvider, so with several providers
            // the dialog stays open for another choice.
            this.setPositiveButton(NUILocaleManager.localizedContext(applicationContext).getString(R.string.confirm)) { handleSingleProvider(errorCode, errorMessage) }
            this.setOnCancelListener { handleSingleProvider(errorCode, errorMessage) }
            this.show()
        }
    }

    /**
     * Only in single-provider mode is the error reported and the dialog closed, since no list
     * would be left to choose from.
     */
    private fun handleSingleProvider(errorCode: Int, errorMessage: String) {
        if (isSingleProviderProvided) {
            dispatchSignInResult(ToyLoginResult(errorCode, errorMessage, errorMessage, NXToyRequestTag.Login.value))
        }
    }

    /**
     * Every reported result goes through here: the listener is called first, then the dialog is
     * dismissed.
     */
    internal fun dispatchSignInResult(result: NXToyResult) {
        resultListener.onResult(result)
        dismiss()
    }

    internal fun handleSignInError(activity: Activity, toyResult: NXToyResult) {
        // Maps the integer code to an AuthErrorCode and picks the handling from it; unmatched
        // codes show a generic error popup.
        val authErrorCode = AuthErrorCode.convertIntErrorCodeToEnumErrorCode(toyResult.errorCode)
        when (authErrorCode) {
            // Only logs; in single-provider mode the dialog closes without reporting any result to
            // the listener.
            AuthErrorCode.NoActionRequired -> {
                ToyLog.dd("No action required. errorCode:${toyResult.errorCode}")

                if (isSingleProviderProvided) {
                    dismiss()
                }
            }
            // These codes retry through signInWithPendingAuthenticationInfo rather than showing an
            // error.
            AuthErrorCode.NeedAuth, AuthErrorCode.WithdrawalProcessingByTheUser, AuthErrorCode.UsingNpsnUserNeedResolve, AuthErrorCode.ArenaAuthNeedEmailVerification, AuthErrorCode.InactiveAccount -> {
                signInWithPendingAuthenticationInfo(activity)
            }
            // This block is reported to the listener as is, which also closes the dialog.
            AuthErrorCode.NsrrsCommonBlock -> dispatchSignInResult(toyResult)
            // The delegate shows the banned popup; in single-provider mode the dialog then closes
            // without reporting a result.
            AuthErrorCode.NsrrsBlockIdentityVerification -> {
                showBannedUserPopup(activity, toyResult)

                if (isSingleProviderProvided) {
                    dismiss()
                }
            }
            AuthErrorCode.NeedChannelingAgree, AuthErrorCode.AuthBannedUser -> showErrorPopup(activity, toyResult)
            // On success the migration callback signs in again with the Arena login type; on
            // failure its code and message go to the error popup.
            AuthErrorCode.NeedToCreateArenaAccount -> migrateLegacyToArenaAccount(toyResult)
            AuthErrorCode.ArenaAuthPasswordResetRequired -> handleArenaPasswordResetError(activity = activity)
            AuthErrorCode.ArenaAuthReactivationRequired -> handleArenaReactivationError(activity = activity)
            else -> showErrorPopup(activity, toyResult)
        }
    }

    private fun showBannedUserPopup(activity: Activity, result: NXToyResult) {
        loginViewDelegate.showBannedUserPopup(activity, result)
    }

    private fun migrateLegacyToArenaAccount(result: NXToyResult) {
        loginViewDelegate.showArenaMigrationDialog(activity, result, lastTriedProviderCode, { signInWithProviderCode(NXToyLoginType.LoginTypeNXArena.value) }, failCallback = { errorCode, errorMessage -> showErrorPopup(activity, errorCode, errorMessage) })
    }

    /**
     * The confirm button opens the S-mode password reset view and shows an error popup for any
     * non-success result; the cancel button has no action attached.
     */
    private fun handleArenaPasswordResetError(activity: Activity) {
        NUIAlertDialog(activity).apply {
            this.setMessage(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_password_reset_required_description))
            this.setPositiveButton(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_password_reset_required_reset_password)) {
                loginViewDelegate.showResetPasswordViewForSModeUser(activity) { if (it.errorCode != AuthErrorCode.Success.value) showErrorPopup(activity, it) }
            }
            this.setNegativeButton(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_password_reset_required_cancel), null)
        }.show()
    }

    /**
     * Same shape as the password reset prompt, but it opens the N-mode reset view for
     * reactivation.
     */
    private fun handleArenaReactivationError(activity: Activity) {
        NUIAlertDialog(activity).apply {
            this.setMessage(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_reactivation_required))
            this.setPositiveButton(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_reactivation_required_reactivate)) {
                loginViewDelegate.showResetPasswordViewForNModeUser(activity) { if (it.errorCode != AuthErrorCode.Success.value) showErrorPopup(activity, it) }
            }
            this.setNegativeButton(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_reactivation_required_cancel), null)
        }.show()
    }

    /**
     * Called with the clicked button's tag; a click while progress shows is only logged.
     */
    override fun onClick(tag: String) {
        if (isShowingProgress()) {
            ToyLog.d(Authentication.AUTHENTICATION, "Another Login operation is in progress..")
            return
        }

        // A non-numeric tag becomes the not-logged-in type and then goes through the same validity
        // check in signInWithProviderCode.
        val loginType = try {
            tag.toInt()
        } catch (e: Exception) {
            ToyLog.d(Authentication.AUTHENTICATION, "tag is not number type. exception:$e")
            NXToyLoginType.LoginTypeNotLogined.value
        }

        // The selection log is sent only for a valid type and only when the NexonPlay type is
        // among the offered providers.
        if (NXToyLoginType.isValidLoginType(loginType) && shouldSendNexonPlayNxLog) {
            NUINXLogDelegate.nxLogDelegate?.sendNXLog(
                "TOY_NXPlay_Login_AuthType_Select", NXPJsonUtil.toJsonString(mapOf(
                    "targettoyserviceid" to NXPApplicationConfigManager.getInstance().serviceId,
                    "toyaccesstype" to "login",
                    "memtype" to loginType.toString()
                )) ?: "{}"
            )
        }

        signInWithProviderCode(loginType)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Rebuilds the membership UI for the new configuration.
        binding.root.run {
            (this as NUILoginSelectView).updateMembershipUI(activity)
        }
    }
    companion object {
        const val TAG = "NUILoginSelectDialog"
        internal const val KEY_MEMBERSHIP_INFO = "useMembershipInfo"
        internal const val KEY_FORMER_LOGIN_TYPE = "loginType"
        const val KEY_USE_NEXON_CI = "useNexonCI"

        /**
         * Stores the theme, title flag, a copy of the provider list as an ArrayList and the former
         * login type in the arguments, while the delegate and listener live only in fields.
         */
        @JvmStatic
        fun newInstance(activity: Activity, useMembershipList: List<Int>, formerLoginType: Int, useNexonCI: Boolean = true, loginViewDelegate: NUILoginViewDelegate, resultListener: com.callalin.platform.ui.legacy.compatible.NUILegacyListener) =
            NUILoginSelectDialog().apply {
                this.arguments = Bundle().apply {
                    this.putInt("android:theme", getToyDefaultTheme(activity))
                    this.putBoolean(KEY_USE_NEXON_CI, useNexonCI)
                    this.putIntegerArrayList(KEY_MEMBERSHIP_INFO, ArrayList(useMembershipList))
                    this.putInt(KEY_FORMER_LOGIN_TYPE, formerLoginType)
                }
                this.loginViewDelegate = loginViewDelegate
                this.resultListener = resultListener
            }
    }
}
