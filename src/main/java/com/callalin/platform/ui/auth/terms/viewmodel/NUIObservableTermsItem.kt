/*
 * Wraps a terms record as an observable consent item. Checking it writes an agreement code back to
 * the record and notifies the registered listeners. Items also listen to one another, so a child
 * whose parent ID matches reacts to its parent's state. For GDPR exposure, #{target} placeholders
 * in the title are replaced with text and turned into clickable link spans, and the enabled and
 * disabled descriptions are built lazily. NORMAL exposure shows the plain title. Listeners are
 * kept in a deque ordered by priority and released by onCleared.
 */
package com.callalin.platform.ui.auth.terms.viewmodel

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.ui.BR
import java.util.concurrent.ConcurrentLinkedDeque

data class NUIObservableTermsItem(
    private val termsData: NXToyTerm,
    var enabled: ObservableBoolean = ObservableBoolean(true),
    private val titlePrefix: String
) : BaseObservable(), NUIOnCheckedChangeListener {
    @get:Bindable
    var checked: Boolean = false
        set(isChecked) {
            // Returning on an unchanged value stops repeated writes and notifications when a child
            // is unchecked again by its parent.
            if (isChecked == field) return
            field = isChecked
            // The record is updated before listeners run, so they see 1 for checked and 2 for
            // unchecked.
            termsData.isAgree = when (isChecked) {
                true -> 1
                false -> 2
            }
            notifyStatusChanged()
            notifyPropertyChanged(BR.checked)
        }

    var termsItemClickListener: NUITermsItemClickListener? = null

    val id = termsData.termID // terms id
    val parentTermsID = termsData.pTermsID // 부모 terms id
    val optional = termsData.optional // 필수 여부
    val types = termsData.type // terms 구분
    /**
     * This is a var because initRichTitle rewrites it before the lazy descriptions read it; for
     * example, prefix "[Required]" and title "Terms" give "[Required] Terms".
     */
    private var title = "$titlePrefix ${termsData.title}".trim() // terms 제목

    val description: ObservableField<CharSequence> = ObservableField()

    // GDPR
    private val richContentEnableStatusDescription: CharSequence by lazy { createSpannableTitle(true) }
    private val richContentDisableStatusDescription: CharSequence by lazy { createSpannableTitle(false) }
    private val linkInfoList: MutableList<LinkInfo> = mutableListOf()

    private val observerList by lazy { ConcurrentLinkedDeque<NUIOnCheckedChangeListener>() }

    /**
     * This runs after the properties above are initialized, which linkInfoList needs.
     * initRichTitle must come before updateRichContent, because the lazy descriptions capture the
     * rewritten title and link list when first read. With a null exposure type, description stays
     * unset.
     */
    init {
        when (termsData.exposureType) {
            NXToyTerm.ExposureType.GDPR -> {
                initRichTitle()
                updateRichContent()
            }

            NXToyTerm.ExposureType.NORMAL -> {
                description.set(title)
            }

            null -> {}
        }
    }

    /**
     * HIGH listeners go to the front, so they are notified before LOW ones, and a later HIGH
     * listener runs before an earlier one.
     */
    fun addCheckedChangeListener(listener: NUIOnCheckedChangeListener, priority: NUIOnCheckedChangeListener.Priority) {
        when (priority) {
            NUIOnCheckedChangeListener.Priority.HIGH -> observerList.addFirst(listener)
            NUIOnCheckedChangeListener.Priority.LOW -> observerList.addLast(listener)
        }
    }

    private fun notifyStatusChanged() {
        observerList.forEach {
            it.onCheckedChanged(this, checked)
        }
    }

    /**
     * This item reacts only when the changed item is its parent. Unchecking the parent unchecks
     * this child, which notifies the child's own listeners. Checking the parent enables the child
     * but does not check it.
     */
    override fun onCheckedChanged(item: NUIObservableTermsItem, isChecked: Boolean) {
        if (parentTermsID != item.id) return

        if (!isChecked) {
            checked = false
        }

        enabled.set(isChecked)

        when (termsData.exposureType) {
            NXToyTerm.ExposureType.GDPR -> {
                // The disabled variant has no spans, so links stop responding while the parent is
                // unchecked.
                updateRichContent()
            }

            NXToyTerm.ExposureType.NORMAL -> {
            }

            null -> {
            }
        }
    }

    // for UI
    private data class LinkInfo(
        val startIndex: Int,
        val replacedText: String,
        val link: String
    )

    fun onCleared() {
        observerList.clear()
        termsItemClickListener = null
    }

    /* *********************
     * 아래 로직들은 GDPR 관련된 항목입니다.
     * ******************* */
    private fun initRichTitle() {
        // The replacements are copied so that wrapping each target as #{target} does not change
        // the record's own objects. Targets missing from the title sort first at index -1 and are
        // skipped below.
        val termsRichContentList = (termsData.titleReplacements ?: listOf())
            .map { termsRichContent -> termsRichContent.copy() }
            .map { it.apply { target = "#{${target}}" } }
            .sortedBy { title.indexOf(it.target) } // 인덱스 순서로 초기 처리

        termsRichContentList.forEach { richContent ->
            val startIndex = title.indexOf(richContent.target)
            if (startIndex == -1) return@forEach // 제목에 단어가 없을 경우 패스.

            // Each start index is found in the title as already rewritten, so earlier replacements
            // shift it. For example, in "See #{a} and #{b}" with a→"Privacy Policy", a starts at
            // 4, and b is then found at 23 in "See Privacy Policy and #{b}".
            title = title.replaceFirst(richContent.target, richContent.replacement)
            linkInfoList.add(
                LinkInfo(
                    startIndex = startIndex,
                    replacedText = richContent.replacement,
                    link = richContent.link
                )
            )
        }
    }

    private fun updateRichContent() {
        val updatedDescription =
            if (enabled.get()) richContentEnableStatusDescription else richContentDisableStatusDescription
        description.set(updatedDescription)
    }

    /**
     * The color is parsed from a fixed hex string, and Color.BLUE is used if parsing throws.
     */
    private fun createClickableSpan(clickAction: (View) -> Unit) = object : ClickableSpan() {
        override fun onClick(view: View) {
            clickAction(view)
        }

        override fun updateDrawState(textPaint: TextPaint) {
            textPaint.isUnderlineText = true
            textPaint.color = try {
                Color.parseColor("#0A74FF")
            } catch (t: Throwable) {
                Color.BLUE
            }
        }
    }

    /**
     * The disabled style returns the plain title. Each span runs from the start index for the
     * length of the replacement, so "Privacy Policy" at 4 covers 4..18.
     */
    private fun createSpannableTitle(isEnabledStyle: Boolean): SpannableString {
        return SpannableString(title).apply {
            if (!isEnabledStyle) return@apply

            linkInfoList.forEach { info ->
                val clickableSpan = createClickableSpan {
                    // The listener is read at click time, so one set after the lazy build is still
                    // called.
                    termsItemClickListener?.onClickSpannableText(info.link)
                }
                val startIndex = info.startIndex
                val endIndex = info.startIndex + info.replacedText.length
                setSpan(
                    clickableSpan,
                    startIndex,
                    endIndex,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    /**
     * The empty default bodies let implementers override only the callback they need.
     */
    interface NUITermsItemClickListener {
        fun onClickTerms(termsID: Int) {}
        fun onClickSpannableText(link: String) {}
    }
}
