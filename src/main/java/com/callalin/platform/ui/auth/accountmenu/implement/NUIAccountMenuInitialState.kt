/*
 * Builds the initial account-menu screen from a data-binding layout, hides its back button and
 * sets the login type shown from the current session. The link-account button moves the dialog to
 * the change-account state. Sign out goes through the dialog's loginViewDelegate, and its result
 * is passed to the dialog's result listener before the dialog is dismissed.
 */
package com.callalin.platform.ui.auth.accountmenu.implement

import android.app.Activity
import android.view.View
import androidx.databinding.DataBindingUtil
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuState
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuInitialView
import com.callalin.platform.ui.databinding.NuiAccountMenuInitialBinding
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener

internal class NUIAccountMenuInitialState : NUIAccountMenuState {
    private var listener: NUILegacyListener? = null
    private lateinit var accountMenuDialog: NUIAccountMenuDialog
    private lateinit var binding: NuiAccountMenuInitialBinding
    override fun createView(dialog: NUIAccountMenuDialog): View {
        val activity = dialog.activity

        accountMenuDialog = dialog
        listener = dialog.toyResultListener

        binding = DataBindingUtil.inflate<NuiAccountMenuInitialBinding>(
            dialog.supportLayoutInflater,
            R.layout.nui_account_menu_initial,
            null,
            false
        )!!
        // INVISIBLE hides the back button but keeps its space in the top container; the !! throws
        // if the layout has no backBtn view.
        binding.accountMenuTopContainer.findViewById<View>(R.id.backBtn)!!.visibility =
            View.INVISIBLE

        val rootView = binding.root as NUIAccountMenuInitialView
        rootView.setLoginType(NXToySessionManager.getInstance().session.type)
        rootView.setOnClickListener { view ->
            when (view.id) {
                R.id.account_menu_etc_link_account_btn -> {
                    dialog.changeState(NUIAccountMenuChangeState())
                }

                // The activity is read when the view is created; the !! throws at click time if
                // the dialog had no activity then.
                R.id.account_menu_sign_out_btn -> signOut(activity!!)
            }
        }

        return binding.root
    }

    private fun signOut(activity: Activity) {
        // The dialog is dismissed only inside this callback, so it stays open until the sign-out
        // result arrives.
        accountMenuDialog.loginViewDelegate.signOut(activity, object : NUILegacyListener {
            override fun onResult(result: NXToyResult) {
                listener?.onResult(result)
                accountMenuDialog.dismiss()
            }
        })
    }

    /**
     * Requires createView to have run first, since binding is lateinit.
     */
    override fun setCloseButtonClickListener(listener: View.OnClickListener) {
        (binding.root as NUIAccountMenuInitialView).setCloseButtonClickListener(listener)
    }

    override fun onBackPressed(dialog: NUIAccountMenuDialog) {
        dialog.dismissDialog()
    }
}
