/*
 * Callbacks that open an external link and record consent per API and scope.
 */
package kr.co.callalin.toy.android.ui.board.view

interface NXPDataUserSettingListener {
    fun openExternalLink(url: String)
    fun setDataConsentState(api: String, isConsent: Boolean, scope: Int)
}
