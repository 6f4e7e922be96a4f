/*
 * Shows one community banner strip, reading either the main or the sub banner list from the shared
 * view model, chosen by the banner type fixed at construction. Each holder is configured once when
 * created, and binding only swaps in the banner for the position. A click reports the holder's
 * current banner back to the view model.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.callalin.platform.ui.R
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.databinding.NuiCommunityBannerItemLightBinding
import com.callalin.platform.ui.util.NUILocaleManager

internal class NUICommunityBannerAdapter(
    private val context: Context,
    private val viewModel: NUICommunityHomeType4ViewModel,
    private val bannerType: NUIBannerType
) :
    RecyclerView.Adapter<NUICommunityBannerAdapter.NUIBannerItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUIBannerItemViewHolder {
        val inflater = LayoutInflater.from(context)
        val binding = NuiCommunityBannerItemLightBinding.inflate(inflater, parent, false)
        return NUIBannerItemViewHolder(binding, viewModel, bannerType)
    }

    override fun onBindViewHolder(holder: NUIBannerItemViewHolder, position: Int) {
        val banner = when (bannerType) {
            NUIBannerType.MAIN_BANNER -> viewModel.getMainBanner(position)
            NUIBannerType.SUB_BANNER -> viewModel.getSubBanner(position)
        }
        holder.bind(banner)
    }

    override fun getItemCount(): Int {
        return when (bannerType) {
            NUIBannerType.MAIN_BANNER -> {
                // When the view model does not report the main banner as empty, the count is fixed
                // at 1000, so positions 0 to 999 all reach getMainBanner; otherwise the count
                // comes from getMainBannerCount.
                if (viewModel.isMainBannerEmpty())
                    viewModel.getMainBannerCount()
                else
                    1000
            }
            NUIBannerType.SUB_BANNER -> viewModel.getSubBannerCount()
        }
    }

    inner class NUIBannerItemViewHolder(
        private val binding: NuiCommunityBannerItemLightBinding,
        viewModel: NUICommunityHomeType4ViewModel,
        bannerType: NUIBannerType
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.apply {
                orientation = viewModel.orientation
                type = bannerType
                errorText.text = NUILocaleManager.getString(
                    context, R.string.npres_community_no_event_type4
                )
                mainBannerWidth = viewModel.mainBannerWidth
                root.setOnClickListener {
                    // The banner is read at click time rather than captured here, because init
                    // runs once per holder while bind keeps changing the banner; a null banner
                    // sends no click.
                    binding.banner?.let { it1 -> viewModel.onBannerClick(it1) }
                }
            }
        }

        fun bind(banner: NUICommunityBanner?) {
            binding.apply {
                this.banner = banner
                // The banner may be null, and applying the bindings at once stops a recycled
                // holder from showing its previous banner until the next frame.
                executePendingBindings()
            }
        }
    }
}
