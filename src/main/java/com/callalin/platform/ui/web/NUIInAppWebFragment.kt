/*
 * Hosts in-app web content in a transparent, full-size FrameLayout that stacks web views. The
 * first web view loads the configured request, and each popup window the page opens is added on
 * top, so the last NUIWebView child is always the current one. Screen actions such as close, back,
 * refresh, load and settings arrive on the shared screen action flow, which is collected on a
 * main-thread scope started in onViewCreated and cancelled in onDestroyView. Load events from
 * every web view go through one listener that shows or hides the progress bar and forwards the
 * event to the caller's listener.
 */
package com.callalin.platform.ui.web

import android.app.Fragment
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout

import androidx.core.view.children

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Web
import com.callalin.platform.ui.board.NUIINAppWebScreenAction
import com.callalin.platform.ui.board.NUIInAppWeb
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientContainerChecker
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class NUIInAppWebFragment : Fragment(), NUIProgressView<NUIProgressBar> {

    /**
     * Set only through newInstance; every read is guarded by isInitialized, and onViewCreated
     * builds no web view when it is unset.
     */
    lateinit var nuiInAppWeb: NUIInAppWeb
    /**
     * Recreated after cancel in onDestroyView, because a cancelled scope cannot launch again when
     * a new view is created.
     */
    private var mainScope = MainScope()

    companion object {
        internal fun newInstance(nuiInAppWeb: NUIInAppWeb): NUIInAppWebFragment {
            val fragment = NUIInAppWebFragment()
            fragment.nuiInAppWeb = nuiInAppWeb
            return fragment
        }
    }

    /**
     * Shared by the main web view and every popup from createWindow. Each callback returns early
     * once the fragment is detached, before touching views.
     */
    private val _webViewListener = object : NUIWebViewListener {
        override fun onStartedLoading(url: String?) {
            if (isAdded.not()) return
            showProgress()
            if (::nuiInAppWeb.isInitialized) {
                nuiInAppWeb.webViewListener?.onStartedLoading(url)
            }
        }

        override fun onFinishedLoading(url: String?) {
            if (isAdded.not()) return
            hideProgress()
            if (::nuiInAppWeb.isInitialized) {
                // Recomputed after every load, so the host sees both page history and stacked
                // popups.
                nuiInAppWeb.canGoBack = canGoBack()
                nuiInAppWeb.webViewListener?.onFinishedLoading(url)
                nuiInAppWeb.screenActionFlow.value = NUIINAppWebScreenAction.IDLE
            }
        }

        override fun onReceivedError(url: String?, result: NUIError?) {
            if (isAdded.not()) return
            hideProgress()
            if (::nuiInAppWeb.isInitialized) {
                nuiInAppWeb.webViewListener?.onReceivedError(url, result)
            }
        }
    }

    /**
     * Returns the top web view's own progress bar, given that web view's FrameLayout params so it
     * sits inside the same margins.
     */
    override val progressView: NUIProgressBar
        get() {
            val progressBar: NUIProgressBar = currentWebView.progressBar
            // This cast relies on setWebViewLayout having given the web view FrameLayout params.
            progressBar.layoutParams = currentWebView.layoutParams as FrameLayout.LayoutParams
            return progressBar
        }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Starts empty; web views are added later, and their child order decides which one is
        // current.
        val frameLayout = FrameLayout(activity)
        frameLayout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        frameLayout.setBackgroundColor(Color.TRANSPARENT)
        return frameLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without nuiInAppWeb there is no request to load, so the view stays an empty container.
        if (::nuiInAppWeb.isInitialized.not()) {
            ToyLog.d(Web.IN_APP_WEB_VIEW, "NUIInAppWeb should be initialized")
            return
        }

        val frameLayout = view as FrameLayout
        val nuiWebView = NUIWebView(activity)
        // The listener is attached before load so the first start event reaches it.
        nuiWebView.webViewListener = _webViewListener
        nuiWebView.load(nuiInAppWeb.request)
        setWebViewLayout(nuiWebView, nuiInAppWeb.webSettings)
        nuiWebView.chromeClient.delegate = getChromeClientDelegate()
        frameLayout.addView(nuiWebView)
        // Collection runs on the main thread until onDestroyView cancels this scope.
        mainScope.launch {
            nuiInAppWeb.screenActionFlow.collect { action ->
                when {
                    action == NUIINAppWebScreenAction.IDLE -> Unit
                    action == NUIINAppWebScreenAction.CLOSE -> close()
                    action == NUIINAppWebScreenAction.GO_BACK -> goBack()
                    // Actions go to currentWebView, so with popups open they act on the topmost
                    // one.
                    action == NUIINAppWebScreenAction.REFRESH -> currentWebView.refresh()

                    action is NUIINAppWebScreenAction.LOAD -> currentWebView.load(action.request)
                    // SETTING re-lays out every stacked web view, not only the top one.
                    action is NUIINAppWebScreenAction.SETTING -> setWebViewsLayout(
                        view as ViewGroup,
                        action.settings
                    )
                }
            }
        }
    }

    /**
     * Each new window gets a fresh delegate of the same kind, so popups opened from popups also
     * stack.
     */
    private fun getChromeClientDelegate(): NUIWebChromeClientContainerChecker {
        return object : NUIWebChromeClientContainerChecker {
            /**
             * The web view is returned even when the fragment is not added; it is then not
             * attached to the layout.
             */
            override fun createWindow(): NUIWebView {
                val nuiWebView = NUIWebView(activity)
                nuiWebView.webViewListener = _webViewListener
                nuiWebView.chromeClient.delegate = getChromeClientDelegate()
                if (::nuiInAppWeb.isInitialized) {
                    setWebViewLayout(nuiWebView, nuiInAppWeb.webSettings)
                }
                if (isAdded) {
                    view?.let { (it as FrameLayout).addView(nuiWebView) }
                }
                return nuiWebView
            }

            /**
             * Removes only a popup; the base web view stays because containsWebViews needs more
             * than one.
             */
            override fun closeWindow() {
                if (isAdded.not()) return
                view?.let { view ->
                    if (containsWebViews(view as FrameLayout)) {
                        removeLastWebView(view)
                    }
                }
            }

            /**
             * Fullscreen content hides the top web view and is added at full size to the root of
             * the view hierarchy, above the fragment's layout.
             */
            override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {
                currentWebView.visibility = View.GONE
                (this@NUIInAppWebFragment.view?.rootView as? ViewGroup)?.addView(
                    view,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }

            override fun onHideCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {
                currentWebView.visibility = View.VISIBLE
                (this@NUIInAppWebFragment.view?.rootView as? ViewGroup)?.removeView(view)
            }

            /**
             * True only when the fragment is neither added nor visible.
             */
            override fun didDismiss(): Boolean {
                return isAdded.not() && !isVisible
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mainScope.cancel()
        mainScope = MainScope()
    }

    /**
     * The removal is committed asynchronously, but closeListener is invoked right away.
     */
    fun close() {
        val ft = fragmentManager.beginTransaction()
        ft.remove(this)
        ft.commit()
        if (::nuiInAppWeb.isInitialized) {
            nuiInAppWeb.closeListener?.invoke()
        }
    }

    fun canGoBack(): Boolean {
        // More than one web view counts as back-capable; goBack closes the top popup once its
        // history is exhausted.
        return containsWebViews(view as FrameLayout) || currentWebView.canGoBack()
    }

    fun goBack() {
        // Example: two web views and a top one with no history removes the popup; a lone web view
        // always calls goBack on itself.
        if (!currentWebView.canGoBack() && containsWebViews(view as FrameLayout)) {
            removeLastWebView(view as FrameLayout)
            return
        }
        currentWebView.goBack()
    }

    // True when popup windows are stacked on top of the main web view
    private fun containsWebViews(viewGroup: ViewGroup): Boolean {
        return viewGroup.children.count { it is NUIWebView } > 1
    }

    private fun removeLastWebView(viewGroup: ViewGroup) {
        // Takes the last NUIWebView child, which is the topmost popup.
        viewGroup.removeView(viewGroup.children.filterIsInstance<NUIWebView>().last())
        if (::nuiInAppWeb.isInitialized) {
            nuiInAppWeb.screenActionFlow.value = NUIINAppWebScreenAction.IDLE
        }
    }

    private fun setWebViewsLayout(viewGroup: ViewGroup, webSettings: NUIWebSettings) {
        // Applies the same margins to each stacked web view.
        viewGroup.children.filterIsInstance<NUIWebView>().forEach { setWebViewLayout(it, webSettings) }
    }

    private fun setWebViewLayout(view: View, nuiWebSettings: NUIWebSettings) {
        // Fresh params replace any earlier margins, so repeated settings never accumulate.
        view.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        val lp = view.layoutParams as FrameLayout.LayoutParams
        // Left and right map to start and end, so in a right-to-left layout the left margin lands
        // on the right side.
        lp.marginStart = nuiWebSettings.margins.left
        lp.marginEnd = nuiWebSettings.margins.right
        lp.topMargin = nuiWebSettings.margins.top
        lp.bottomMargin = nuiWebSettings.margins.bottom
        view.layoutParams = lp

        // Each layout pass, including SETTING, ends by setting the flow back to IDLE.
        if (::nuiInAppWeb.isInitialized) {
            nuiInAppWeb.screenActionFlow.value = NUIINAppWebScreenAction.IDLE
        }
    }

    // The topmost (most recently added) web view
    private inline val currentWebView: NUIWebView
        get() = (
                view as ViewGroup
                ).children.filterIsInstance<NUIWebView>().last()
}
