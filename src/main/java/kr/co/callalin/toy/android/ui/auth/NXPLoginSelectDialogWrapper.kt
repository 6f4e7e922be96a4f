/*
 * Shows the login-selection dialog and relays its NXToyResult to a settable NPListener. An option
 * flag from NPOptionManager and a new NXPLoginViewDelegateImpl are passed into
 * NUILoginSelectDialog. Its anonymous listener reads resultListener only when the result arrives,
 * so the listener can be set after the dialog is shown.
 */
package kr.co.callalin.toy.android.ui.auth

import android.app.Activity

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.platform.ui.auth.loginselector.NUILoginSelectDialog
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener

import kr.co.callalin.npaccount.auth.NXPLoginViewDelegateImpl
import kr.co.callalin.npaccount.setting.NPOptionManager
import kr.co.callalin.toy.listener.NPListener

class NXPLoginSelectDialogWrapper {

    private var resultListener: NPListener? = null

    fun showLoginSelectDialog(
        activity: Activity,
        useMembershipList: List<Int>,
        formerLoginType: Int
    ) {
        val nexonCI = NPOptionManager.getInstance().options.useNexonCI()
        val dialog = NUILoginSelectDialog.newInstance(
            activity,
            useMembershipList,
            formerLoginType,
            nexonCI,
            NXPLoginViewDelegateImpl(),
            object : NUILegacyListener {
                override fun onResult(result: NXToyResult) {
                    // If no listener is set, the result is discarded.
                    resultListener?.onResult(result)
                }
            })

        dialog.showDialog(activity, "NUILoginSelectDialog")
    }

    fun setResultListener(resultListener: NPListener?) {
        this.resultListener = resultListener
    }
}
