/*
 * Holds the state that the type 4 community home list binds to: the community home data, the
 * current orientation, the paging position and an optional sub-board of threads. A positive
 * subBoardId switches the thread area from the home's place3 list, shown four per page, to
 * subBoardThreads, shown as one page. Banner, thread and board actions are passed to
 * caller-supplied listeners and the link handler; a null one makes the action do nothing.
 * setListWithCommunityHome has to run before any method that reads communityHome.
 */
package com.callalin.platform.ui.community

import android.content.res.Configuration
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableInt
import androidx.databinding.ObservableList
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.platform.ui.community.interfaces.NUICommunityLinkHandler
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.community.models.NUICommunityHome
import com.callalin.platform.ui.community.models.NUICommunityThread
import kotlin.math.roundToInt

class NUICommunityHomeType4ViewModel {

    companion object {
        const val MAIN_BANNER_LANDSCAPE_COUNT = 2
        const val MAIN_BANNER_PORTRAIT_COUNT = 1
        const val SUB_BANNER_COUNT = 4
        const val THREAD_COUNT_PER_PAGE = 4
    }

    lateinit var communityHome: NUICommunityHome

    var onBannerClickListener: ((NUICommunityBanner) -> Unit)? = null
    var onThreadClickListener: ((NUICommunityThread) -> Unit)? = null
    var linkHandler: NUICommunityLinkHandler? = null

    var subBoardTitle: String? = null
        get() {
            // Never yields null to readers: an unset or null title reads as an empty string.
            return field ?: ""
        }
    val subBoardId: ObservableInt = ObservableInt(0)
    val subBoardThreads: ObservableList<NUICommunityThread> = ObservableArrayList()

    val orientation = ObservableInt(0)
    /**
     * 330 dp converted to pixels by dpToPx and rounded to the nearest whole pixel.
     */
    val mainBannerWidth = ObservableInt(330f.dpToPx().roundToInt())

    val currentPage: ObservableInt = ObservableInt(1)

    fun getMainBannerCount(): Int {
        // Only ORIENTATION_PORTRAIT gives 1; landscape and the initial value 0
        // (ORIENTATION_UNDEFINED) both give 2.
        return if (orientation.get() == Configuration.ORIENTATION_PORTRAIT) MAIN_BANNER_PORTRAIT_COUNT else MAIN_BANNER_LANDSCAPE_COUNT
    }

    fun isMainBannerEmpty(): Boolean {
        // True only when place1 and its list exist and the list is empty; a missing place1 or
        // banner list gives false.
        return communityHome.place1?.banners?.isEmpty() == true
    }

    fun getSubBannerCount(): Int {
        return SUB_BANNER_COUNT
    }

    fun getSubBannerSpanCount(): Int {
        // The initial orientation 0 is not landscape, so it takes the two-column layout.
        return if (orientation.get() == Configuration.ORIENTATION_LANDSCAPE) SUB_BANNER_COUNT else 2
    }

    fun isThreadEmpty(): Boolean {
        return if (subBoardId.get() > 0) {
            subBoardThreads.isEmpty()
        } else {
            communityHome.place3?.threads?.isEmpty() == true
        }
    }

    fun getLastPage(): Int {
        return if (subBoardId.get() > 0) {
            1
        } else {
            (communityHome.place3?.threads?.size ?: 0) / THREAD_COUNT_PER_PAGE + ((communityHome.place3?.threads?.size ?: 0) % THREAD_COUNT_PER_PAGE).coerceAtMost(1)
        }
    }

    fun getCurrentPageThreadSize(): Int {
        // For the home list, what remains from this page's start, capped at four: 9 threads on
        // page 3 gives min(4, 9 - 8) = 1.
        return if (subBoardId.get() > 0) subBoardThreads.size else THREAD_COUNT_PER_PAGE.coerceAtMost((communityHome.place3?.threads?.size ?: 0) - (currentPage.get() - 1) * THREAD_COUNT_PER_PAGE)
    }

    fun setListWithCommunityHome(communityHome: NUICommunityHome) {
        this.communityHome = communityHome
    }

    fun onBannerClick(banner: NUICommunityBanner) {
        onBannerClickListener?.invoke(banner)
    }

    fun onPreviousPageButtonClick() {
        currentPage.get().run {
            // The page never drops below 1.
            if (this != 1) this.minus(1).let { currentPage.set(it) }
        }
    }

    fun onNextPageButtonClick() {
        currentPage.get().run {
            // The page stops at getLastPage, which is re-evaluated on each click.
            if (this != getLastPage()) this.plus(1).let { currentPage.set(it) }
        }
    }

    fun onThreadClick(thread: NUICommunityThread) {
        onThreadClickListener?.invoke(thread)
    }

    fun getMainBanner(index: Int): NUICommunityBanner? {
        return communityHome.place1?.banners?.let { bannerList ->
            if (bannerList.isEmpty()) null else bannerList[index % bannerList.size]
        }
    }

    fun getSubBanner(index: Int): NUICommunityBanner? {
        return communityHome.place2?.banners?.getOrNull(index)
    }

    fun getThread(index: Int): NUICommunityThread {
        // Chosen by whether subBoardThreads has items, not by subBoardId, so a sub-board with no
        // threads reads from the home list.
        return if (subBoardThreads.size > 0) {
            subBoardThreads[index]
        } else {
            // Offsets the row by the pages before it: row 1 on page 3 reads thread 1 + 8 = 9;
            // throws if place3 or its thread list is null.
            communityHome.place3!!.threads!![index + (currentPage.get() - 1) * THREAD_COUNT_PER_PAGE]
        }
    }

    fun resetSubBoard() {
        // Returns to home mode on page 1; subBoardId 0 makes the paging and thread methods read
        // place3 again.
        currentPage.set(1)
        subBoardTitle = ""
        subBoardId.set(0)
        subBoardThreads.clear()
    }

    fun goBoard() {
        val action = "/sdk/board_list?"
        // The board id is passed as a parameter to the link handler; nothing happens when no
        // handler is set.
        val params = HashMap<String, Any>().apply { put("board", subBoardId.get()) }
        linkHandler?.handlePage(action, params)
    }
}
