/*
 * Hosts the community screen as a full-screen dialog. createView inflates the layout and binds the
 * home tab, region list and maintenance view from the stored community info. It then adds the
 * progress overlay and may open a page named in the meta data. Taps on banners and threads come
 * back through handlers set on the home view. Each tap ends in a host callback, an external
 * browser, or a NUICommunityWebView page added over the content area, of which at most one exists
 * at a time. Back press, tab changes and restartDialog all close that page first, and every
 * dismissal reports to the close listener.
 */
package com.callalin.platform.ui.community

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Community
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView
import com.callalin.platform.ui.community.interfaces.NUICommunityHomeViewBase
import com.callalin.platform.ui.community.interfaces.NUICommunityLinkHandler
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.community.models.NUICommunityHome
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.community.models.NUICommunityThread
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUICustomTabs
import com.callalin.platform.ui.web.NUIWebURLRequest

/**
 * The community screen (nui_community_view): a tab bar over the home of the community, a
 * maintenance notice when the community is under maintenance, the region list when the user may
 * move to another region's community, and the community pages opened from the home.
 */
class NUICommunityDialog : NUIDialogBase(), NUICommunityLinkHandler, NUIProgressView<NUIProgressBar> {

    enum class NUICommunityTab {
        HOME;

        /**
         * valueOf(0) gives HOME and valueOf(1) gives null, since HOME is the only entry;
         * indexOf(null) gives -1.
         */
        companion object {
            /**
             * The tab at the given index, or null for an index without a tab.
             */
            @JvmStatic
            fun valueOf(index: Int): NUICommunityTab? = entries.getOrNull(index)

            /**
             * The index of the tab, -1 for none.
             */
            @JvmStatic
            fun indexOf(tab: NUICommunityTab?): Int = tab?.ordinal ?: -1
        }
    }

    companion object {
        const val TAG = "NUICommunityDialog"
        private const val SCREEN_NAME = "community"

        fun newInstance(
            communityInfo: NUICommunityInfo?,
            metaData: Map<String, String>?,
            maintenanceInfo: HashMap<String, String>?
        ): NUICommunityDialog = NUICommunityDialog().apply {
            this.communityInfo = communityInfo
            // Null meta data becomes an empty map, so createView can look keys up without a null
            // check; only the full-screen theme goes into the arguments.
            this.metaData = metaData ?: emptyMap()
            this.maintenanceInfo = maintenanceInfo
            arguments = Bundle().apply {
                putInt("android:theme", R.style.ToyDialogThemeFullScreen)
            }
        }
    }

    private var communityInfo: NUICommunityInfo? = null
    private var metaData: Map<String, String> = emptyMap()
    private var maintenanceInfo: HashMap<String, String>? = null

    private var bannerClickListener: ((String) -> Unit)? = null
    private var closeListener: ((String, Int) -> Unit)? = null
    private var regionChangeListener: ((NUICommunityDialog, Long) -> Unit)? = null

    private var communityView: NUICommunityView? = null
    private var homeView: NUICommunityHomeViewBase? = null
    private var pageWebView: NUICommunityWebView? = null

