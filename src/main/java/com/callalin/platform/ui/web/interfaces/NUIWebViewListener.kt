/*
 * Implemented by the owner of an NUIWebView; NUIWebViewClient calls these from onPageStarted,
 * onPageFinished and onReceivedError.
 */
package com.callalin.platform.ui.web.interfaces

import com.callalin.platform.ui.model.NUIError

/**
 * Page loading events of an NUIWebView.
 */
interface NUIWebViewListener {
    fun onStartedLoading(url: String?)

    fun onFinishedLoading(url: String?)

    fun onReceivedError(url: String?, error: NUIError?)
}
