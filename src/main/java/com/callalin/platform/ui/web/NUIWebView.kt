/*
 * Wraps an Android WebView in a FrameLayout with a full-size progress bar drawn over it, and
 * passes loading, navigation and lifecycle calls to the inner WebView. The page client and chrome
 * client are created by property initializers before the constructor body runs, so initWebView can
 * attach them while it sets up the WebView. Setting a listener or loading a page puts the client
 * back on the WebView, and a load stores its request on the client first. JavaScript bridges added
 * through addJavascriptInterface are kept in a list as well as registered on the WebView.
 */
package com.callalin.platform.ui.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface

@SuppressLint("ViewConstructor")
open class NUIWebView : FrameLayout {
    /**
     * After storing the listener, the setter puts the client back on the WebView so the WebView
     * uses the client that carries the listener.
     */
    var webViewListener: NUIWebViewListener? = null
        set(value) {
            field = value
            webViewClient.webViewListener = field
            webView.webViewClient = webViewClient
        }

    private val javascriptInterfaces: MutableList<NUIWebJavascriptInterface> by lazy {
        mutableListOf()
    }

    internal val progressBar: NUIProgressBar by lazy {
        NUIProgressBar(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }
    }

    /**
     * Read from the application config once, on first use, so later config changes don't affect
     * onPause and onResume.
     */
    private val enableWebViewTimer: Boolean by lazy {
        NXPApplicationConfigManager.getInstance().webViewTimerEnabled
    }

    open var webViewClient: NUIWebViewClient = NUIWebViewClient(context)
        set(value) {
            field = value
            webView.webViewClient = value
        }

    /**
     * The context must resolve to an Activity. This initializer runs before the constructor body,
     * so construction throws a NullPointerException otherwise.
     */
    internal open var chromeClient: NUIWebChromeClient = NUIWebChromeClient(activity!!)
        set(value) {
            field = value
            webView.webChromeClient = value
        }

    /**
     * Assigned in the constructor. The client setters above write to it, so they work only once
     * construction is done.
     */
    var webView: WebView

    val url: String?
        get() = webView.url

    /**
     * Unwraps nested ContextWrappers until it reaches an Activity. Returns null when the chain
     * ends in any other context, such as an application context.
     */
    protected val activity: Activity?
        get() {
            var context = context
            while (true) {
                if (context is Activity)
                    return context
                else if (context is ContextWrapper)
                    context = (context as ContextWrapper).baseContext
                else
                    return null
            }
        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            super(context, attrs, defStyleAttr) {
        // Remote WebView debugging is only turned on when the toy controller app is installed
        val isToyControllerAppInstalled =
            NXPackageUtil.isToyControllerAppInstalled(context.packageManager)
        if (isToyControllerAppInstalled) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // initWebView runs before the view is added, so the settings and both clients are in place
        // before anything can load.
        webView = WebView(context).apply {
            initWebView(this)
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        }
        addView(webView)
        // Added after the WebView and brought to the front so the bar draws over the page. It
        // starts hidden.
        addView(progressBar)
        progressBar.bringToFront()
    }

    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    internal open fun initWebView(webView: WebView) {
        webView.settings.apply {
            // Pages are always fetched from the network, never from the HTTP cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            setSupportMultipleWindows(true)
            domStorageEnabled = true
            databaseEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        webView.apply {
            webViewClient = this@NUIWebView.webViewClient
            webChromeClient = chromeClient
            // Downloads are handed over to an external app
            setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLenght ->
                try {
                    // The URL goes to whichever app handles ACTION_VIEW. Nothing starts when
                    // activity is null, and a failure such as a missing handler is only logged.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    activity?.startActivity(intent)
                } catch (e: Exception) {
                    ToyLog.dd("Exception occurred while in download link : $e")
                    e.printStackTrace()
                }

            }
        }

        // The list is still empty at construction. The loop matters when initWebView runs again,
        // so bridges added earlier are also registered on that WebView.
        for (javascriptInterface in javascriptInterfaces) {
            webView.addJavascriptInterface(javascriptInterface, javascriptInterface.name)
        }
    }

    fun onResume() {
        // pauseTimers and resumeTimers affect every WebView in the process, not just this one.
        // Both run only when the config flag is set.
        if (enableWebViewTimer) {
            webView.resumeTimers()
        }
    }

    fun onPause() {
        if (enableWebViewTimer) {
            webView.pauseTimers()
        }
    }

    @SuppressLint("JavascriptInterface")
    fun addJavascriptInterface(javascriptInterface: NUIWebJavascriptInterface) {
        // The list keeps the bridge for later initWebView calls. The WebView exposes it to page
        // scripts under its name.
        javascriptInterfaces.add(javascriptInterface)
        webView.addJavascriptInterface(
            javascriptInterface,
            javascriptInterface.name
        )
    }

    fun load(url: String) {
        // Empty URLs are ignored here and again in the request overload.
        if (url.isEmpty())
            return

        load(NUIWebURLRequest(url))
    }

    fun load(request: NUIWebURLRequest) {
        val url = request.url
        if (url.isEmpty())
            return

        webView.apply {
            // The request is stored on the client before loading, so the client holds the current
            // request when its callbacks fire.
            webViewClient = this@NUIWebView.webViewClient.apply {
                urlRequest = request
            }
        }

        // Headers are sent only when the map is non-null and non-empty. Otherwise the plain
        // loadUrl below runs.
        request.requestHeader?.let {
            if (it.isNotEmpty()) {
                webView.loadUrl(url, it)
                return
            }
        }

        webView.loadUrl(url)
    }

    fun reload() {
        webView.reload()
    }

    fun canGoBack(): Boolean {
        return webView.canGoBack()
    }

    fun goBack() {
        // When there is no history left, back closes the window through the chrome client's
        // delegate, if one is set.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            chromeClient.delegate?.closeWindow()
        }
    }

    fun postUrl(url: String, postData: ByteArray) {
        webView.postUrl(url, postData)
    }

    fun stopLoading() {
        webView.stopLoading()
    }

    fun clearCache(includeDiskFiles: Boolean) {
        webView.clearCache(includeDiskFiles)
    }

    fun removeJavascriptInterface(interfaceName: String) {
        webView.removeJavascriptInterface(interfaceName)
    }

    fun destroy() {
        webView.destroy()
    }

    fun refresh() {
        webView.reload()
    }
}
