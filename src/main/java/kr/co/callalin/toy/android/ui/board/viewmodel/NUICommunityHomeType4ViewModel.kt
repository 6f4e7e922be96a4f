/*
 * Holds the state a community home list renders: a fetched home with banners in place1 and place2
 * and threads in place3, plus an optional sub-board thread list, orientation and current page. A
 * positive subBoardId makes the page-size, page-count and emptiness getters use the sub-board list
 * on a single page. Otherwise place3 is paged four threads at a time. Clicks are forwarded to the
 * listeners and link handler. setListWithCommunityHome must run before any getter that reads
 * communityHome.
 */
package kr.co.callalin.toy.android.ui.board.viewmodel

import android.content.res.Configuration
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableInt
import androidx.databinding.ObservableList
import com.google.gson.reflect.TypeToken
import model.BoardThread
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityHome
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityThread
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityBannerListener
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityLinkHandler
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityThreadListener
import json.GsonHelper
import display.DpUtil
import kotlin.math.min
import kotlin.math.roundToInt

class NUICommunityHomeType4ViewModel {
    lateinit var communityHome: NXToyCommunityHome

    var linkHandler: NXPCommunityLinkHandler? = null
    var onBannerClickListener: NXPCommunityBannerListener? = null
    var onThreadClickListener: NXPCommunityThreadListener? = null

    /**
     * The getter turns null into "", so readers never see null.
     */
    var subBoardTitle: String? = null
        get() = field ?: ""

    /**
     * Zero means no sub-board is selected; any positive id selects sub-board mode.
     */
    val subBoardId = ObservableInt(0)
    val subBoardThreads: ObservableList<BoardThread> = ObservableArrayList()
    val orientation: ObservableInt = ObservableInt(Configuration.ORIENTATION_UNDEFINED)
    val mainBannerWidth: ObservableInt = ObservableInt(DpUtil.dp(330f).roundToInt())

    /**
     * One-based page index into the place3 threads.
     */
    val currentPage = ObservableInt(1)

    val currentPageThreadSize: Int
        get() {
            return if (subBoardId.get() > 0) {
                subBoardThreads.size
            } else {
                // The remainder after earlier pages, capped at four: with 10 threads on page 3,
                // min(4, 10 - 8) = 2.
                min(THREAD_COUNT_PER_PAGE, communityHome.place3.threads.size - (currentPage.get() - 1) * THREAD_COUNT_PER_PAGE)
            }
        }

    val lastPage: Int
        get() = if (subBoardId.get() > 0) {
            1
        } else {
            (communityHome.place3.threads.size / THREAD_COUNT_PER_PAGE) + if (communityHome.place3.threads.size % THREAD_COUNT_PER_PAGE > 0) 1 else 0
        }

    fun getMainBanner(position: Int): NXToyCommunityBanner? {
        val banners = communityHome.place1.banners
        if (banners.isEmpty()) {
            return null
        }
        // The modulo wraps any non-negative position: position 5 over 3 banners picks index 2. The
        // empty check above avoids a division by zero.
        return banners[position % banners.size]
    }

    val mainBannerCount: Int
        get() = if (orientation.get() == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait shows one main banner; landscape or undefined orientation shows two.
            MAIN_BANNER_PORTRAIT_COUNT
        } else {
            MAIN_BANNER_LANDSCAPE_COUNT
        }

    fun getSubBanner(index: Int): NXToyCommunityBanner? {
        // An index past the list yields null instead of throwing.
        return communityHome.place2.banners.getOrNull(index)
    }

    val subBannerCount: Int
        get() = SUB_BANNER_COUNT

    val subBannerSpanCount: Int
        get() = when(orientation.get()) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                SUB_BANNER_COUNT
            }
            else -> {
                SUB_BANNER_COUNT / 2
            }
        }

    fun getThread(position: Int): BoardThread {
        // This picks the source by whether the sub-board list is non-empty, not by subBoardId.
        // Home mode adds the page offset: page 2, position 1 reads index 5.
        return if (subBoardThreads.isNotEmpty()) {
            subBoardThreads[position]
        } else ((communityHome.place3.threads[position + (currentPage.get() - 1) * THREAD_COUNT_PER_PAGE]))
    }
    fun goBoard() {
        linkHandler?.handlePage("/sdk/board_list?", HashMap<String, Any>().apply { put("board", subBoardId.get()) })
    }

    val isMainBannerEmpty: Boolean
        get() = communityHome.place1?.banners?.isEmpty() ?: false

    val isThreadEmpty: Boolean
        get() = if (subBoardId.get() > 0) {
            subBoardThreads.isEmpty()
        } else {
            communityHome.place3.threads.isEmpty()
        }

    fun onBannerClick(banner: NXToyCommunityBanner) {
        onBannerClickListener?.onClickBanner(banner)
    }

    fun onNextPageButtonClick() {
        // Moves forward one page unless already on lastPage; the observable change lets bound
        // views refresh.
        if (this.currentPage.get() != lastPage) {
            currentPage.set(currentPage.get() + 1)
        }
    }

    fun onPreviousPageButtonClick() {
        if (this.currentPage.get() != 1) {
            currentPage.set(currentPage.get() - 1)
        }
    }

    fun onThreadClick(thread: BoardThread) {
        // Convert the board thread into the public thread model through a JSON round trip
        val type = TypeToken.getParameterized(NXToyCommunityThread::class.java).type
        // Fields carry over only where the JSON names match. A null parse result throws at the
        // assertion before any listener runs.
        val communityThread: NXToyCommunityThread = GsonHelper.fromJson(GsonHelper.toJson(thread), type)!!
        onThreadClickListener?.onClickThread(communityThread)
    }

    fun resetSubBoard() {
        // Returns to home mode on page 1, so the getters read place3 again.
        currentPage.set(1)
        subBoardTitle = ""
        subBoardId.set(0)
        subBoardThreads.clear()
    }

    fun setListWithCommunityHome(communityHome: NXToyCommunityHome) {
        // This does not reset currentPage or the sub-board state.
        this.communityHome = communityHome
    }

    companion object {
        const val MAIN_BANNER_LANDSCAPE_COUNT = 2
        const val MAIN_BANNER_PORTRAIT_COUNT = 1
        const val SUB_BANNER_COUNT = 4
        /**
         * The page size shared by currentPageThreadSize, lastPage and getThread.
         */
        const val THREAD_COUNT_PER_PAGE = 4
    }
}
