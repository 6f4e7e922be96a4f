/*
 * Shows the thread list section of the type-4 community home as a vertical RecyclerView fed by
 * NUICommunityThreadListAdapter, with an empty-state icon and message in its place when the view
 * model reports no threads. The holder builds four observers on the view model: orientation,
 * current page, sub-board id and the sub-board thread list. Each one refreshes the threadEmpty
 * flag, the empty message, the adapter or the empty-state margins. The holder registers the
 * observers when its root view attaches to a window and removes them when it detaches. If the root
 * is already attached at construction, it runs the attach path right away.
 */
package kr.co.callalin.toy.android.ui.board.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ObservableList
import androidx.recyclerview.widget.LinearLayoutManager
import com.callalin.npaccount.R
import databinding.ThreadListBinding
import board.BoardThread
import kr.co.callalin.npaccount.NXToyLocaleManager
import kr.co.callalin.toy.android.ui.board.viewmodel.NUICommunityHomeType4ViewModel
import util.DpUtil
import kotlin.math.roundToInt

internal class NUIThreadListViewHolder(
    context: Context,
    viewModel: NUICommunityHomeType4ViewModel,
    binding: ThreadListBinding
) : NUIHomeType4ViewHolder(context, viewModel, binding.root) {
    init {
        // Seeds the empty flag before any observer is registered, so the first layout already
        // shows either the list or the empty state.
        binding.threadEmpty = viewModel.isThreadEmpty()

        // All callbacks below share this one adapter. Each refresh calls notifyDataSetChanged on
        // the whole list rather than sending range notifications.
        val adapter = NUICommunityThreadListAdapter(context, viewModel)

        // Default empty message; subBoardCallback switches it to the no-posts string while a
        // sub-board is selected.
        binding.emptyThreadText.text = NXToyLocaleManager.getInstance().getString(R.string.npres_community_no_main_news_type4)

        with(binding.threadList) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            setAdapter(adapter)
        }

        // Applied at creation; after that an orientation change or a reattach moves the
        // empty-state views.
        updateEmptyThreadViewPosition(binding, viewModel)

        // Callbacks below stay on the view model only while this holder's view is attached to a
        // window.
        val orientationCallback = object : androidx.databinding.Observable.OnPropertyChangedCallback() {
            // An orientation change only moves the empty-state views; the list contents are left
            // as they are.
            override fun onPropertyChanged(sender: androidx.databinding.Observable?, propertyId: Int) {
                updateEmptyThreadViewPosition(binding, viewModel)
            }
        }

        val pageCallback = object : androidx.databinding.Observable.OnPropertyChangedCallback() {
            @SuppressLint("NotifyDataSetChanged")
            override fun onPropertyChanged(sender: androidx.databinding.Observable?, propertyId: Int) {
                // A page change can empty or fill the list, so the flag is recomputed before the
                // rebind.
                binding.threadEmpty = viewModel.isThreadEmpty()
                adapter.notifyDataSetChanged()
            }
        }

        val subBoardCallback = object : androidx.databinding.Observable.OnPropertyChangedCallback() {
            @SuppressLint("NotifyDataSetChanged")
            override fun onPropertyChanged(sender: androidx.databinding.Observable?, propertyId: Int) {
                binding.threadEmpty = viewModel.isThreadEmpty()
                // A subBoardId greater than zero picks the no-posts message. Zero or a negative id
                // falls back to the main-news message set at creation.
                binding.emptyThreadText.text = if (viewModel.subBoardId.get() > 0) NXToyLocaleManager.getInstance().getString(R.string.npres_community_no_posts) else NXToyLocaleManager.getInstance().getString(R.string.npres_community_no_main_news_type4)

                adapter.notifyDataSetChanged()
            }
        }

        // Only insertions and removals refresh the view; the onChanged, range-changed and moved
        // overrides are empty.
        val threadsCallback = object : ObservableList.OnListChangedCallback<ObservableList<BoardThread>>() {
            @SuppressLint("NotifyDataSetChanged")
            override fun onChanged(sender: ObservableList<BoardThread>?) {
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun onItemRangeChanged(sender: ObservableList<BoardThread>?, positionStart: Int, itemCount: Int) {
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun onItemRangeInserted(sender: ObservableList<BoardThread>?, positionStart: Int, itemCount: Int) {
                binding.threadEmpty = viewModel.isThreadEmpty()
                adapter.notifyDataSetChanged()
            }

            override fun onItemRangeMoved(sender: ObservableList<BoardThread>?, fromPosition: Int, toPosition: Int, itemCount: Int) {
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun onItemRangeRemoved(sender: ObservableList<BoardThread>?, positionStart: Int, itemCount: Int) {
                binding.threadEmpty = viewModel.isThreadEmpty()
                adapter.notifyDataSetChanged()
            }
        }

        val attachListener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                viewModel.orientation.addOnPropertyChangedCallback(orientationCallback)
                viewModel.currentPage.addOnPropertyChangedCallback(pageCallback)
                viewModel.subBoardId.addOnPropertyChangedCallback(subBoardCallback)
                viewModel.subBoardThreads.addOnListChangedCallback(threadsCallback)
                // Catch up on anything that changed while the callbacks were off.
                orientationCallback.onPropertyChanged(null, 0)
                // Replaying subBoardCallback recomputes threadEmpty and the message and rebinds
                // the adapter. That covers the same steps pageCallback and threadsCallback would
                // take.
                subBoardCallback.onPropertyChanged(null, 0)
            }

            // Removing every observer here leaves the view model holding no reference to this
            // holder's binding after the view leaves the window.
            override fun onViewDetachedFromWindow(v: View) {
                viewModel.orientation.removeOnPropertyChangedCallback(orientationCallback)
                viewModel.currentPage.removeOnPropertyChangedCallback(pageCallback)
                viewModel.subBoardId.removeOnPropertyChangedCallback(subBoardCallback)
                viewModel.subBoardThreads.removeOnListChangedCallback(threadsCallback)
            }
        }
        binding.root.addOnAttachStateChangeListener(attachListener)
        // The listener is not told about an attachment that happened before it was added, so the
        // attach branch is called by hand in that case.
        if (binding.root.isAttachedToWindow) attachListener.onViewAttachedToWindow(binding.root)
    }

    /**
     * In landscape the icon's top margin is 30dp and the text's bottom margin is 27dp; otherwise
     * they are 97dp and 125dp. roundToInt rounds to the nearest pixel, so a dpToPx result of 82.5
     * becomes 83.
     */
    private fun updateEmptyThreadViewPosition(binding: ThreadListBinding, model: NUICommunityHomeType4ViewModel) {
        with(binding.emptyThreadIcon) {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = if (model.orientation.get() == Configuration.ORIENTATION_LANDSCAPE) {
                DpUtil.dpToPx(30f).roundToInt()
            } else {
                DpUtil.dpToPx(97f).roundToInt()
            }
            // Assigning layoutParams back to the view requests a new layout, so the changed margin
            // takes effect.
            layoutParams = params
        }

        with(binding.emptyThreadText) {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = if (model.orientation.get() == Configuration.ORIENTATION_LANDSCAPE) {
                DpUtil.dpToPx(27f).roundToInt()
            } else {
                DpUtil.dpToPx(125f).roundToInt()
            }
            layoutParams = params
        }
    }
}
