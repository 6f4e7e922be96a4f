/*
 * Shows the home sub-banner grid, whose column count comes from the view model and follows its
 * orientation. The count is read again on every attach and, while attached, on each orientation
 * change. The orientation callback is registered on attach and removed on detach, so a detached
 * holder receives no changes.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.View
import androidx.databinding.Observable
import androidx.recyclerview.widget.GridLayoutManager
import com.callalin.platform.ui.databinding.NuiCommunitySubBannerViewLightBinding

class NUISubBannerViewHolder internal constructor(
    context: Context,
    viewModel: NUICommunityHomeType4ViewModel,
    binding: NuiCommunitySubBannerViewLightBinding
) : NUIHomeType4ViewHolder(context, viewModel, binding.root) {

    init {
        val gridLayoutManager = GridLayoutManager(context, viewModel.getSubBannerSpanCount())
        // Tells the RecyclerView that adapter content changes never change its own size.
        binding.subBannerView.setHasFixedSize(true)
        binding.subBannerView.layoutManager = gridLayoutManager
        binding.subBannerView.adapter = NUICommunityBannerAdapter(
            context,
            viewModel,
            NUIBannerType.SUB_BANNER
        )
        val spanCallback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // The span is recomputed from the view model rather than from the orientation
                // value itself.
                gridLayoutManager.spanCount = viewModel.getSubBannerSpanCount()
            }
        }
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Reading the count here catches up on any orientation change made while the view
                // was detached.
                gridLayoutManager.spanCount = viewModel.getSubBannerSpanCount()
                viewModel.orientation.addOnPropertyChangedCallback(spanCallback)
            }

            override fun onViewDetachedFromWindow(v: View) {
                // Every add on attach is paired with this removal; without it, repeated attaches
                // would stack duplicate callbacks.
                viewModel.orientation.removeOnPropertyChangedCallback(spanCallback)
            }
        })
    }
}
