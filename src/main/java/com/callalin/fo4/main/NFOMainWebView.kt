/*
 * Configures a WebView and loads pages in it. HTTPS pages on the base domain are wrapped in a
 * sign-on URL that carries the stored token. setupWebView must run first to enable scripts,
 * storage, zoom, cookies and the given clients. The two-argument loadUrl picks a session type for
 * the three-argument form, which stores the URL, history flag and type, rewrites the URL when
 * needed and loads it. The no-argument loadUrl reloads currentUrl.
 */
package com.callalin.fo4.main

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient
import com.callalin.fo4.NFOPrefCtl
import com.callalin.fo4.custom.NFOWebView
import com.callalin.fo4.util.NFOLog
import java.net.URL
import java.net.URLEncoder

class NFOMainWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NFOWebView(context, attrs, defStyleAttr) {

    enum class SessionType {
        NEST, INSIGN, NONE
    }

    /**
     * Holds the rewritten URL when wrapping happened, otherwise the requested one; setUrl sets it
     * without loading.
     */
    var currentUrl: String? = null
        private set
    private var mIsClearHistory = false
    private var currentSessionType = SessionType.NONE
    private val mPref: NFOPrefCtl by lazy {
        NFOPrefCtl.getInstance()
    }

    fun setupWebView(webViewClient: WebViewClient, webChromeClient: WebChromeClient) {
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.domStorageEnabled = true
        settings.setSupportMultipleWindows(true)
        settings.setGeolocationEnabled(true)
        settings.setGeolocationDatabasePath(context.filesDir.path)
        settings.databaseEnabled = true
        settings.displayZoomControls = false
        settings.textZoom = 100
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        settings.userAgentString = settings.userAgentString + " com.callalin.fo4 A"
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setAcceptThirdPartyCookies(this, true)
        setWebViewClient(webViewClient)
        setWebChromeClient(webChromeClient)
    }

    fun loadUrl() {
        if (!TextUtils.isEmpty(currentUrl)) {
            loadUrl(currentUrl!!, true)
        }
    }

    fun loadUrl(url: String, clearHistory: Boolean) {
        try {
            // A malformed URL throws here and is caught, so nothing is loaded.
            val urls = URL(url)
            // Reloading a wrapped URL lands in this branch with NONE, so it is not wrapped twice.
            if (!urls.host.contains("session.callalin.com") && !urls.host.contains("signin.callalin.com")) {
                loadUrl(url, clearHistory, getSessionType(url))
            } else {
                loadUrl(url, clearHistory, SessionType.NONE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadUrl(url: String, clearHistory: Boolean, sessionType: SessionType) {
        currentUrl = url
        mIsClearHistory = clearHistory
        currentSessionType = sessionType
        try {
            val url1 = URL(currentUrl)
            // The three-argument form can be called directly with any type, so the host check is
            // repeated here.
            if (!url1.host.contains("session.callalin.com") && !url1.host.contains("signin.callalin.com")) {
                when (sessionType) {
                    SessionType.NEST -> if (isNexonHost(url1.host) && url1.protocol == "https") {
                        // Encoding keeps the page's own query inside the redirect parameter; for
                        // example an https subdomain page with NEST becomes a session URL, while
                        // an http page or another host's page loads as given.
                        currentUrl = URLEncoder.encode(currentUrl, "UTF-8")
                        currentUrl =
                            "https://session.callalin.com/nk/page/v2/sso?authTokenProvider=toy&authToken=" + mPref.npToken + "&redirectUrl=" + currentUrl + "&userId=" + mPref.nexonSN + "&toyServiceId=1537"
                    }
                    SessionType.INSIGN -> {
                        if (isNexonHost(url1.host) && url1.protocol == "https") {
                            currentUrl = String.format(
                                "https://signin.callalin.com/sso?gid=%s&game_token=%s&redirect_uri=%s",
                                "1537",
                                NFOPrefCtl.getInstance().npToken,
                                URLEncoder.encode(
                                    currentUrl,
                                    "UTF-8"
                                )
                            )
                        }
                    }
                    else -> {}
                }
            } else {
                NFOLog.info("devuser, already contained session url")
            }
            // The final url may carry the auth token, so only the requested one is logged
            NFOLog.info("devuser, requested url = $url")
            if (currentUrl != null && currentUrl!!.isNotEmpty()) {
                loadUrl(currentUrl!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // When parsing failed, currentUrl still holds the raw request, which is loaded
            // unchanged.
            if (currentUrl != null && currentUrl!!.isNotEmpty()) {
                loadUrl(currentUrl!!)
            }
        }
    }

    fun getSessionType(url: String): SessionType {
        // Returns NEST for every URL.
        return SessionType.NEST
    }

    private fun isNexonHost(host: String?): Boolean {
        if (host == null) return false
        // Matches the base domain or a subdomain, ignoring case; a host that merely ends with the
        // name without the dot does not match.
        return host.equals("callalin.com", ignoreCase = true) || host.endsWith(".callalin.com", ignoreCase = true)
    }

    fun clearHistoryIfNeed() {
        if (mIsClearHistory) {
            // Resetting first means only the first call after a load that requested it clears
            // history.
            mIsClearHistory = false
            clearHistory()
        }
    }

    fun setUrl(url: String) {
        currentUrl = url
    }
}
