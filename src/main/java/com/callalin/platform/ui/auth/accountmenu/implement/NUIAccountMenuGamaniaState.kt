/*
 * Builds the account-menu screen inflated from the gamania layout and wires its buttons either to
 * a Beanfun sign-in request on the shared dialog model or to a switch into the change-account
 * state. createView must run first, because it stores the dialog and view in lateinit fields and
 * attaches one shared callback to the model's isLoading and loginResult fields. From then on,
 * loading changes show or hide the dialog's progress indicator. A non-null login result goes
 * through dispatchResult to the dialog's listener, and then the dialog closes. onDestroyView
 * detaches that same callback instance.
 */
package com.callalin.platform.ui.auth.accountmenu.implement

import android.view.View
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuState
import com.callalin.platform.ui.auth.accountmenu.util.NUIAccountMenuDialogModel
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuGamaniaView
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

internal class NUIAccountMenuGamaniaState : NUIAccountMenuState {
    private val dialogModel = NUIAccountMenuDialogModel()
    private var listener: NUILegacyListener? = null
    private lateinit var accountMenuDialog: NUIAccountMenuDialog
    private lateinit var gamaniaView: NUIAccountMenuGamaniaView
    override fun createView(dialog: NUIAccountMenuDialog): View {
        accountMenuDialog = dialog
        dialogModel.apply {
            isLoading.addOnPropertyChangedCallback(propertyChangeObserver)
            loginResult.addOnPropertyChangedCallback(propertyChangeObserver)
            // Hands the dialog's login delegate to the model, which then uses it for the Beanfun
            // sign-in requested below.
            loginViewDelegate = accountMenuDialog.loginViewDelegate
        }
        listener = accountMenuDialog.toyResultListener

        // The inflated root must be a NUIAccountMenuGamaniaView, or this cast throws
        // ClassCastException.
        gamaniaView = dialog.supportLayoutInflater.inflate(R.layout.nui_account_menu_gamania, null) as NUIAccountMenuGamaniaView
        gamaniaView.setOnClickListener { view ->
            when (view.id) {
                R.id.account_menu_link_beanfun_account_btn -> {
                    dialogModel.requestSignIn(accountMenuDialog.activity, NXToyLoginType.LoginTypeBeanfun)
                }

                R.id.account_menu_change_account_btn -> {
                    accountMenuDialog.changeState(NUIAccountMenuChangeState())
                }
            }
        }
        val toySession = NXToySessionManager.getInstance().session
        // Guest sessions not bound to Beanfun keep the guest value, and any non-guest session
        // keeps its own type, so only the bound-guest case is remapped.
        val loginType = if (NXToyLoginType.LoginTypeGuest.value == toySession.type && toySession.isBindBeanfun) {
            //beanfun 연결된 guest 는 gamania 뷰를 탄다.
            NXToyLoginType.LoginTypeBeanfun.value
        } else if(NXToyLoginType.LoginTypeGuest.value == toySession.type) {
            NXToyLoginType.LoginTypeGuest.value
        } else {
            toySession.type
        }
        gamaniaView.loginType = loginType

        gamaniaView.setIsBindBeanfunAccount(toySession.isBindBeanfun)
        return gamaniaView
    }

    override fun setCloseButtonClickListener(listener: View.OnClickListener) {
        gamaniaView.setCloseButtonClickListener(listener)
    }

    override fun onBackPressed(dialog: NUIAccountMenuDialog) {
        dialog.dismissDialog()
    }

    /**
     * Although it appears after createView, this is a property initializer and is set during
     * construction, so it is already non-null when createView registers it.
     */
    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // One callback serves both fields, so an identity check against each field tells which
            // one changed.
            if (sender === dialogModel.isLoading) {
                val isLoading = (sender as ObservableBoolean).get()
                if (isLoading) {
                    accountMenuDialog.showProgress()
                } else {
                    accountMenuDialog.hideProgress()
                }
            } else if (sender === dialogModel.loginResult) {
                (sender as ObservableField<ToyLoginResult?>).get()?.let { dispatchResult(it) }
            }
        }
    }

    /**
     * Reports the result before dismissing the dialog, so the listener is not skipped by the
     * dismissal; a null listener simply skips reporting.
     */
    fun dispatchResult(result: NXToyResult) {
        listener?.onResult(result)
        accountMenuDialog.dismiss()
    }

    /**
     * Must follow createView, because gamaniaView is lateinit. Removing the same callback instance
     * stops later model changes from reaching a dialog that has gone.
     */
    fun onDestroyView() {
        dialogModel.apply {
            isLoading.removeOnPropertyChangedCallback(propertyChangeObserver)
            loginResult.removeOnPropertyChangedCallback(propertyChangeObserver)
        }
        gamaniaView.onDestroyView()
    }
}
