/*
 * Declares the navigation requests community content can make: switching tabs, opening pages, a
 * browser or custom tabs, and a failure page.
 */
package com.callalin.platform.ui.community.interfaces

import android.app.Activity
import android.net.Uri
import com.callalin.platform.ui.community.NUICommunityDialog
import java.util.HashMap

interface NUICommunityLinkHandler {
    fun changeTab(tab: NUICommunityDialog.NUICommunityTab)
    fun handlePage(path: String, params: Map<String, Any?>)
    fun openBrowser(uri: Uri)
    fun showCustomTabs(activity: Activity, url: String, listener: (Boolean) -> Unit)
    fun showFailPage(params: HashMap<String, Any?>)
}
