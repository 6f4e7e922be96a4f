/*
 * Base view holder that binds its item view to the shared simple-item layout; subclasses fill that
 * binding in bind.
 */
package com.callalin.platform.ui.base

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.callalin.platform.ui.databinding.NuiSimpleRecyclerItemBinding

abstract class NUISimpleRecyclerItem<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding: NuiSimpleRecyclerItemBinding = NuiSimpleRecyclerItemBinding.bind(itemView)
    abstract fun bind(item: T)
}