    /**
     * Created on first use, which needs the activity. It fills the root and starts hidden, and
     * createView adds it last so it draws above the community view.
     */
    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }
    }

    fun setBannerClickListener(listener: ((String) -> Unit)?) {
        bannerClickListener = listener
    }

    fun setCloseListener(listener: ((String, Int) -> Unit)?) {
        closeListener = listener
    }

    fun setRegionChangeListener(listener: ((NUICommunityDialog, Long) -> Unit)?) {
        regionChangeListener = listener
    }

    fun setCommunityInfo(info: NUICommunityInfo?) {
        communityInfo = info
    }

    fun setMaintenanceInfo(info: HashMap<String, String>?) {
        maintenanceInfo = info
    }

    fun showProgressDialog() {
        showProgress()
    }

    /**
     * Rebuilds the screen from the current community and maintenance info, e.g. after the region
     * was changed.
     */
    fun restartDialog() {
        // Progress is hidden even when the view is not built yet, and the open page is closed so
        // the new home is not left under an old page.
        hideProgress()
        val view = communityView ?: return
        closePage()
        bindCommunity(view)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val root = inflater.inflate(R.layout.nui_community_view, container, false) as ViewGroup
        // The !! makes a layout without community_view fail here rather than later.
        val view = root.findViewById<NUICommunityView>(R.id.community_view)!!
        communityView = view
        // Closing through dismiss ends in onDismiss, which reports to the close listener.
        view.setOnClickCloseListener { dismiss() }
        bindCommunity(view)
        root.addView(progressView)

        // A thread or board named in the meta data opens straight away.
        metaData[NUICommunity.KEY_META_THREAD_ID]?.let { handlePage("thread", mapOf(NUICommunity.KEY_META_THREAD_ID to it)) }
            ?: metaData[NUICommunity.KEY_META_BOARD_ID]?.let { handlePage("board", mapOf(NUICommunity.KEY_META_BOARD_ID to it)) }
        return root
    }

    private fun bindCommunity(view: NUICommunityView) {
        val info = communityInfo
        val orientation = resources.configuration.orientation

        // Without community info there is no home view, so the home tab shows no content. A new
        // home view is built on every bind, which is how restartDialog shows a changed community.
        homeView = info?.let { createHomeView(it, orientation) }
        view.setAdapter(object : NUICommunityView.NUICommunityViewAdapter {
            override fun getTabList(): List<NUICommunityTab> = listOf(NUICommunityTab.HOME)

            override fun getTabView(tab: NUICommunityTab): View = TextView(activity).apply {
                // Uses the community's user title and falls back to the localized default title.
                text = info?.userTitle ?: NUILocaleManager.getString(activity, R.string.npres_community_title_text_type4)
                // Padding values are raw pixels, not dp.
                setPadding(24, 12, 24, 12)
            }

            override fun getTabIndex(tab: NUICommunityTab): Int = NUICommunityTab.indexOf(tab)

            override fun getContentView(tab: NUICommunityTab): View? = homeView
        })
        // Only the HOME tab exists, so it is always the one selected after a bind.
        view.setSelectedTab(NUICommunityTab.HOME)
        view.setMaintenanceView(maintenanceInfo, orientation)
        bindRegionChangeList(view, info)
    }

    private fun createHomeView(info: NUICommunityInfo, orientation: Int): NUICommunityHomeViewBase {
        val inflater = LayoutInflater.from(activity)
        // Only TYPE4 homes get the link handler, so their in-home links reach changeTab,
        // handlePage and the other handler methods here. Other types and a null home type use the
        // generic layout.
        val home = if (info.communityHome?.communityHomeType == NUICommunityHome.Type.TYPE4) {
            (inflater.inflate(R.layout.nui_community_home_type4_view_light, null) as NUICommunityHomeType4View).apply {
                setLinkHandler(this@NUICommunityDialog)
            }
        } else {
            inflater.inflate(R.layout.nui_community_home_view_light, null) as NUICommunityHomeViewBase
        }
        // Inflated with no parent, the view has no layout params of its own, so they are set here
        // to fill the content area.
        home.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        home.setBannerListener { banner -> onClickBanner(banner) }
        home.setThreadListener { thread -> onClickThread(thread) }
        home.setCommunityInfo(info)
        (home as? NUICommunityContentView)?.setScreenOrientation(orientation)
        return home
    }

    /**
     * A region button per community the user may move to; a tap asks the listener to switch.
     */
    private fun bindRegionChangeList(view: NUICommunityView, info: NUICommunityInfo?) {
        val layout = view.findViewById<LinearLayout>(R.id.region_change_layout) ?: return
        // Cleared first so that repeated binds do not stack duplicate buttons.
        layout.removeAllViews()
        val regions = info?.regionChangeList.orEmpty()
        layout.visibility = if (regions.isEmpty()) View.GONE else View.VISIBLE
        regions.forEach { region ->
            layout.addView(Button(activity).apply {
                // The label falls back from user title to alias to id: a region with no title and
                // alias "en" shows "en", and one with neither shows its id, for example "3".
                text = region.userTitle ?: region.alias ?: region.communityId.toString()
                // The listener gets this dialog and the region's communityId; nothing changes here
                // until it acts.
                setOnClickListener { regionChangeListener?.invoke(this@NUICommunityDialog, region.communityId) }
            })
        }
    }

    private fun onClickBanner(banner: NUICommunityBanner) {
        // A null link value becomes an empty string, so the branches below never see null.
        val value = banner.linkValue.orEmpty()
        when (banner.linkType) {
            NUICommunityBanner.LinkType.META -> bannerClickListener?.invoke(value)
            // An empty web link is ignored rather than opened as an empty URI.
            NUICommunityBanner.LinkType.WEB_LINK -> if (value.isNotEmpty()) openBrowser(Uri.parse(value))
            NUICommunityBanner.LinkType.THREAD -> handlePage("thread", mapOf(NUICommunity.KEY_META_THREAD_ID to value))
            NUICommunityBanner.LinkType.BOARD -> handlePage("board", mapOf(NUICommunity.KEY_META_BOARD_ID to value))
            // The link value is not read for TAB, since HOME is the only tab.
            NUICommunityBanner.LinkType.TAB -> changeTab(NUICommunityTab.HOME)
            else -> ToyLog.d(Community.COMMUNITY, "banner link type ${banner.linkType} is not handled here.")
        }
    }

    private fun onClickThread(thread: NUICommunityThread) {
        handlePage("thread", mapOf(NUICommunity.KEY_META_THREAD_ID to thread.threadId))
    }

    // region : NUICommunityLinkHandler
    override fun changeTab(tab: NUICommunityTab) {
        closePage()
        communityView?.setSelectedTab(tab)
    }

    /**
     * Opens a page of this community ("<community server>/<alias>/<path>?<params>") over the home.
     */
    override fun handlePage(path: String, params: Map<String, Any?>) {
        // Needs both the built view and the community info; without either, nothing opens.
        val view = communityView ?: return
        val info = communityInfo ?: return
        val server = NXPApplicationConfigManager.getInstance()
            .getServerURL(NXPApplicationConfigInterface.ServerType.Community)
        // With alias "en", path "/thread/" and params {thread key: 12}, the result is the server
        // URL followed by /en/thread?<thread key>=12. Empty path segments, as in "a//b", are
        // dropped, and a null param value is sent as an empty string.
        val uri = Uri.parse(server).buildUpon().apply {
            appendPath(info.alias.orEmpty())
            path.trim('/').split('/').filter { it.isNotEmpty() }.forEach { appendPath(it) }
            params.forEach { (key, value) -> appendQueryParameter(key, value?.toString().orEmpty()) }
        }.build()

        // A missing content_layout leaves any open page in place and opens nothing.
        val container = view.findViewById<ViewGroup>(R.id.content_layout) ?: return
        // Closing first keeps at most one page web view alive.
        closePage()
        pageWebView = NUICommunityWebView(activity, info, this).also { webView ->
            webView.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            container.addView(webView)
            webView.load(NUIWebURLRequest(uri.toString()))
        }
    }

    override fun openBrowser(uri: Uri) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: Exception) {
            ToyLog.d(Community.COMMUNITY, "openBrowser failed: $e")
        }
    }

    override fun showCustomTabs(activity: Activity, url: String, listener: (Boolean) -> Unit) {
        // The listener gets true only when the custom tab reports error code 0.
        NUICustomTabs.showCustomTab(activity, url) { error -> listener(error.errorCode == 0) }
    }

    override fun showFailPage(params: HashMap<String, Any?>) {
        ToyLog.d(Community.COMMUNITY, "community page failed: $params")
        // A failed page is removed so the home shows again.
        closePage()
    }
    // endregion

    private fun closePage() {
        // The web view is removed from its parent before destroy, and the field is cleared, so
        // onBackPressed no longer sees a page.
        pageWebView?.let { webView ->
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
        pageWebView = null
    }

    override fun onBackPressed() {
        // While progress is shown, back does nothing, so a running operation cannot be left
        // midway.
        if (isShowingProgress()) return
        // Back first leaves an open community page, then the community itself.
        if (pageWebView != null) {
            // Back moves through the web history one step at a time; only at the first page does
            // it close the page.
            if (pageWebView?.canGoBack() == true) pageWebView?.goBack() else closePage()
            return
        }
        dismiss()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The home is not rebuilt; only the new orientation is passed on, so a home that is a
        // NUICommunityContentView can switch its content. The maintenance view is redrawn, and an
        // open page stays as it is.
        super.onConfigurationChanged(newConfig)
        (homeView as? NUICommunityContentView)
            ?.setScreenOrientation(newConfig.orientation)
        communityView?.setMaintenanceView(maintenanceInfo, newConfig.orientation)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Reported on every dismissal, whatever the cause, with the screen name "community" and
        // the ShowCommunity request tag value.
        closeListener?.invoke(SCREEN_NAME, NXToyRequestTag.ShowCommunity.value)
    }
}
