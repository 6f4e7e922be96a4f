/*
 * Hosts the community home screen of this layout type: a RecyclerView whose adapter reads
 * everything from one shared NUICommunityHomeType4ViewModel, plus a progress indicator. Callers
 * push data, listeners and orientation into the view, and the view forwards each of them to the
 * view model. Sub-board threads arrive later through setSubBoardThreads, which swaps them into the
 * view model's observable list and hides the progress indicator. setCommunityInfo must supply a
 * community home before the list reads from the view model, because the view model's lateinit
 * communityHome throws if read unset.
 */
package com.callalin.platform.ui.community

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView
import com.callalin.platform.ui.community.interfaces.NUICommunityHomeViewBase
import com.callalin.platform.ui.community.interfaces.NUICommunityLinkHandler
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.community.models.NUICommunityThread
import com.callalin.platform.ui.community.models.NUICommunityThreadsInfo
import com.callalin.platform.ui.databinding.NuiCommunityHomeType4ViewLightBinding

class NUICommunityHomeType4View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUICommunityHomeViewBase(context, attrs, defStyleAttr), NUICommunityContentView {

    /**
     * Bound lazily with bind(this), so it attaches to views already inside this layout rather than
     * inflating new ones; it is first touched in initView.
     */
    private val binding: NuiCommunityHomeType4ViewLightBinding by lazy {
        NuiCommunityHomeType4ViewLightBinding.bind(this)
    }

    /**
     * One instance is shared by the adapter and every setter below, so values set here are what
     * the list reads when it binds.
     */
    private val viewModel = NUICommunityHomeType4ViewModel()

    override fun initView() {
        NUICommunityBindingAdapter.initImageLoader(context)

        binding.homeRecyclerView.apply {
            setHasFixedSize(true)
            adapter = NUICommunityHomeType4Adapter(viewModel)
            layoutManager = LinearLayoutManager(context)
        }
    }

    /**
     * A null info or null communityHome leaves the previous home in place; if none was ever set,
     * view model reads of communityHome throw UninitializedPropertyAccessException.
     */
    override fun setCommunityInfo(communityInfo: NUICommunityInfo?) {
        communityInfo?.communityHome?.let { communityHome ->
            viewModel.setListWithCommunityHome(communityHome)
        }
    }

    /**
     * A null argument keeps the previously set listener instead of clearing it; the same applies
     * to the thread listener and link handler below.
     */
    override fun setBannerListener(listener: ((NUICommunityBanner) -> Unit)?) {
        listener?.let { bannerListener ->
            viewModel.onBannerClickListener = bannerListener
        }
    }

    override fun setThreadListener(listener: ((NUICommunityThread) -> Unit)?) {
        listener?.let { threadListener ->
            viewModel.onThreadClickListener = threadListener
        }
    }

    fun setLinkHandler(linkHandler: NUICommunityLinkHandler?) {
        linkHandler?.let { viewModel.linkHandler = linkHandler }
    }

    override fun setScreenOrientation(orientation: Int) {
        viewModel.orientation.set(orientation)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSubBoardThreads(subBoardId: Int, threadsResponse: NUICommunityThreadsInfo) {
        viewModel.subBoardTitle = threadsResponse.boardTitle
        viewModel.subBoardId.set(subBoardId)

        viewModel.subBoardThreads.clear()
        viewModel.subBoardThreads.addAll(threadsResponse.threads)

        setProgress(View.GONE)
    }

    fun setProgress(visibility: Int) {
        binding.progress.visibility = visibility
    }
}
