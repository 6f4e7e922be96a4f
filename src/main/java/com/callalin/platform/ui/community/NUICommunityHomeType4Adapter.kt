/*
 * Lays out the Type4 community home as a fixed list of four rows: main banner, sub banner, thread
 * title and thread list. Positions map to view type codes, and those codes map back to NUIType to
 * choose the view holder and binding layout. Every holder receives the parent's context and the
 * shared view model.
 */
package com.callalin.platform.ui.community

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.callalin.platform.ui.databinding.NuiCommunityMainBannerViewLightBinding
import com.callalin.platform.ui.databinding.NuiCommunitySubBannerViewLightBinding
import com.callalin.platform.ui.databinding.NuiCommunityThreadListViewType4LightBinding
import com.callalin.platform.ui.databinding.NuiCommunityThreadTitleViewLightBinding

internal class NUICommunityHomeType4Adapter(
    private val viewModel: NUICommunityHomeType4ViewModel
) : RecyclerView.Adapter<NUIHomeType4ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUIHomeType4ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        // A code outside 0 to 3 falls back to the thread list row.
        return when(NUIType.valueOrNullOf(viewType) ?: NUIType.THREAD_LIST) {
            NUIType.MAIN_BANNER -> NUIMainBannerViewHolder(
                context = context,
                viewModel = viewModel,
                binding = NuiCommunityMainBannerViewLightBinding.inflate(
                    inflater, parent, false
                )
            )
            NUIType.SUB_BANNER -> NUISubBannerViewHolder(
                context = context,
                viewModel = viewModel,
                binding = NuiCommunitySubBannerViewLightBinding.inflate(
                    inflater, parent, false
                )
            )
            NUIType.THREAD_TITLE -> NUIThreadTitleViewHolder(
                context = context,
                viewModel = viewModel,
                binding = NuiCommunityThreadTitleViewLightBinding.inflate(
                    inflater, parent, false
                )
            )
            NUIType.THREAD_LIST -> NUIThreadListViewHolder(
                context = context,
                viewModel = viewModel,
                binding = NuiCommunityThreadListViewType4LightBinding.inflate(
                    inflater, parent, false
                )
            )
        }
    }

    /**
     * Since nothing is re-bound here, notifying a change on these rows does not refresh them
     * through this adapter.
     */
    override fun onBindViewHolder(holder: NUIHomeType4ViewHolder, position: Int) {
        // binding은 ViewHolder 생성시 다 끝냄.
    }

    override fun getItemCount(): Int {
        // The row count follows the number of NUIType entries, so adding a fifth entry would send
        // position 4 to the else branch of getItemViewType as a second thread list.
        return NUIType.values().size
    }

    override fun getItemViewType(position: Int): Int {
        return when(position) {
            0 -> NUIType.MAIN_BANNER.code
            1 -> NUIType.SUB_BANNER.code
            2 -> NUIType.THREAD_TITLE.code
            else -> NUIType.THREAD_LIST.code
        }
    }

    /**
     * The codes match the positions returned by getItemViewType, and valueOrNullOf finds one by a
     * linear search, returning null for an unknown code.
     */
    private enum class NUIType(val code: Int) {
        MAIN_BANNER(0),
        SUB_BANNER(1),
        THREAD_TITLE(2),
        THREAD_LIST(3);

        companion object {
            fun valueOrNullOf(code: Int): NUIType? {
                values().forEach { type ->
                    if (type.code == code) {
                        return type
                    }
                }
                return null
            }
        }
    }
}
