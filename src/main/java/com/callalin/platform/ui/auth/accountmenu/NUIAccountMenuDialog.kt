/*
 * Shows the account menu as a dialog whose content comes from a swappable state object.
 * newInstance picks the starting state from the session's login type and the authentication
 * environment. It also stores the options in the arguments bundle and injects the state, delegate
 * and result listener. When the activity is created, the current state builds the view, the shared
 * progress bar is attached to it, and the close button is wired; changeState repeats these steps
 * for a new state. Closing through dismissDialog reports a user-cancel result to the listener
 * before dismissing.
 */
package com.callalin.platform.ui.auth.accountmenu

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.implement.NUIAccountMenuChangeState
import com.callalin.platform.ui.auth.accountmenu.implement.NUIAccountMenuGamaniaState
import com.callalin.platform.ui.auth.accountmenu.implement.NUIAccountMenuInitialState
import com.callalin.platform.ui.auth.accountmenu.implement.NUIAccountMenuPlayNowState
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuState
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * AccountMenu 전용 다이얼로그
 */
internal class NUIAccountMenuDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {
    /**
     * Created once on first use, fills its parent and starts hidden, and the same instance is
     * moved between the views of successive states.
     */
    override val progressView by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }
    }
    /**
     * Private and lateinit, so it is assigned only in newInstance or changeState and must be set
     * before activityCreated runs.
     */
    private lateinit var accountMenuState: NUIAccountMenuState
    private lateinit var listener: NUILegacyListener
    internal lateinit var loginViewDelegate: NUILoginViewDelegate

    private var currentView: View? = null

    /**
     * Returns the fragment's existing view, because the real content is set on the dialog in
     * activityCreated.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return view
    }

    override fun activityCreated() {
        val dialog = dialog
        // The progress bar is attached only when the state's root view is a ViewGroup.
        currentView = accountMenuState.createView(this).apply {
            (this as? ViewGroup)?.addView(progressView)
        }
        dialog.setContentView(currentView!!)
        accountMenuState.setCloseButtonClickListener(::onCloseButton)
    }

    private fun onCloseButton(view: View) {
        // One handler serves every state and ignores clicks from any view other than closeBtn.
        if (view.id == R.id.closeBtn) {
            dismissDialog()
        }
    }

    fun changeState(state: NUIAccountMenuState) {
        val oldState = accountMenuState
        accountMenuState = state

        val dialog = dialog
        // Android allows a view only one parent, so the progress bar is removed from the previous
        // content before it is added again.
        val newView = accountMenuState.createView(this)
        (currentView as? ViewGroup)?.removeView(progressView)
        (view as? ViewGroup)?.addView(progressView)
        currentView = newView
        dialog.setContentView(newView)
        accountMenuState.setCloseButtonClickListener(::onCloseButton)

        // Only the Gamania state gets onDestroyView, and only after the new content is already on
        // the dialog.
        if (oldState is NUIAccountMenuGamaniaState) {
            oldState.onDestroyView()
        }
    }

    override fun onBackPressed() {
        // The current state decides what back does and receives the dialog so it can change state
        // or dismiss.
        accountMenuState.onBackPressed(this)
    }

    val toyResultListener: NUILegacyListener
        get() = listener

    /**
     * The listener gets USER_CANCEL with a localized message, an empty third field and the
     * ShowAccountMenu tag before the dialog is dismissed.
     */
    fun dismissDialog() {
        val localizedContext = NUILocaleManager.localizedContext(applicationContext)
        listener.onResult(
            NXToyResult(
                NXToyErrorCode.USER_CANCEL.code,
                localizedContext.getString(R.string.npres_cancel),
                "",
                NXToyRequestTag.ShowAccountMenu.value
            )
        )
        dismiss()
    }

    enum class AccountMenuInitialState(val value: String) {
        GENERAL_STATE("general"),
        PLAYNOW_STATE("playnow"),
        GAMANIA_STATE("gamania");

        companion object {
            private val CACHE = values().associateBy(AccountMenuInitialState::value)

            /**
             * Null or unknown strings fall back to the general state, so fromString("other")
             * yields GENERAL_STATE.
             */
            fun fromString(value: String?): AccountMenuInitialState {
                return CACHE[value] ?: GENERAL_STATE
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Only these two states react to configuration changes, and any other state keeps the view
        // it built.
        if (accountMenuState is NUIAccountMenuChangeState) {
            (accountMenuState as NUIAccountMenuChangeState).onConfigurationChanged(activity)
        }

        if (accountMenuState is NUIAccountMenuPlayNowState) {
            (accountMenuState as NUIAccountMenuPlayNowState).onConfigurationChanged(activity)
        }
    }

    companion object {
        const val KEY_MEMBERSHIP = "membershipList"
        const val KEY_USE_NEXON_CI = "useNexonCI"
        const val KEY_INITIAL_STATE = "initialState"
        const val KEY_FORMER_LOGIN_TYPE = "loginType"

        const val TAG: String = "NUIAccountMenuDialog"

        fun newInstance(
            activity: Activity,
            useMembershipList: List<Int>,
            formerLoginType: Int,
            useNexonCI: Boolean = true,
            loginViewDelegate: NUILoginViewDelegate,
            resultListener: NUILegacyListener
        ): NUIAccountMenuDialog {
            // A PlayNow session takes priority over the environment, so a PlayNow session under
            // GAMANIA still yields PLAYNOW_STATE.
            val initialState =
                if (NXToyLoginType.LoginTypePlayNow.value == NXToySessionManager.getInstance()
                        .session.type
                ) {
                    AccountMenuInitialState.PLAYNOW_STATE
                } else if (NXPService.authenticationEnvironment == NXPAuthenticationEnvironment.GAMANIA) {
                    AccountMenuInitialState.GAMANIA_STATE
                } else {
                    AccountMenuInitialState.GENERAL_STATE
                }

            // The list is copied into an ArrayList because putIntegerArrayList accepts only an
            // ArrayList.
            val membershipList = ArrayList(useMembershipList)
            val args = Bundle().apply {
                putInt("android:theme", getToyDefaultTheme(activity))
                putIntegerArrayList(KEY_MEMBERSHIP, membershipList)
                putBoolean(KEY_USE_NEXON_CI, useNexonCI)
                putString(KEY_INITIAL_STATE, initialState.value)
                putInt(KEY_FORMER_LOGIN_TYPE, formerLoginType)
            }

            val dialog = NUIAccountMenuDialog().apply {
                arguments = args
                // The state object is assigned directly, and its type matches the string stored
                // under KEY_INITIAL_STATE.
                accountMenuState = when (initialState) {
                    AccountMenuInitialState.GENERAL_STATE -> NUIAccountMenuInitialState()
                    AccountMenuInitialState.PLAYNOW_STATE -> NUIAccountMenuPlayNowState()
                    AccountMenuInitialState.GAMANIA_STATE -> NUIAccountMenuGamaniaState()
                }
                this.loginViewDelegate = loginViewDelegate
                this.listener = resultListener
            }
            return dialog
        }
    }
}
