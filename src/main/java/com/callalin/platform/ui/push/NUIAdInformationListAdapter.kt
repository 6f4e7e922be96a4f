/*
 * Shows a list of ad-information items in one shared row layout, with each row's behaviour chosen
 * by its order value. The four toggle kinds show a switch whose clicks go to the listener. The
 * exact-alarm row adds an ON/OFF state to its title and underlines and bolds the last match of a
 * highlight word in its subtitle. It finds that match with the Spannable extension at the end.
 */
package com.callalin.platform.ui.push

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.recyclerview.widget.RecyclerView

import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUISimpleRecyclerItem
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * The list is read on every bind and count query, so edits to it must be followed by RecyclerView
 * notify calls to show up.
 */
class NUIAdInformationListAdapter(
    var itemList: MutableList<NUIAdInformationItem>,
    val itemClickListener: ItemClickListener
) : RecyclerView.Adapter<NUIAdInformationListAdapter.NUIPushSettingsViewHolder>() {



    /**
     * Every view type inflates the same layout, so the type only keeps separate recycling pools.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUIPushSettingsViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.nui_simple_recycler_item, parent, false)
        return NUIPushSettingsViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: NUIPushSettingsViewHolder, position: Int) {
        holder.bind(itemList[position])
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun getItemViewType(position: Int): Int {
        // The order value is the view type, so an exact-alarm row (5) is never recycled into a
        // toggle row (1–4).
        return itemList[position].adInformationViewOrder
    }

    interface ItemClickListener {
        fun onClickItem(v: CompoundButton?, adInformationItem: NUIAdInformationItem)
    }

    inner class NUIPushSettingsViewHolder(view: View) :
        NUISimpleRecyclerItem<NUIAdInformationItem>(view) {
        @SuppressLint("SetTextI18n")
        override fun bind(item: NUIAdInformationItem) {
            binding.root.isEnabled = item.isEnabled
            binding.title.text = item.title
            // GONE rather than INVISIBLE, so rows without a subtitle take no space for it.
            if(item.subTitle.isNotEmpty()) {
                binding.desc.text = item.subTitle
                binding.desc.visibility = View.VISIBLE
            } else {
                binding.desc.visibility = View.GONE
            }
            // A click listener is used instead of a checked-change listener, so setting isChecked
            // here while binding does not notify the listener.
            binding.onOffSwitch.isChecked = item.isChecked
            binding.onOffSwitch.isEnabled = item.isEnabled

            when (item.adInformationViewOrder) {
                NUIAdInformationItem.ITEM_ORDER_AD_PUSH,
                NUIAdInformationItem.ITEM_ORDER_NIGHT_PUSH,
                NUIAdInformationItem.ITEM_ORDER_PHONE_NUMBER_COLLECTION,
                NUIAdInformationItem.ITEM_ORDER_EMAIL_COLLECTION -> {
                    binding.onOffSwitch.visibility = View.VISIBLE
                    binding.rightArrowIcon.visibility = View.INVISIBLE
                    // Set again on each bind, so a recycled holder reports the item it currently
                    // shows.
                    binding.onOffSwitch.setOnClickListener {
                        itemClickListener.onClickItem(it as CompoundButton, item)
                    }
                }
                NUIAdInformationItem.ITEM_ORDER_EXACT_ALARM -> {
                    // For example, a checked item titled "Alarms" is shown as "Alarms (ON)".
                    val onOff = if(item.isChecked) "ON" else "OFF"
                    val highLightWord = NUILocaleManager.getString(binding.root.context.applicationContext,R.string.npres_exact_alarm_permission_desc_highlight)
                    val combine = SpannableStringBuilder("${item.title} ($onOff)")
                    val desc = SpannableStringBuilder(item.subTitle)
                    // The span runs from the last match to its end. For example, the highlight
                    // "allow" in "Allow it. Allow" gives 10 to 15.
                    desc.setSpan(UnderlineSpan(),
                        desc.findLastIndexOfWord(highLightWord),
                        (desc.findLastIndexOfWord(highLightWord) + highLightWord.length),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // Same range again, so the bold style covers exactly the underlined
                    // characters.
                    desc.setSpan(StyleSpan(Typeface.BOLD),
                        desc.findLastIndexOfWord(highLightWord),
                        (desc.findLastIndexOfWord(highLightWord) + highLightWord.length),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // These replace the plain title and subtitle set above, while the subtitle
                    // keeps the visibility chosen earlier.
                    binding.title.text = combine
                    binding.desc.text = desc
                    binding.onOffSwitch.visibility = View.GONE
                    binding.rightArrowIcon.visibility = View.GONE
                }
                else -> {
                    // Unknown orders show neither control and get no click listener.
                    binding.onOffSwitch.visibility = View.GONE
                    binding.rightArrowIcon.visibility = View.GONE
                }
            }
        }
    }
}

/** Start index of the last case-insensitive occurrence of [word], or -1 if absent. */
fun Spannable.findLastIndexOfWord(word: String): Int {
    var startIndex = 0
    var lastIndex = -1

    // The loop stops once the remaining text is shorter than the word. An empty word returns the
    // text length.
    while (startIndex <= length - word.length) {
        val index = this.indexOf(word, startIndex, ignoreCase = true)
        if (index == -1) break
        lastIndex = index
        // Moving on by one, not by the word's length, allows overlapping matches. For example,
        // "aa" in "aaa" returns 1.
        startIndex = index + 1
    }

    return lastIndex
}
