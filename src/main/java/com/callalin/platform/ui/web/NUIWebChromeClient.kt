/*
 * Routes WebView chrome events to a delegate and to the file chooser. For a popup, the delegate
 * supplies a new NUIWebView, and its WebView goes back to WebView through the WebViewTransport
 * message. Closing a window is forwarded to the delegate in the same way. Full-screen content is
 * kept in customView and customViewCallback from onShowCustomView until onHideCustomView, so the
 * hide step can hand the same view back to the delegate and then notify WebView. File inputs go to
 * NUIFileChooser with one accept type. Its answer reaches the page as a one-element Uri array or
 * null.
 */
package com.callalin.platform.ui.web

import android.app.Activity
import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.web.interfaces.NUIFileChooserListener
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientContainerChecker
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientDelegate

/**
 * Chrome client of NUIWebView. New and closed windows and full-screen content are handed to the
 * delegate; file inputs open the SDK file chooser.
 */
open class NUIWebChromeClient(
    private val activity: Activity
) : WebChromeClient() {

    /**
     * With no delegate, onCreateWindow returns false so no popup opens, and close and full-screen
     * events are dropped.
     */
    var delegate: NUIWebChromeClientDelegate? = null

    /**
     * Title of the permission prompt the file chooser shows before it opens.
     */
    var fileChooserPermissionTitle: String? = null

    /**
     * Set only by onShowCustomView and cleared by onHideCustomView; while it is null, a hide call
     * returns at once and does nothing.
     */
    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null

    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        val delegate = delegate ?: return false
        // A container that is already dismissed gets no new window.
        if ((delegate as? NUIWebChromeClientContainerChecker)?.didDismiss() == true) {
            return false
        }
        // If the message carries no WebViewTransport, returning false without sending it tells
        // WebView that no window was created.
        val transport = resultMsg?.obj as? WebView.WebViewTransport ?: return false
        return try {
            transport.webView = delegate.createWindow().webView
            // WebView reads the transport's webView only once the message reaches its target, so
            // the assignment must come first.
            resultMsg.sendToTarget()
            true
        } catch (e: Exception) {
            ToyLog.dd("onCreateWindow exception: $e")
            false
        }
    }

    override fun onCloseWindow(window: WebView?) {
        super.onCloseWindow(window)
        delegate?.closeWindow()
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        if (view == null) return
        customView = view
        customViewCallback = callback
        delegate?.onShowCustomView(view, callback)
    }

    override fun onHideCustomView() {
        val view = customView ?: return
        delegate?.onHideCustomView(view, customViewCallback)
        // The delegate removes the view before WebView hears that it is hidden; clearing both
        // fields afterwards makes a repeated hide call return early.
        customViewCallback?.onCustomViewHidden()
        customView = null
        customViewCallback = null
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        val acceptType = fileChooserParams?.acceptTypes?.firstOrNull { it.isNotEmpty() }
        NUIFileChooser.show(activity, fileChooserPermissionTitle, acceptType, object : NUIFileChooserListener {
            override fun onReceiveResult(path: String?) {
                // The web page gets null when nothing was chosen, so it can open the chooser again.
                filePathCallback?.onReceiveValue(path?.let { arrayOf(Uri.parse(it)) })
            }
        })
        // Returning true commits to answering filePathCallback later, which the listener does when
        // the chooser reports a result.
        return true
    }
}
