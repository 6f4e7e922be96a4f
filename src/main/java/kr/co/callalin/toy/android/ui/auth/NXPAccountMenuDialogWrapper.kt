/*
 * Shows the account-menu dialog and relays its outcome. showAccountMenuDialog reads an option flag
 * from NPOptionManager and builds NUIAccountMenuDialog with a new NXPLoginViewDelegateImpl and an
 * anonymous listener. It then shows the dialog under a fixed tag. When the dialog reports, the
 * listener writes an integration-test log entry and hands the NXToyResult to whichever NPListener
 * is stored at that moment. So setResultListener only has to run before the result arrives, not
 * before the dialog is shown.
 */
package kr.co.callalin.toy.android.ui.auth

import android.app.Activity

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener

import kr.co.callalin.npaccount.auth.NXPLoginViewDelegateImpl
import kr.co.callalin.npaccount.setting.NPOptionManager
import kr.co.callalin.toy.listener.NPListener

class NXPAccountMenuDialogWrapper {
    /**
     * Nullable. A result that arrives while this is unset is still logged but is not passed on.
     */
    private var resultListener: NPListener? = null

    fun showAccountMenuDialog(
        activity: Activity,
        useMembershipList: List<Int>,
        formerLoginType: Int
    ) {
        val nexonCI = NPOptionManager.getInstance().options.useNexonCI()
        NUIAccountMenuDialog.newInstance(activity, useMembershipList, formerLoginType, nexonCI, NXPLoginViewDelegateImpl(), object : NUILegacyListener {
            override fun onResult(nxToyResult: NXToyResult) {
                ToyLog.it(
                    Authentication.SHOW_ACCOUNT_MENU,
                    NXPIntegrationTestCode.ChangeAccount,
                    "changeAccount completed"
                )
                resultListener?.onResult(nxToyResult)
            }
        }).showDialog(activity, "NUIAccountMenuDialog")
    }

    fun setResultListener(resultListener: NPListener?) {
        this.resultListener = resultListener
    }
}
