/*
 * Sets up the main banner row as a horizontal list fed by NUICommunityBannerAdapter, with a side
 * indicator on each end. Every scroll recomputes both indicators from the first and last fully
 * visible positions. While the row is attached, a callback on the view model's orientation redraws
 * all banners on each change. Detaching removes that callback, so the view model holds no
 * reference to a detached row.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.View
import androidx.databinding.Observable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.databinding.NuiCommunityMainBannerViewLightBinding

/**
 * Horizontal main banner carousel of Home Type 4. The indicators show while more banners lie to
 * either side; an orientation change redraws the banners at their new size.
 */
class NUIMainBannerViewHolder internal constructor(
    context: Context,
    viewModel: NUICommunityHomeType4ViewModel,
    binding: NuiCommunityMainBannerViewLightBinding
) : NUIHomeType4ViewHolder(context, viewModel, binding.root) {

    init {
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.orientation = viewModel.orientation
        binding.mainBannerRecyclerview.setHasFixedSize(true)
        binding.mainBannerRecyclerview.layoutManager = layoutManager
        binding.mainBannerRecyclerview.adapter = NUICommunityBannerAdapter(
            context,
            viewModel,
            NUIBannerType.MAIN_BANNER
        )

        // Example with 5 banners: if positions 1 to 3 are fully visible, both indicators show; at
        // 0 to 2 only the right one shows; at 2 to 4 only the left one. With no fully visible
        // banner, both positions are NO_POSITION (-1), so both indicators stay hidden.
        val updateIndicators = {
            val adapterCount = binding.mainBannerRecyclerview.adapter?.itemCount ?: 0
            val first = layoutManager.findFirstCompletelyVisibleItemPosition()
            val last = layoutManager.findLastCompletelyVisibleItemPosition()
            binding.leftIndicator.visibility = if (first > 0) View.VISIBLE else View.INVISIBLE
            binding.rightIndicator.visibility =
                if (last != RecyclerView.NO_POSITION && last < adapterCount - 1) View.VISIBLE else View.INVISIBLE
        }
        // Runs on each scroll step, so the indicators follow the list as it moves.
        binding.mainBannerRecyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateIndicators()
            }
        })

        val orientationCallback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                binding.mainBannerRecyclerview.adapter?.notifyDataSetChanged()
            }
        }
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Redraws on attach because the orientation may have changed while the row was
                // detached and its callback was removed.
                binding.mainBannerRecyclerview.adapter?.notifyDataSetChanged()
                viewModel.orientation.addOnPropertyChangedCallback(orientationCallback)
            }

            override fun onViewDetachedFromWindow(v: View) {
                // Pairs with the add in onViewAttachedToWindow, so the callback is registered once
                // per attachment and never left on the view model after detaching.
                viewModel.orientation.removeOnPropertyChangedCallback(orientationCallback)
            }
        })
    }
}
