package com.callalin.platform.ui.web

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.util.NXToastUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import java.net.URISyntaxException
import java.util.Locale

/**
 * Web view client of NUIWebView. Loading events go to the listener; a URL about to load is run
 * through handleUrl, which decides between a registered scheme action, the browser and the web
 * view itself.
 */
open class NUIWebViewClient(
    private val context: Context?
) : WebViewClient() {

    /**
     * Receives start, finish and error events; when it is null, the events are only logged.
     */
    open var webViewListener: NUIWebViewListener? = null

    /**
     * Scheme actions of the owner (a web dialog); those of the current request are checked too.
     */
    var schemeActions: MutableMap<String, NUISchemeAction> = mutableMapOf()

    /**
     * The request being loaded, set by NUIWebView.load.
     */
    var urlRequest: NUIWebURLRequest? = null

    /**
     * Opens a URL outside the web view.
     */
    interface BrowserAction {
        /**
         * handleUrl calls this for URLs that no scheme action or web link handled and that WebView
         * should not load.
         */
        fun openBrowser()
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        ToyLog.dd("onPageStarted: $url")
        webViewListener?.onStartedLoading(url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        ToyLog.dd("onPageFinished: $url")
        webViewListener?.onFinishedLoading(url)
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        ToyLog.dd("onReceivedError. errorCode $errorCode description $description url $failingUrl")
        // The constructor context may be null, so the WebView's own context is the fallback. With
        // neither, no toast or alert appears, but the listener is still called.
        val context = context ?: view?.context
        // Empty when there is no context, so the network error codes then carry an empty text.
        val networkErrorText = context?.let { NUILocaleManager.getString(it, R.string.npres_check_network) } ?: ""

        // Each WebView code becomes a pair of an NXToyErrorCode value and a user text. For
        // example, ERROR_HOST_LOOKUP with a description containing ERR_INTERNET_DISCONNECTED gives
        // NETWORK_UNAVAILABLE, while any other host lookup failure gives INVALID_NETWORK; both use
        // the check-network text.
        val (code, text) = when (errorCode) {
            ERROR_HOST_LOOKUP -> {
                if (description?.contains("ERR_INTERNET_DISCONNECTED") == true) {
                    NXToyErrorCode.NETWORK_UNAVAILABLE.code to networkErrorText
                } else {
                    NXToyErrorCode.INVALID_NETWORK.code to networkErrorText
                }
            }
            ERROR_UNKNOWN, ERROR_CONNECT -> NXToyErrorCode.INVALID_NETWORK.code to networkErrorText
            ERROR_UNSUPPORTED_AUTH_SCHEME -> NXToyErrorCode.WEBVIEW_UNSUPPORTED_AUTH_SCHEME.code to "Unsupported authentication scheme (not basic or digest)"
            ERROR_AUTHENTICATION -> NXToyErrorCode.WEBVIEW_FAILED_AUTHENTICATION.code to "User authentication failed on server"
            ERROR_PROXY_AUTHENTICATION -> NXToyErrorCode.WEBVIEW_FAILED_PROXY_AUTHENTICATION.code to "User authentication failed on proxy"
            ERROR_IO -> NXToyErrorCode.WEBVIEW_IO_ERROR.code to "Failed to read or write to the server"
            // A timeout counts as a network error below, so this English text is shown as a toast,
            // not in an alert.
            ERROR_TIMEOUT -> NXToyErrorCode.NETWORK_TIMEOUT.code to "Connection timed out"
            ERROR_REDIRECT_LOOP -> NXToyErrorCode.WEBVIEW_REDIRECT_LOOP.code to "Too many redirects"
            ERROR_UNSUPPORTED_SCHEME -> NXToyErrorCode.WEBVIEW_UNSUPPORTED_SCHEME.code to "Unsupported URI scheme"
            ERROR_FAILED_SSL_HANDSHAKE -> NXToyErrorCode.WEBVIEW_FAILED_SSL_HANDSHAKE.code to "Failed to perform SSL handshake"
            ERROR_BAD_URL -> NXToyErrorCode.WEBVIEW_BAD_URL.code to "Malformed URL"
            ERROR_FILE -> NXToyErrorCode.WEBVIEW_FILE_ERROR.code to "Generic file error"
            ERROR_FILE_NOT_FOUND -> NXToyErrorCode.WEBVIEW_FILE_NOT_FOUND.code to "File not found"
            ERROR_TOO_MANY_REQUESTS -> NXToyErrorCode.WEBVIEW_TOO_MANY_REQUESTS.code to "Too many requests during this load"
            ERROR_UNSAFE_RESOURCE -> NXToyErrorCode.WEBVIEW_UNSAFE_RESOURCE.code to "Resource load was cancelled by Safe Browsing"
            else -> NXToyErrorCode.WEBVIEW_UNKNOWN_ERROR.code to "Unknown Error"
        }
        // The third field keeps the raw WebView code and description; for errorCode -2 and
        // description D it reads "Error Code : -2, D". Locale.US keeps the digits ASCII whatever
        // the device locale.
        val error = NUIError(code, text, String.format(Locale.US, "Error Code : %d, %s", errorCode, description))

        // Network errors are told in a toast, any other error in an alert.
        if (code == NXToyErrorCode.INVALID_NETWORK.code
            || code == NXToyErrorCode.NETWORK_UNAVAILABLE.code
            || code == NXToyErrorCode.NETWORK_TIMEOUT.code
        ) {
            context?.let { NXToastUtil.show(it.applicationContext, text, Toast.LENGTH_SHORT) }
        } else if (context != null) {
            NUIAlertDialog(context).apply {
                // An unknown code has no prepared text, so the raw WebView description is shown
                // instead.
                setMessage(if (code == NXToyErrorCode.WEBVIEW_UNKNOWN_ERROR.code) description else text)
                setPositiveButton(NUILocaleManager.getString(context, R.string.confirm), null)
                show()
            }
        }

        // The listener hears every error, after any toast or alert has been started.
        webViewListener?.onReceivedError(failingUrl, error)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A request without a URL is left to WebView to load.
        val url = request?.url?.toString() ?: return false
        return shouldOverrideUrlLoading(view, url)
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // A null or empty URL, or having no context at all, leaves loading to WebView.
        if (url.isNullOrEmpty()) return false
        val context = context ?: view?.context ?: return false
        // The BrowserAction captures this context and URL, so handleUrl, or an override of it,
        // decides whether the URL opens outside WebView.
        return handleUrl(url, object : BrowserAction {
            override fun openBrowser() {
                openBrowser(context, url)
            }
        })
    }

    /**
     * Decides what happens to a URL the page is about to load:
     * 1. a registered scheme action runs,
     * 2. with in-app web link URLs set, only those load in the web view, every other URL opens in
     *    the browser,
     * 3. otherwise web link URLs open in the browser, http(s) loads in the web view and any other
     *    scheme opens in the browser.
     *
     * @return true when the URL was handled outside the web view, false when the web view loads it
     */
    open fun handleUrl(url: String, action: BrowserAction): Boolean {
        // about:blank always loads in WebView and is checked before any scheme action could match
        // it.
        if (url.startsWith("about:blank")) {
            return false
        }

        if (handleURLScheme(url)) {
            return true
        }

        // When this list is set, it replaces the web link and http checks entirely. For example,
        // with a single prefix P, a URL starting with P in any letter case loads in WebView; every
        // other URL, http or not, goes to the browser.
        val inAppWebLinkURLs = urlRequest?.inAppWebLinkURLs
        if (inAppWebLinkURLs.isNullOrEmpty()) {
            if (handleWebLink(url)) {
                return true
            }
            // Any URL starting with http, which covers https, stays in WebView; other schemes
            // reaching here, such as mailto or tel, go to openBrowser.
            if (url.startsWith("http")) {
                return false
            }
            action.openBrowser()
            return true
        }

        val lowerUrl = url.lowercase()
        if (inAppWebLinkURLs.any { lowerUrl.startsWith(it.lowercase()) }) {
            return false
        }
        action.openBrowser()
        return true
    }

    private fun handleURLScheme(url: String): Boolean {
        val lowerUrl = url.lowercase()
        // The request's actions come first in the merged map and this client's are added after;
        // when both use the same key, this client's action replaces the request's.
        val actions = (urlRequest?.schemeActions ?: emptyMap<String, NUISchemeAction>()) + schemeActions
        for ((scheme, schemeAction) in actions) {
            if (!lowerUrl.startsWith(scheme.lowercase())) {
                continue
            }
            ToyLog.dd("actionPerformed for scheme '$scheme', url '$url'")
            schemeAction.schemeActionListener.actionPerformed(scheme, url)
            return true
        }
        return false
    }

    /**
     * Used only when no in-app list exists. A URL matching one of the request's web link prefixes,
     * ignoring case, goes to an ACTION_VIEW activity and counts as handled.
     */
    private fun handleWebLink(url: String): Boolean {
        val webLinkURLs = urlRequest?.webLinkURLs
        if (webLinkURLs.isNullOrEmpty()) return false
        val lowerUrl = url.lowercase()
        if (webLinkURLs.none { lowerUrl.startsWith(it.lowercase()) }) return false
        // Without a context the link still counts as handled, so WebView does not load it, yet
        // nothing opens.
        val context = context ?: return true
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, and
                // starting an activity from a non-Activity context requires it.
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            })
        } catch (e: Exception) {
            // A failure to start, such as having no matching activity, is only logged, and the URL
            // still counts as handled.
            ToyLog.dd("Exception occurred while startActivity : $e")
        }
        return true
    }

    private fun openBrowser(context: Context, url: String) {
        if (url.startsWith("intent://")) {
            try {
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME).apply {
                    // CATEGORY_BROWSABLE plus a cleared component and selector limit the parsed
                    // intent to activities that accept browsable links, instead of whatever
                    // component the URI names.
                    addCategory(Intent.CATEGORY_BROWSABLE)
                    component = null
                    selector = null
                }
                when {
                    // The fallbacks run in order: first an installed handler, then the
                    // browser_fallback_url extra, then the store page of the intent's package. If
                    // none applies, nothing opens.
                    context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null -> {
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                    }
                    intent.hasExtra("browser_fallback_url") -> {
                        val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        })
                    }
                    else -> {
                        val packageName = intent.`package` ?: return
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).apply {
                            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        })
                    }
                }
            } catch (e: URISyntaxException) {
                // A malformed intent URI is only logged; nothing opens.
                ToyLog.dd("parseUri exception: ${e.message}")
            } catch (e: Exception) {
                ToyLog.dd("startActivity exception: ${e.message}")
            }
            return
        }

        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            })
        } catch (e: Exception) {
            ToyLog.dd("Exception occurred while openBrowser : $e")
        }
    }
}
