/*
 * Shows a list of NUIRecipe as recycler cells. Submitted lists are diffed with DIFF_CALLBACK, each
 * cell gets its recipe's title and icon, and a tap calls onRecipeClick with the recipe bound to
 * that cell.
 */
package com.callalin.platform.ui.plate.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.base.setOnSwallowClickListener
import com.callalin.platform.ui.databinding.NuiBasePlateRecipeItemBinding
import com.callalin.platform.ui.plate.model.NUIRecipe

/**
 * Grid cells of the base plate: one icon and title per recipe; a tap hands the recipe over.
 */
internal class NUIPlateAdapter(
    private val onRecipeClick: (NUIRecipe) -> Unit
) : ListAdapter<NUIRecipe, NUIPlateAdapter.RecipeViewHolder>(DIFF_CALLBACK) {

    class RecipeViewHolder(val binding: NuiBasePlateRecipeItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeViewHolder =
        RecipeViewHolder(NuiBasePlateRecipeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RecipeViewHolder, position: Int) {
        val recipe = getItem(position)
        holder.binding.title.text = recipe.title
        holder.binding.icon.setImageResource(recipe.icon)
        /**
         * The listener captures the recipe of this bind and is replaced on every bind, so a
         * recycled holder reports its current item.
         */
        holder.binding.root.setOnSwallowClickListener { onRecipeClick(recipe) }
    }

    private companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<NUIRecipe>() {
            // Identity is the id alone. A change of title, icon or code on the same id updates the
            // cell in place rather than removing and re-inserting it.
            override fun areItemsTheSame(oldItem: NUIRecipe, newItem: NUIRecipe): Boolean = oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: NUIRecipe, newItem: NUIRecipe): Boolean =
                oldItem.title == newItem.title && oldItem.icon == newItem.icon && oldItem.code == newItem.code
        }
    }
}
