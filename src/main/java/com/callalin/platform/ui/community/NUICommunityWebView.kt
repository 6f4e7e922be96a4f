/*
 * Shows community web pages and decides where each tapped link goes. The private client parses the
 * URL and sends links whose first path segment equals the community alias to the link handler, as
 * the home tab or a named page with query parameters. Other links that have a host go to the
 * handler's browser, and links without a host, with host "community", or tapped in SSO mode go to
 * the base client. The constructor wires that client and a chrome client into the inner webView,
 * and the chrome client swaps this view for full-screen custom views on the root view. The view
 * also listens to its own load events to show and hide the progress bar.
 */
package com.callalin.platform.ui.community

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.community.interfaces.NUICommunityLinkHandler
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebChromeClient
import com.callalin.platform.ui.web.NUIWebURLRequest
import com.callalin.platform.ui.web.NUIWebView
import com.callalin.platform.ui.web.NUIWebViewClient
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientDelegate
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.HashMap

/**
 * Built only from code with these three arguments and lacks the standard view constructors, hence
 * the lint suppression.
 */
@SuppressLint("ViewConstructor")
open class NUICommunityWebView(
    val applicationContext: Context,
    open val communityInfo: NUICommunityInfo,
    open val handler: NUICommunityLinkHandler
) : NUIWebView(applicationContext), NUIWebViewListener {

    /**
     * Assigned in init before being handed to the inner webView, so it is never read unset.
     */
    final override var webViewClient: NUIWebViewClient
    internal final override var chromeClient: NUIWebChromeClient

    /**
     * When true, handleUrl skips all alias routing and hands every URL to the base client; only
     * loadInSignSSOUrlOnInApp sets it, and nothing here resets it.
     */
    var isInSignSSO: Boolean = false

    init {
        webViewClient = NUICommunityWebViewClient(applicationContext)
        // The cast fails at construction if activity is not an Activity.
        chromeClient = NUIWebChromeClient(activity as Activity).apply {
            // The title is read through the localized context of this view.
            fileChooserPermissionTitle =
                NUILocaleManager.localizedContext(this@NUICommunityWebView.context)
                    .getString(R.string.npres_community_runtime_permission_title)

            delegate = object : NUIWebChromeClientDelegate {
                override fun onShowCustomView(
                    view: View,
                    callback: WebChromeClient.CustomViewCallback?
                ) {
                    // The custom view is added at full size to the root view while this view is
                    // hidden, so it covers the whole window.
                    this@NUICommunityWebView.visibility = View.GONE
                    (rootView as ViewGroup).apply {
                        addView(
                            view,
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        )
                    }
                }

                override fun onHideCustomView(
                    view: View,
                    callback: WebChromeClient.CustomViewCallback?
                ) {
                    // Reverses onShowCustomView: this view comes back and the same custom view is
                    // removed from the root.
                    this@NUICommunityWebView.visibility = View.VISIBLE
                    (rootView as ViewGroup).apply {
                        removeView(view)
                    }
                }

                // Requests for a new window get this same view, and closing one does nothing;
                // together with setSupportMultipleWindows(false) below, everything stays in one
                // view.
                override fun closeWindow() {}

                override fun createWindow(): NUIWebView = this@NUICommunityWebView
            }
        }
        with(webView) {
            settings.setSupportMultipleWindows(false)
            // The outer property is named explicitly because inside with(webView) a bare
            // webViewClient refers to the inner web view's own client.
            webViewClient = this@NUICommunityWebView.webViewClient
            webChromeClient = chromeClient
        }
    }

    /**
     * Called through the client's webViewListener, which points back at this view.
     */
    override fun onStartedLoading(url: String?) {
        progressBar.visibility = View.VISIBLE
    }

    override fun onFinishedLoading(url: String?) {
        progressBar.visibility = View.GONE
    }

    /**
     * Load errors get no visible handling here; the progress bar is left as it was.
     */
    override fun onReceivedError(url: String?, error: NUIError?) {
    }

    fun currentPageUrl(): String {
        // Gives an empty string when nothing has loaded yet.
        return webView.url ?: ""
    }

    fun appendUserAgent(userAgent: String) {
        // Concatenated with no separator, so the caller must supply a leading space, as the insign
        // subclass does.
        webView.settings.userAgentString += userAgent
    }

    private inner class NUICommunityWebViewClient(context: Context) :
        NUIWebViewClient(context) {
        /**
         * Sends the client's load events to the outer view's progress-bar handlers.
         */
        override var webViewListener: NUIWebViewListener? = this@NUICommunityWebView

        // Links under this community's alias are routed to in-app pages; other external links open in the browser.
        override fun handleUrl(url: String, action: NUIWebViewClient.BrowserAction): Boolean {
            val uri = Uri.parse(url)
            val pathSegments = uri.pathSegments
            val host = uri.host
            // For example, with host "community" the URL goes to the base client even if its path
            // starts with the alias.
            if(host.isNullOrEmpty() || "community" == host || isInSignSSO) {
                return super.handleUrl(url, action)
            } else {
                // For the path /myalias/board the alias is "myalias"; a URL with no path segments
                // gets an empty alias.
                val alias = if (pathSegments != null && pathSegments.size > 0) pathSegments[0] else ""
                // A first segment of "sdk" in any letter case returns false without calling the
                // handler.
                if ("sdk".equals(alias, ignoreCase = true)) {
                    return false
                } else if (communityInfo.alias == alias) {
                    val path = if (pathSegments.size >= 2) pathSegments[1] else null
                    val params = HashMap<String, Any?>()
                    for (key in uri.queryParameterNames) {
                        var value: String? = null
                        try {
                            // The decoded query value is form-encoded again, so "a b" is stored as
                            // "a+b"; if encoding throws, the key maps to null.
                            value = URLEncoder.encode(uri.getQueryParameter(key), "UTF-8")
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }
                        params[key] = value
                    }
                    // For /myalias or /myalias/main the home tab is chosen; for /myalias/board
                    // handlePage gets "board" and the parameters. Both branches report the URL as
                    // handled.
                    if (null == path || path.isEmpty() || "main" == path) {
                        handler.changeTab(NUICommunityDialog.NUICommunityTab.HOME)
                    } else {
                        handler.handlePage(path, params)
                    }
                    return true
                } else {
                    // Any hosted URL whose first segment is not the alias leaves the app through
                    // the handler.
                    handler.openBrowser(uri)
                    return true
                }
            }
        }
    }

    class NUICommunityInsignWebView(
        applicationContext: Context,
        communityInfo: NUICommunityInfo,
        handler: NUICommunityLinkHandler
    ): NUICommunityWebView(applicationContext, communityInfo, handler) {

        /**
         * Set only by loadInSignSSOUrlOnInApp; reading it earlier throws
         * UninitializedPropertyAccessException, and the back button throws the same if tapped
         * before backButtonClickListener is assigned.
         */
        lateinit var insignWebUrl: String
        lateinit var backButtonClickListener: () -> Unit

        init {
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)

            // The leading space separates this token from the existing user agent, since
            // appendUserAgent concatenates directly.
            appendUserAgent(" TOYSDK-MOBILE/1.6.7")
            ImageButton(applicationContext).also {
                // A 44dp square button pinned to the bottom-end corner, 20dp in from the right and
                // bottom edges.
                it.layoutParams = FrameLayout.LayoutParams(44F.dpToPx().toInt(), 44F.dpToPx().toInt())
                (it.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.BOTTOM or Gravity.END
                (it.layoutParams as FrameLayout.LayoutParams).rightMargin = 20F.dpToPx().toInt()
                (it.layoutParams as FrameLayout.LayoutParams).bottomMargin = 20F.dpToPx().toInt()
                // With the background cleared, only the icon is drawn.
                it.background = null
                it.setImageResource(R.drawable.ic_community_insignweb_back)
                it.setOnClickListener(object : NUIClickListener() {
                    override fun onSwallowClick(v: View) {
                        // Calls the listener the owner assigned; this view does not navigate back
                        // by itself.
                        backButtonClickListener()
                    }
                })
            }.also { addView(it) }
        }

        fun loadInSignSSOUrlOnInApp(
            urlRequest: NUIWebURLRequest
        ) {
            // Set before load so the very first navigation already bypasses alias routing; the
            // flag stays on afterwards.
            this.isInSignSSO = true
            insignWebUrl = urlRequest.url
            load(urlRequest)
        }
    }
}
