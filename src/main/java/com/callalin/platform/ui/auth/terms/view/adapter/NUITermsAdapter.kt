/*
 * Shows terms items in a RecyclerView through ListAdapter, which diffs each submitted list by term
 * id first and then by data-class equality. Each row is inflated from the GDPR item binding and
 * its description is made link-clickable. On bind, the holder sets the binding variable and also
 * copies the item's checked, enabled and description values straight into the views.
 */
package com.callalin.platform.ui.auth.terms.view.adapter

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem
import com.callalin.platform.ui.databinding.NuiGdprRecyclerItemBinding

class NUITermsAdapter : ListAdapter<NUIObservableTermsItem, NUITermsAdapter.NUITermsViewHolder>(diffUtil) {

    class NUITermsViewHolder(val binding: NuiGdprRecyclerItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun updateView(termsData: NUIObservableTermsItem) {
            ToyLog.dd("updateView:$termsData")
            binding.apply {
                termsItem = termsData
                // The checkbox and description are set directly at bind time, so a recycled row
                // shows this item's values and not those of the item it showed before.
                checkBox.isChecked = termsData.checked
                checkBox.isEnabled = termsData.enabled.get()
                description.text = termsData.description.get()
            }
        }
    }

    companion object {
        val diffUtil = object : DiffUtil.ItemCallback<NUIObservableTermsItem>() {
            override fun areItemsTheSame(oldItem: NUIObservableTermsItem, newItem: NUIObservableTermsItem): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: NUIObservableTermsItem,
                newItem: NUIObservableTermsItem
            ): Boolean {
                // Data-class equality compares only the primary constructor properties, so the
                // checked field declared in the class body plays no part in this check.
                return oldItem == newItem
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUITermsViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = NuiGdprRecyclerItemBinding.inflate(layoutInflater, parent, false)
        // LinkMovementMethod lets the ClickableSpans in the description receive taps; it is set
        // once per inflated view rather than on every bind.
        binding.description.movementMethod = LinkMovementMethod.getInstance()
        return NUITermsViewHolder(binding)
    }

    override fun onBindViewHolder(holder: NUITermsViewHolder, position: Int) {
        val item = getItem(position)
        holder.updateView(item)
    }
}
