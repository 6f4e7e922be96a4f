/*
 * Implemented by the host of an NUIWebView. NUIWebChromeClient calls createWindow inside
 * onCreateWindow and uses the returned view's webView for the popup. onHideCustomView gets the
 * same view and callback that onShowCustomView received.
 */
package com.callalin.platform.ui.web.interfaces

import android.view.View
import android.webkit.WebChromeClient
import com.callalin.platform.ui.web.NUIWebView

/**
 * Window handling asked for by NUIWebChromeClient: popup windows the page opens or closes, and
 * full-screen content such as video.
 */
interface NUIWebChromeClientDelegate {
    fun createWindow(): NUIWebView

    fun closeWindow()

    fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback?)

    fun onHideCustomView(view: View, callback: WebChromeClient.CustomViewCallback?)
}
