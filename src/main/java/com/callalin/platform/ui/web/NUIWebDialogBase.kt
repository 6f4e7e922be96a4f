/*
 * Hosts one or more web views stacked in a container inside a full-screen dialog, loads a page
 * described by webInfo and reacts to page, back and close events. createView builds the first view
 * through createWindow, then initContent normalizes the completion URL and loads the page; each
 * later createWindow call stacks another view on top. Back and close navigation pop views through
 * closeWindow until none remain, and then the dialog is dismissed. currentWebView, completionUrl,
 * lastScrollY and job are shared across these paths, and touch gestures and scroll position show
 * or hide the optional toolbar. webInfo must be assigned before createView runs, because
 * createView reads it directly.
 */
package com.callalin.platform.ui.web

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Web
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientContainerChecker
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientDelegate
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * Subclasses supply screenName and the layout views (buttons, toolbar, title, container); the
 * listener, chrome delegate and progress interfaces all act on currentWebView.
 */
abstract class NUIWebDialogBase : NUIDialogBase(), NUIWebViewListener,
    NUIWebChromeClientDelegate, NUIWebChromeClientContainerChecker, NUIProgressView<NUIProgressBar> {
    lateinit var webInfo: NUIWebInfo
    /**
     * Called once from onDismiss with screenName and requestTag.
     */
    open var closeListener: ((String, Int) -> Unit)? = null
    open val requestTag: Int = NXToyRequestTag.CloseWeb.value

    /**
     * Always the topmost web view: createWindow replaces it and closeWindow moves it to the
     * container's last child; callbacks check isInitialized because they can run before
     * createView.
     */
    open lateinit var currentWebView: NUIWebView
    var titleView: TextView? = null
    var toolbar: LinearLayout? = null

    /**
     * Begins with the meta-info bridge; createWindow reads this list when a view is created, so an
     * interface appended later reaches only views created after it.
     */
    private val javascriptInterfaces: MutableList<NUIWebJavascriptInterface> by lazy {
        mutableListOf<NUIWebJavascriptInterface>().apply {
            add(NUIMetaInfoInterface())
        }
    }
    /**
     * Clicks the toolbar and returns true, consuming every touch so it never reaches the views
     * beneath.
     */
    @JvmField
    protected val toolbarTouchListener = View.OnTouchListener { v, _ ->
        v.performClick()
        true
    }
    open var schemeActions: MutableMap<String, NUISchemeAction> = mutableMapOf()

    /**
     * Pending scroll-settle check started by onToolbarVisibleChange; each new call, dismiss and
     * closeWindow cancel it.
     */
    var job: Job? = null
    /**
     * Passes the web view's y position to onToolbarVisibleChange; it is removed again in onDestroy
     * and closeWindow on API levels below M when a toolbar exists.
     */
    val oldScrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        if (this::currentWebView.isInitialized) {
            onToolbarVisibleChange(currentWebView.webView.y.toInt())
        }
    }
    /**
     * Value recorded by the latest onToolbarVisibleChange, compared with the real scrollY after
     * the delay.
     */
    var lastScrollY : Int = 0
    private val scrollCheckDelay = 100L;
    protected val pageServerUrl: String by lazy {
        NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page)
    }
    /**
     * Read once from config; gates pauseTimers and resumeTimers, which act on every WebView in the
     * process, not only this one.
     */
    private val enableWebViewTimer by lazy {
        NXPApplicationConfigManager.getInstance().webViewTimerEnabled
    }

    open val managedViewIdList: List<Int> = listOf()

    var backButton: View? = null
    var closeButton: View? = null
    open var webViewContainer: FrameLayout? = null

    /**
     * One client shared by every web view this dialog creates, so createWindow reassigns its
     * schemeActions and listener on that same object each time.
     */
    private val webViewClient by lazy {
        getWebViewClient()
    }

    internal open fun getWebViewClient(): NUIWebViewClient {
        return NUIWebViewClient(activity)
    }

    /**
     * createWindow must come before initContent, because loadURL returns early while
     * currentWebView is uninitialized; completionUrl is copied afterwards so it holds the
     * normalized value.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val dialog = dialog!!
        dialog.setOwnerActivity(activity)
        currentWebView = createWindow()
        initContent(dialog)
        completionUrl = webInfo.completionUrl
        return view
    }

    /**
     * Visible only when the page is not the completion URL, webInfo does not hide the button, and
     * there is either more than one stacked view or page history; otherwise INVISIBLE, which keeps
     * its layout space.
     */
    open fun checkCanGoBack(url: String, view: NUIWebView) {
        backButton?.let {
            it.visibility = if (!isCompletionUrl(url) && !webInfo.isBackButtonHidden && (((webViewContainer != null) && (webViewContainer!!.childCount > 1)) || view.canGoBack())) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }
    }

    override fun onPause() {
        super.onPause()

        if (!this::currentWebView.isInitialized) return

        if (enableWebViewTimer) {
            this.currentWebView.webView.pauseTimers()
        }
    }

    override fun onResume() {
        super.onResume()

        if (!this::currentWebView.isInitialized) return

        if (enableWebViewTimer) {
            this.currentWebView.webView.resumeTimers()
        }
    }

    /**
     * Back follows the same path as the system back key; close dismisses the whole dialog no
     * matter how many views are stacked.
     */
    protected fun setHeaderButtonClickListener() {
        backButton?.setOnClickListener {
            onBackPressed()
        }

        closeButton?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Order of checks: a completion page dismisses outright, then page history is used, then the
     * top view is popped, and only an empty container dismisses directly.
     */
    override fun onBackPressed() {
        hideProgress()
        if (!this::currentWebView.isInitialized) return

        if (isCompletionUrl(currentWebView.url)) {
            dismiss()
            return
        }

        if (currentWebView.canGoBack()) {
            this.currentWebView.goBack()
        } else {
            if ((webViewContainer != null) && (0 < webViewContainer!!.childCount)) {
                closeWindow()
            } else {
                dismiss()
            }
        }
    }

    /**
     * Clears scroll state and the pending job before notifying closeListener; the didDismiss flag
     * set here is what didDismiss() returns.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        lastScrollY = 0
        job?.cancel()
        job = null
        closeListener?.invoke(screenName, requestTag)
        didDismiss = true
    }

    /**
     * Scroll listeners are detached from every child before the container is emptied, then the two
     * constant interface names are removed from the current view.
     */
    override fun onDestroy() {
        super.onDestroy()

        if ((webViewContainer != null) && (webViewContainer!!.childCount != 0)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (this.toolbar != null) {
                    webViewContainer?.children?.forEach {
                        it.viewTreeObserver.removeOnScrollChangedListener(oldScrollChangedListener)
                    }
                }
            }

            webViewContainer?.removeAllViews()
        }

        if (!this::currentWebView.isInitialized) return

        currentWebView.webView.removeJavascriptInterface(KEY_GALLERY_INTERFACENAME)
        currentWebView.webView.removeJavascriptInterface(KEY_META_INFO_INTERFACENAME)
    }

    open fun initContent(dialog: Dialog) {
        try {
            // Keeps only the part before the first question mark and lowercases it, e.g.
            // Done?step=2 becomes done, so isCompletionUrl can match by prefix.
            webInfo.completionUrl = webInfo.completionUrl?.split("?")?.get(0)?.lowercase()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // url is the getter below, which may wrap webInfo.url for single sign-on.
        loadURL(url)

        val window = dialog.window
        window?.let {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        setHeaderButtonClickListener()
    }

    /**
     * Chooses one of three requests: event pages always GET with merged event headers, non-empty
     * postData is sent as a UTF-8 POST body, and anything else is a GET carrying webInfo.headers
     * only when that map is non-empty.
     */
    open fun loadURL(url: String) {
        ToyLog.dd("Web dialog load url. url:$url")
        if (!this::currentWebView.isInitialized) return

        if (!this::webInfo.isInitialized) {
            return
        }

        if (webInfo.isEventWeb) {
            val urlRequest = NUIWebURLRequest(url)
            urlRequest.requestHeader = headers
            currentWebView.load(urlRequest)
            return
        }

        if ((postData != null) && (0 < postData!!.length)) {
            val data = postData ?: "{}"
            currentWebView.postUrl(url, data.toByteArray(charset("UTF-8")))
        } else {
            webInfo.headers?.takeIf { it.isNotEmpty() }?.let {
                val urlRequest = NUIWebURLRequest(url)
                urlRequest.requestHeader = webInfo.headers
                currentWebView.load(urlRequest)
            } ?: run {
                currentWebView.load(NUIWebURLRequest(url))
            }
        }
    }

    /**
     * An empty script is logged and ignored; posting defers evaluation until the view's pending
     * work has run on the UI thread.
     */
    fun evaluateJavascript(script: String) {
        if (script.isEmpty()) {
            ToyLog.d(Web.WEB_VIEW, "failed evaluate javascript. script is null.")
            return
        }

        if (!this::currentWebView.isInitialized) return

        currentWebView.post {
            currentWebView.webView.evaluateJavascript(script) {
                ToyLog.d(Web.WEB_VIEW, "evaluateJavascript resultCallback:$it")
            }
        }
    }

    /**
     * Each call builds a fresh view, attaches the shared client and every registered bridge, and
     * places it on top of the container; with no container the view becomes current without being
     * shown.
     */
    override fun createWindow(): NUIWebView {
        val newWebView = NUIWebView(activity)
        this.webViewClient.schemeActions = schemeActions
        this.webViewClient.webViewListener = this
        newWebView.webViewClient = webViewClient
        newWebView.chromeClient.delegate = this
        newWebView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        for (jsInterface in javascriptInterfaces) {
            newWebView.addJavascriptInterface(jsInterface)
        }

        webViewContainer?.addView(newWebView)
        this.currentWebView = newWebView

        return newWebView
    }

    override fun onStartedLoading(url: String?) {
        showProgress()
    }

    /**
     * Title and back button are refreshed only after a load completes, not when it starts.
     */
    override fun onFinishedLoading(url: String?) {
        if (!this::currentWebView.isInitialized) return

        hideProgress()

        setTitle(currentWebView.webView)
        checkCanGoBack(url ?: "", currentWebView)
    }

    override fun onReceivedError(url: String?, error: NUIError?) {
    }

    /**
     * Tears down the top view, removes it from the container, then either dismisses when nothing
     * is left or makes the last remaining child current and refreshes its back button and title.
     */
    override fun closeWindow() {
        if (!this::currentWebView.isInitialized) return

        try {
            currentWebView.stopLoading()
            currentWebView.load("about:blank")
            currentWebView.clearCache(true)
            currentWebView.destroyDrawingCache()
            currentWebView.removeJavascriptInterface(KEY_GALLERY_INTERFACENAME)
            currentWebView.removeJavascriptInterface(KEY_META_INFO_INTERFACENAME)

            if ((toolbar != null) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) {
                currentWebView.webView.viewTreeObserver.removeOnScrollChangedListener(
                    oldScrollChangedListener
                )
            }

            currentWebView.destroy()
            currentWebView.removeAllViews()
            webViewContainer?.removeView(currentWebView)

            lastScrollY = 0
            job?.cancel()
            job = null

            if ((webViewContainer == null) || (webViewContainer!!.childCount == 0)) {
                dismiss()

                return
            }

            // Every child is assumed to be an NUIWebView; any other child throws a
            // ClassCastException, which the catch below prints.
            currentWebView = webViewContainer!!.children.last() as NUIWebView
            checkCanGoBack(currentWebView.url ?: "", currentWebView)
            setTitle(currentWebView.webView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The chrome client's full-screen view is added to the root only when the root is a
     * FrameLayout; otherwise the web view is hidden and nothing replaces it.
     */
    override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {
        currentWebView.visibility = View.GONE

        (webViewContainer?.rootView as? FrameLayout)?.addView(view, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
    }

    override fun onHideCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {
        currentWebView.visibility = View.VISIBLE

        (webViewContainer?.rootView as? FrameLayout)?.removeView(view)
    }

    /**
     * Case-insensitive prefix match against the already-lowercased completionUrl; a blank value on
     * either side gives false. With completionUrl done, a page Done?ok=1 matches.
     */
    private fun isCompletionUrl(url: String?): Boolean {
        return !(url.isNullOrBlank() || completionUrl.isNullOrBlank()) && url.lowercase(Locale.getDefault())
            .startsWith(completionUrl ?: "")
    }

    private var completionUrl: String? = null

    /**
     * A fixed webInfo title wins; otherwise the page's own title is shown.
     */
    internal fun setTitle(webView: WebView?) {
        if (this::webInfo.isInitialized && !webInfo.title.isNullOrEmpty()) {
            titleView?.text = webInfo.title
        } else {
            titleView?.text = webView?.getTitle()
        }
    }

    /**
     * Rebuilds the container's constraints: its bottom is anchored to the toolbar's top while the
     * toolbar is visible, or to the parent's bottom when it is gone.
     */
    protected fun showToolbar(showToolbar: Boolean) {
        toolbar?.let { toolbar ->
            toolbar.visibility = if (showToolbar) View.VISIBLE else View.GONE

            webViewContainer?.let { container ->
                val param = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                param.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                param.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                param.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                if (toolbar.visibility == View.VISIBLE) param.bottomToTop = toolbar.id
                else param.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID

                container.layoutParams = param
            }
        }
    }

    private var mDownY = 0F
    private var mDownX = 0F

    /**
     * Mostly vertical drags longer than 10 px toggle the toolbar: down at y=500, move to y=520
     * with dx=3 gives dy=20, so showToolbar(true); dragging upward hides it. Returns false so the
     * web view still scrolls.
     */
    @SuppressLint("ClickableViewAccessibility")
    @JvmField
    protected val touchListener = View.OnTouchListener { _, ev ->
        if (toolbar == null)
            return@OnTouchListener false

        val action = ev.action and MotionEvent.ACTION_MASK
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                mDownY = ev.getRawY()
                mDownX = ev.getRawX()
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.getRawY() - mDownY
                val dx = ev.getRawX() - mDownX

                if (Math.abs(dx) < Math.abs(dy) && Math.abs(dy) > 10F) {
                    showToolbar(dy > 0)
                }
            }
        }

        false
    }

    /**
     * Debounce: each call cancels the previous check, and after 100 ms the toolbar is shown only
     * if scrollY still equals the recorded value and that value is 0.
     */
    internal fun onToolbarVisibleChange(scrollY: Int) {
        if (!this::currentWebView.isInitialized) return

        lastScrollY = scrollY
        job?.cancel()
        job = CoroutineScope(Dispatchers.Main).launch {
            delay(scrollCheckDelay)
            if (currentWebView.webView.scrollY == lastScrollY && lastScrollY == 0) {
                showToolbar(true)
            }
        }
    }

    companion object {
        protected const val KEY_TITLE = "title"
        protected const val KEY_URL = "url"
        @JvmStatic
        protected val KEY_WEB_INFO = "web_info"
        /**
         * The bridge names removed in onDestroy and closeWindow.
         */
        private const val KEY_GALLERY_INTERFACENAME = "Android"
        private const val KEY_META_INFO_INTERFACENAME = "npaInfo"
    }

    /**
     * For single sign-on the URL is rebuilt with the session token, or an empty token when no
     * valid session exists, and the stored locale.
     */
    protected val url: String
        get() {
            if (!this::webInfo.isInitialized) {
                return ""
            }

            return if (webInfo.inSignSSO) {
                val navigationInfo =
                    NXToySessionManager.getInstance().validSession?.nptoken ?: run {
                        ""
                    }
                NXPStringUtil.createInSignSSOUrlString(
                    navigationInfo, webInfo.url, NXToyCommonPreferenceController.getInstance().locale
                )
            } else {
                webInfo.url
            }
        }

    /**
     * Empty when webInfo is unset; loadURL treats empty or null as a GET.
     */
    protected val postData: String?
        get() {
            return if (this::webInfo.isInitialized) webInfo.postData else ""
        }

    /**
     * For event pages this adds the event headers into webInfo.headers itself on every read; when
     * that map is null nothing is added and null is returned.
     */
    protected val headers: Map<String, String>?
        get() {
            if (!this::webInfo.isInitialized) {
                return null
            }
            if (webInfo.isEventWeb == true) {
                webInfo.headers?.putAll(eventToyHeader)
            }
            return webInfo.headers
        }

    /**
     * Built fresh on every read; a missing session or session field becomes an empty string.
     */
    private val eventToyHeader : Map<String, String>
        get() {
            var session = NXToySessionManager.getInstance().session
            return mutableMapOf<String, String>().also { map ->
                map["x-toy-npsn"] = session?.userId ?: ""
                map["x-toy-nptoken"] = session?.nptoken ?: ""
                map["x-toy-npacode"] = session?.npaCode ?: ""
                map["x-toy-country"] = NUILocaleManager.getCountry().countryCode
                map["x-toy-language"] = NUILocaleManager.getLocale().localeCode
                map["x-toy-os"] = "Android_${Build.VERSION.RELEASE}"
            }
        }

    /**
     * Computed once at construction; underscores in the locale code become hyphens, e.g. ko_KR
     * becomes ko-KR.
     */
    protected val toyHeader: Map<String, String> = buildMap {
        put("x-toy-locale", NUILocaleManager.getLocale().localeCode.replace("_", "-"))
        put("x-toy-client-id", NXToyCommonPreferenceController.getInstance().getServiceClientId())
    }

    internal val isWebInfoInitialized: Boolean
        get() = this::webInfo.isInitialized

    fun addJavascriptInterface(javascriptInterface: NUIWebJavascriptInterface) {
        javascriptInterfaces.add(javascriptInterface)
    }

    /**
     * Removes every registered bridge by name, but only from the current view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (this::currentWebView.isInitialized) {
            javascriptInterfaces.forEach {
                currentWebView.removeJavascriptInterface(it.name)
            }
        }
    }

    abstract val screenName : String

    override fun didDismiss(): Boolean {
        return didDismiss
    }

    /**
     * Reading this before createView throws, since currentWebView is lateinit.
     */
    override val progressView : NUIProgressBar
        get() = currentWebView.progressBar

    /**
     * Exposed to pages under the meta-info bridge name; getMetaInfo returns a JSON string with os,
     * device and sdk, or {} if building the object throws JSONException.
     */
    private class NUIMetaInfoInterface : NUIWebJavascriptInterface {
        override val name : String = KEY_META_INFO_INTERFACENAME

        @JavascriptInterface
        fun getMetaInfo(): String {
            var metaInfo = try {
                JSONObject().apply {
                    put("os", "Android ${Build.VERSION.RELEASE}")
                    put("device", Build.MODEL)
                    put("sdk", "1.6.7")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                JSONObject()
            }

            return metaInfo.toString()
        }
    }
}
