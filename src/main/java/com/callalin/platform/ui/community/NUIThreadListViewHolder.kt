/*
 * Shows the home thread list, with an empty-state icon and text when the view model reports no
 * threads. Four view-model sources drive it: orientation moves the empty-state margins, while
 * current page, sub-board and the insertion or removal of subBoardThreads items each refresh the
 * empty flag and redraw the whole list. A sub-board change also switches the empty-state text. All
 * four callbacks are added on attach and removed on detach, and each attach first replays the
 * orientation and sub-board handlers once.
 */
package com.callalin.platform.ui.community

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.Observable
import androidx.databinding.ObservableList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.platform.ui.R
import com.callalin.platform.ui.community.models.NUICommunityThread
import com.callalin.platform.ui.databinding.NuiCommunityThreadListViewType4LightBinding
import com.callalin.platform.ui.util.NUILocaleManager
import kotlin.math.roundToInt

class NUIThreadListViewHolder internal constructor(
    context: Context,
    viewModel: NUICommunityHomeType4ViewModel,
    binding: NuiCommunityThreadListViewType4LightBinding
) : NUIHomeType4ViewHolder(context, viewModel, binding.root) {

    init {
        // The empty flag gets its first value before any callback is registered.
        binding.setIsThreadEmpty(viewModel.isThreadEmpty())
        val adapter = NUICommunityThreadListAdapter(context, viewModel)
        // This default text is the main-news message; the sub-board callback replaces it once the
        // holder is attached.
        binding.emptyThreadText.text = NUILocaleManager.getString(context, R.string.npres_community_no_main_news_type4)
        val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.threadListRecyclerview.layoutManager = manager
        binding.threadListRecyclerview.adapter = adapter
        // Margins are applied now and again on every orientation change or reattach, since only
        // the orientation callback moves them.
        updateEmptyThreadViewPosition(binding, viewModel)
        // The callbacks below stay on the view model only while this holder's view is attached to
        // a window.
        val orientationCallback = object : Observable.OnPropertyChangedCallback() {
            // Only the empty-state margins move; the list itself is not refreshed.
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                updateEmptyThreadViewPosition(binding, viewModel)
            }
        }
        val pageCallback = object : Observable.OnPropertyChangedCallback() {
            @SuppressLint("NotifyDataSetChanged")
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // A page change may change emptiness as well as content, so both are refreshed
                // together.
                binding.setIsThreadEmpty(viewModel.isThreadEmpty())
                adapter.notifyDataSetChanged()
            }
        }
        val subBoardCallback = object : Observable.OnPropertyChangedCallback() {
            @SuppressLint("NotifyDataSetChanged")
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                binding.setIsThreadEmpty(viewModel.isThreadEmpty())
                binding.emptyThreadText.text =
                    NUILocaleManager.getString(
                        context, if (viewModel.subBoardId.get() > 0)
                            R.string.npres_community_no_posts else
                            R.string.npres_community_no_main_news_type4
                    )
                adapter.notifyDataSetChanged()
            }
        }
        val threadsCallback = object :
            ObservableList.OnListChangedCallback<ObservableList<NUICommunityThread>>() {
            // Full-list changes, in-place item changes and moves leave the list as it is; only
            // inserted and removed ranges refresh it.
            @SuppressLint("NotifyDataSetChanged")
            override fun onChanged(sender: ObservableList<NUICommunityThread>?) {
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun onItemRangeChanged(
                sender: ObservableList<NUICommunityThread>?,
                positionStart: Int,
                itemCount: Int
            ) {
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun onItemRangeInserted(
                sender: ObservableList<NUICommunityThread>?,
                positionStart: Int,
                itemCount: Int
            ) {
                // The empty flag is recomputed on each insertion, since the first inserted item
                // ends the empty state.
                binding.setIsThreadEmpty(viewModel.isThreadEmpty())
                // The whole list is redrawn rather than just the inserted range.
                adapter.notifyDataSetChanged()
            }

            override fun onItemRangeMoved(
                sender: ObservableList<NUICommunityThread>?,
                fromPosition: Int,
                toPosition: Int,
                itemCount: Int
            ) {
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun onItemRangeRemoved(
                sender: ObservableList<NUICommunityThread>?,
                positionStart: Int,
                itemCount: Int
            ) {
                // Removing the last thread turns the empty state back on here.
                binding.setIsThreadEmpty(viewModel.isThreadEmpty())
                adapter.notifyDataSetChanged()
            }
        }
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Catches up on what changed while the callbacks were off.
                orientationCallback.onPropertyChanged(null, 0)
                // Besides the text, this replay refreshes the empty flag and the adapter.
                subBoardCallback.onPropertyChanged(null, 0)
                viewModel.orientation.addOnPropertyChangedCallback(orientationCallback)
                viewModel.currentPage.addOnPropertyChangedCallback(pageCallback)
                viewModel.subBoardId.addOnPropertyChangedCallback(subBoardCallback)
                viewModel.subBoardThreads.addOnListChangedCallback(threadsCallback)
            }

            // Removes exactly the four callbacks added on attach, so the view model holds no
            // references to a detached holder.
            override fun onViewDetachedFromWindow(v: View) {
                viewModel.orientation.removeOnPropertyChangedCallback(orientationCallback)
                viewModel.currentPage.removeOnPropertyChangedCallback(pageCallback)
                viewModel.subBoardId.removeOnPropertyChangedCallback(subBoardCallback)
                viewModel.subBoardThreads.removeOnListChangedCallback(threadsCallback)
            }
        })
    }

    /**
     * Reads the current orientation and sets both empty-state margins from it.
     */
    private fun updateEmptyThreadViewPosition(
        binding: NuiCommunityThreadListViewType4LightBinding,
        viewModel: NUICommunityHomeType4ViewModel
    ) {
        val emptyIconLayoutParam =
            binding.emptyThreadIcon.layoutParams as ConstraintLayout.LayoutParams
        // Landscape gives the icon a 30dp top margin and the text a 27dp bottom margin; any other
        // orientation value gives 97dp and 125dp.
        emptyIconLayoutParam.topMargin = if (viewModel.orientation.get() == Configuration.ORIENTATION_LANDSCAPE)
            30F.dpToPx().roundToInt() else 97F.dpToPx().roundToInt()
        // The changed params are assigned back so the view lays out again with the new margin.
        binding.emptyThreadIcon.layoutParams = emptyIconLayoutParam

        val emptyTextLayoutParam =
            binding.emptyThreadText.layoutParams as ConstraintLayout.LayoutParams
        emptyTextLayoutParam.bottomMargin = if(viewModel.orientation.get() == Configuration.ORIENTATION_LANDSCAPE)
            27F.dpToPx().roundToInt() else 125F.dpToPx().roundToInt()
        binding.emptyThreadText.layoutParams = emptyTextLayoutParam
    }
}
