/*
 * Shows a list of consent items, one row each, with a title and optional description plus a toggle
 * switch, an underlined external link, or neither, chosen by the item's buttonType. Clicks go back
 * to the owner through two callbacks. A link tap passes the item's buttonUrl. A switch tap passes
 * the placement code, the switch state and the item's index. Each bind first resets the row's
 * views, because rows are reused for other items.
 */
package com.callalin.platform.ui.board.adapter

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus
import com.callalin.platform.ui.board.NUIUserConsentListDialog
import com.callalin.platform.ui.databinding.NuiUserConsentListViewItemBinding

/**
 * 유저 동의받을 아이템 리스트를 담아서 생성하게 된다.
 */
class NUIUserConsentListAdapter(
    val items: List<NUIUserConsentListDialog.UserConsentInfo>,
    val openExternalLinkCallback: (String) -> Unit,
    val setDataConsentStateCallback: (String, Boolean, Int) -> Unit
) :
    RecyclerView.Adapter<NUIUserConsentListAdapter.ConsentItemViewHolderBase>() {

    /**
     * These strings are matched against buttonType in bind; a value matching none of them leaves
     * both the switch and the link visible.
     */
    companion object {
        // 외부 링크
        const val BUTTON_TYPE_LINK = "EXTERNAL_LINK"

        // 스위치 컨트롤
        const val BUTTON_TYPE_SWITCH = "TOGGLE_SWITCH_BUTTON"

        // 버튼 없음
        const val BUTTON_TYPE_NONE = "NO_BUTTON"
    }

    inner class ConsentItemViewHolderBase(var binding: NuiUserConsentListViewItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Replaced on every bind, so the click listener always reports the item the row currently
         * shows.
         */
        lateinit var item: NUIUserConsentListDialog.UserConsentInfo

        init {
            // One listener covers the row and branches on which view was clicked; clicks on any
            // other view do nothing.
            binding.setOnClickListener {
                when (it) {
                    binding.tvExternalLink -> {
                        openExternalLinkCallback(item.buttonUrl)
                    }

                    binding.switchUserAgreement -> {
                        val agree = binding.switchUserAgreement.isChecked
                        // The index comes from items.indexOf, so if two equal items exist, both
                        // report the first one's position.
                        setDataConsentStateCallback(
                            item.placementCode,
                            agree,
                            items.indexOf(item)
                        )
                    }
                }
            }
        }

        fun bind(item: NUIUserConsentListDialog.UserConsentInfo) {
            this.item = item
            // Restores the default visibility and 16dp margins, so a reused row does not keep
            // views hidden or margins changed by its previous item.
            initView()
            binding.userConsentInfo = item
            if (item.description.isEmpty()) {
                // description 아이템이 없을 경우 View binding 시 기본 아이템 간격보다 좁게 설정
                binding.tvDescription.visibility = View.GONE
                // With no description, the subtitle's top and bottom margins become 18dp instead
                // of the 16dp set in initView.
                binding.subTitleView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    topMargin = 18f.dpToPx().toInt()
                    bottomMargin = 18f.dpToPx().toInt()
                }
            }
            when (item.buttonType) {
                BUTTON_TYPE_SWITCH -> {
                    binding.tvExternalLink.visibility = View.GONE
                    // The switch is disabled while agreement is Unknown and checked only for
                    // Agree; any other value gives an enabled switch that is off.
                    binding.isSwitchEnabled =
                        (item.agreement != NXPUserConsentAgreementStatus.Unknown.value)
                    binding.isUserAgreement =
                        (item.agreement == NXPUserConsentAgreementStatus.Agree.value)
                }

                BUTTON_TYPE_LINK -> {
                    binding.switchUserAgreement.visibility = View.GONE
                    val buttonName = item.buttonName
                    val spannableString = SpannableString(buttonName)
                    // Spans the whole name, from 0 to its length, so the full link text is
                    // underlined.
                    spannableString.setSpan(UnderlineSpan(), 0, buttonName.length, 0)
                    binding.linkTitle = spannableString
                }

                BUTTON_TYPE_NONE -> {
                    binding.switchUserAgreement.visibility = View.GONE
                    binding.tvExternalLink.visibility = View.GONE
                }
            }
        }

        private fun initView() {
            // View Reuse
            binding.switchUserAgreement.visibility = View.VISIBLE
            binding.tvExternalLink.visibility = View.VISIBLE
            binding.tvDescription.visibility = View.VISIBLE
            binding.subTitleView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                topMargin = 16f.dpToPx().toInt()
                bottomMargin = 16f.dpToPx().toInt()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConsentItemViewHolderBase {
        // Inflated without attaching to the parent, since RecyclerView adds the row view itself.
        val binding = NuiUserConsentListViewItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ConsentItemViewHolderBase(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ConsentItemViewHolderBase, position: Int) {
        holder.bind(items[position])
    }
}
