/*
 * Adapts the view model's current page of threads into rows of a RecyclerView. The row count and
 * each row's thread both come from the view model, so the paging and sub-board mode it holds
 * decide what appears.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.community.models.NUICommunityThread
import com.callalin.platform.ui.databinding.NuiCommunityThreadItemType4LightBinding

internal class NUICommunityThreadListAdapter(
    private val context: Context,
    private val viewModel: NUICommunityHomeType4ViewModel
) : RecyclerView.Adapter<NUICommunityThreadListAdapter.NUIThreadItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUIThreadItemViewHolder {
        return NUIThreadItemViewHolder(
            NuiCommunityThreadItemType4LightBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            ),
            viewModel
        )
    }

    override fun onBindViewHolder(holder: NUIThreadItemViewHolder, position: Int) {
        // The position is relative to the current page; getThread adds the page offset.
        holder.bind(viewModel.getThread(position))
    }

    override fun getItemCount(): Int {
        return viewModel.getCurrentPageThreadSize()
    }

    internal inner class NUIThreadItemViewHolder(
        private val binding: NuiCommunityThreadItemType4LightBinding,
        private val viewModel: NUICommunityHomeType4ViewModel
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            // Set once per holder and reads binding.thread at click time, so a recycled holder
            // reports the thread it is showing now.
            binding.root.setOnClickListener {
                binding.thread?.let { thread -> viewModel.onThreadClick(thread) }
            }
        }

        fun bind(thread: NUICommunityThread) {
            binding.thread = thread
            binding.threadAuthor =
                if (viewModel.subBoardThreads.isEmpty()) thread.boardTitle
                else thread.user?.nickname

            // Applies the bindings at once, so the row shows the new thread before it is laid out
            // instead of on the next frame.
            binding.executePendingBindings()
        }
    }
}
