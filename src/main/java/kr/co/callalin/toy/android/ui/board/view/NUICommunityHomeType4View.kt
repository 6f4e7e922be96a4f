/*
 * Custom view that shows a community home in a vertically scrolling RecyclerView whose adapter is
 * given the one view model this view owns. Callers push data, click listeners, link handler,
 * orientation and sub-board threads through the setters below, which only write into that shared
 * view model. setCommunityInfo must supply a home before anything reads it, since the view model
 * keeps the home in a lateinit property.
 */
package kr.co.callalin.toy.android.ui.board.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.CommunityHomeBinding
import response.SubBoardThreadsResponse
import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult
import kr.co.callalin.toy.android.ui.board.adapter.NUICommunityBindingAdapter
import kr.co.callalin.toy.android.ui.board.adapter.NUICommunityHomeType4Adapter
import kr.co.callalin.toy.android.ui.board.viewmodel.NUICommunityHomeType4ViewModel

class NUICommunityHomeType4View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NXPCommunityHomeViewBase(context, attrs, defStyleAttr), NXPCommunityContentView{
    /**
     * Created on first access by binding this view itself, so every use below shares one binding
     * instance.
     */
    private val binding: CommunityHomeBinding by lazy {
        CommunityHomeBinding.bind(this)
    }

    /**
     * The adapter is constructed with this same instance, so later setter calls reach it without
     * replacing the adapter.
     */
    private val viewModel: NUICommunityHomeType4ViewModel = NUICommunityHomeType4ViewModel()

    override fun initView() {
        // Image loading is initialised before the adapter is attached.
        NUICommunityBindingAdapter.initImageLoader(context)

        with(binding.recyclerView) {
            setHasFixedSize(true)
            adapter = NUICommunityHomeType4Adapter(viewModel)
            layoutManager = LinearLayoutManager(context)
        }
    }

    override fun setBannerListener(listener: NXPCommunityBannerListener?) {
        // A null listener is ignored, so any listener set earlier stays in place.
        if (listener == null) {
            return
        }
        viewModel.onBannerClickListener = listener
    }

    override fun setCommunityInfo(result: NXToyGetCommunityResult?) {
        if (result == null) {
            return
        }
        // A missing result or home leaves the previous home untouched; until one non-null home
        // arrives, view model getters that read it throw.
        val communityHome = result.communityHome ?: return
        viewModel.setListWithCommunityHome(communityHome)
    }

    fun setLinkHandler(handler: NXPCommunityLinkHandler?) {
        if (handler == null) {
            return
        }
        viewModel.linkHandler = handler
    }

    /**
     * Takes a View visibility constant such as View.GONE and applies it to the progress bar
     * unchanged.
     */
    fun setProgress(visible: Int) {
        binding.progressBar.visibility = visible
    }

    override fun setScreenOrientation(orientation: Int) {
        viewModel.orientation.set(orientation)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSubBoardThreads(id: Int, threadsResponse: SubBoardThreadsResponse) {
        // The title and a positive id switch the view model into sub-board mode. The thread list's
        // contents are replaced in place, and the progress bar is hidden last.
        viewModel.subBoardTitle = threadsResponse.title
        viewModel.subBoardId.set(id)
        viewModel.subBoardThreads.clear()
        viewModel.subBoardThreads.addAll(threadsResponse.threads)
        setProgress(View.GONE)
    }

    override fun setThreadListener(listener: NXPCommunityThreadListener?) {
        if (listener == null) {
            return
        }
        viewModel.onThreadClickListener = listener
    }
}
