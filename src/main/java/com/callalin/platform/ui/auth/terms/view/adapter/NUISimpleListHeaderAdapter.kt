/*
 * RecyclerView adapter that shows a list of strings, one bound row per string. The whole list is
 * submitted at once, and DiffUtil compares strings by equality for both identity and content. An
 * unchanged string therefore keeps its row, and only added or removed strings change. Each bind
 * sets the binding's title and runs pending bindings at once, so the row holds the new text before
 * it is drawn.
 */
package com.callalin.platform.ui.auth.terms.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.databinding.NuiSimpleListHeaderItemBinding

/**
 * Text rows shown above the terms list, one row per description.
 */
class NUISimpleListHeaderAdapter :
    ListAdapter<String, NUISimpleListHeaderAdapter.NUISimpleListHeaderViewHolder>(diffUtil) {

    class NUISimpleListHeaderViewHolder(val binding: NuiSimpleListHeaderItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun updateView(text: String) {
            binding.title = text
            binding.executePendingBindings()
        }
    }

    companion object {
        val diffUtil = object : DiffUtil.ItemCallback<String>() {
            // Equal strings count as the same item, so two identical descriptions share one
            // identity in the diff.
            override fun areItemsTheSame(oldItem: String, newItem: String): Boolean = oldItem == newItem

            override fun areContentsTheSame(oldItem: String, newItem: String): Boolean = oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUISimpleListHeaderViewHolder =
        NUISimpleListHeaderViewHolder(
            NuiSimpleListHeaderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    override fun onBindViewHolder(holder: NUISimpleListHeaderViewHolder, position: Int) {
        holder.updateView(getItem(position))
    }
}
