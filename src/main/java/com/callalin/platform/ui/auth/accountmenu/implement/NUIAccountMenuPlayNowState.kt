/*
 * Builds the play-now account-menu screen, hides its back button and handles a single button,
 * which moves the dialog to the change-account state. Close clicks and configuration changes are
 * passed on to the inflated view, and back dismisses the dialog.
 */
package com.callalin.platform.ui.auth.accountmenu.implement

import android.content.Context
import android.view.View
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuState
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuPlayNowView

internal class NUIAccountMenuPlayNowState: NUIAccountMenuState {
    private lateinit var playNowView: NUIAccountMenuPlayNowView
    override fun createView(dialog: NUIAccountMenuDialog): View {
        playNowView = dialog.supportLayoutInflater.inflate(R.layout.nui_account_menu_play_now,
            null) as NUIAccountMenuPlayNowView
        // INVISIBLE keeps the back button's layout space, and the !! throws if the layout has no
        // backBtn.
        playNowView.findViewById<View>(R.id.backBtn)!!.visibility = View.INVISIBLE
        playNowView.setOnClickListener { view ->
            when (view.id) {
                R.id.account_menu_playnow_change_account -> dialog.changeState(NUIAccountMenuChangeState())
            }
        }
        return playNowView
    }

    override fun setCloseButtonClickListener(listener: View.OnClickListener) {
        playNowView.setCloseButtonClickListener(listener)
    }

    override fun onBackPressed(dialog: NUIAccountMenuDialog) {
        dialog.dismissDialog()
    }

    /**
     * Needs createView to have run first, because playNowView is lateinit and would otherwise
     * throw when accessed.
     */
    fun onConfigurationChanged(context: Context) {
        playNowView.onConfigurationChanged(context)
    }


}
