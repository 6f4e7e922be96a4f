/*
 * Renders the bottom-sheet entries as rows, marks one as selected and forwards row taps to a
 * single callback. submitItems replaces the list and selection and rebinds every row. Each bind
 * compares the row's position with the stored selection.
 */
package com.callalin.fo4.main

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.callalin.fo4.databinding.ListitemBottomSheetBinding
import com.callalin.fo4.network.model.NFOHomeScreenInfo

class NFOMainBottomSheetAdapter : RecyclerView.Adapter<NFOMainBottomSheetAdapter.Holder>() {

    private val mItems = arrayListOf<NFOHomeScreenInfo>()
    /**
     * Any value that matches no row, such as -1, leaves every row unselected.
     */
    private var mSelectedPosition = -1

    var onItemClick : ((NFOHomeScreenInfo) -> Unit)? = null

    inner class Holder(private val binding : ListitemBottomSheetBinding) : RecyclerView.ViewHolder(binding.root) {
        fun onBind(item: NFOHomeScreenInfo, isSelected : Boolean, onItemClick : ((NFOHomeScreenInfo) -> Unit)?){

            binding.tvTitle.text = item.title
            // The same flag is set on the title, description and checkbox, so all three change
            // state together.
            binding.tvTitle.isSelected = isSelected

            binding.tvDescription.text = item.description
            binding.tvDescription.isSelected = isSelected

            binding.ivCheckbox.isSelected = isSelected

            // The callback is captured when the row is bound, so one assigned later reaches a row
            // only once it is bound again.
            binding.root.setOnClickListener {
                onItemClick?.invoke(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            ListitemBottomSheetBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.onBind(
            mItems[position],
            mSelectedPosition == position,
            onItemClick
        )
    }

    fun submitItems(items: List<NFOHomeScreenInfo>, selectedPosition:Int){
        // Items are copied into this adapter's own list, so later changes to the caller's list
        // show only after the next call.
        this.mSelectedPosition = selectedPosition
        this.mItems.clear()
        this.mItems.addAll(items)
        notifyDataSetChanged()
    }
}
