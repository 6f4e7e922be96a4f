/*
 * Lists consent entries from a fixed list in a RecyclerView, using one row type whose layout
 * depends on each entry's buttonType and description. Switch toggles and link taps go to the
 * optional NXPDataUserSettingListener; when it is null, clicks do nothing. Holders are recycled,
 * so every bind first restores the row defaults in initView and then hides or resizes views for
 * the new entry.
 */
package kr.co.callalin.toy.android.ui.board.adapter

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import databinding.UserConsentItemBinding
import consent.AgreementStatus
import kr.co.callalin.toy.android.ui.board.NUIUserConsentListDialog
import kr.co.callalin.toy.android.ui.board.view.NXPDataUserSettingListener
import util.DpUtil

internal class NUIUserConsentListAdapter(
    val context: Context,
    val items: List<NUIUserConsentListDialog.UserConsentInfo>,
    val dataUserSettingListener: NXPDataUserSettingListener?
) : RecyclerView.Adapter<NUIUserConsentListAdapter.ConsentItemViewHolderBase>() {
    companion object {
        /**
         * buttonType values. A value matching none of them leaves both the switch and the link
         * button visible, as initView set them.
         */
        const val BUTTON_TYPE_NONE = 1
        const val BUTTON_TYPE_SWITCH = 2
        const val BUTTON_TYPE_LINK = 3
    }

    /**
     * There is only one row layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConsentItemViewHolderBase {
        val binding: UserConsentItemBinding = UserConsentItemBinding.inflate(
            LayoutInflater.from(context),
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

    internal inner class ConsentItemViewHolderBase(var binding: UserConsentItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Set by bind and read by the click listener, so it is only valid once the holder has been
         * bound.
         */
        lateinit var item: NUIUserConsentListDialog.UserConsentInfo

        init {
            // The link button and the switch share one listener and are told apart by view
            // identity; a click from any other view does nothing.
            binding.setClickListener(View.OnClickListener { view ->
                if (view == this.binding.linkButton) {
                    dataUserSettingListener?.openExternalLink(item.externalLink)
                } else if (view == this.binding.consentSwitch) {
                    // The switch has already toggled when the click arrives, so isChecked is the
                    // new consent value.
                    val consent = this.binding.consentSwitch.isChecked
                    // indexOf gives the position of the first entry equal to the bound item.
                    dataUserSettingListener?.setDataConsentState(item.placementCode, consent, items.indexOf(item))
                }
            })
        }

        /**
         * Restores the defaults of visible switch, link and description with 16dp subtitle
         * margins, because a recycled holder may still carry GONE views or 18dp margins from an
         * earlier row.
         */
        private fun initView() {
            binding.consentSwitch.visibility = View.VISIBLE
            binding.linkButton.visibility = View.VISIBLE
            binding.descriptionView.visibility = View.VISIBLE
            with(binding.subTitleView) {
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = DpUtil.dpToPx(16.0f).toInt()
                params.bottomMargin = DpUtil.dpToPx(16.0f).toInt()
                layoutParams = params
            }
        }

        fun bind(item: NUIUserConsentListDialog.UserConsentInfo) {
            this.item = item

            initView()

            binding.item = item

            // With no description the subtitle stands alone, so its margins grow from 16dp to 18dp
            // to keep the row height closer.
            if (item.description.isEmpty()) {
                binding.descriptionView.visibility = View.GONE

                with(binding.subTitleView) {
                    val params = layoutParams as ConstraintLayout.LayoutParams
                    params.topMargin = DpUtil.dpToPx(18.0f).toInt()
                    params.bottomMargin = DpUtil.dpToPx(18.0f).toInt()
                    layoutParams = params
                }
            }

            when (item.buttonType) {
                BUTTON_TYPE_SWITCH -> {
                    binding.linkButton.visibility = View.GONE

                    // The switch is hidden while the agreement equals the Unknown value and is
                    // checked only for Agree. Any other value shows it unchecked.
                    binding.switchVisible = item.agreement != AgreementStatus.Unknown.value
                    binding.switchChecked = item.agreement == AgreementStatus.Agree.value
                }
                BUTTON_TYPE_NONE -> {
                    binding.consentSwitch.visibility = View.GONE
                    binding.linkButton.visibility = View.GONE
                }
                BUTTON_TYPE_LINK -> {
                    binding.consentSwitch.visibility = View.GONE
                    val string = SpannableString(item.buttonName)
                    // Underlines the whole button name, from index 0 to its length, with no span
                    // flags.
                    string.setSpan(UnderlineSpan(), 0, item.buttonName.length, 0)
                    binding.buttonText = string
                }
            }
        }
    }
}
