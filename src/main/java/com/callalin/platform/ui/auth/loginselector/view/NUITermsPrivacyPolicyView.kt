/*
 * Shows one localized sentence in which the terms-of-use and privacy-policy phrases become
 * tappable, underlined links. After initView binds the TextView, show() builds one span per phrase
 * and hands them to makeSpannable, which marks them within the full sentence; it then makes the
 * view visible. Each tap writes the tapped phrase into the widget's tag and forwards it to the
 * listener set through setButtonClickListener. Text and link colours are always set together, so
 * the links share the body colour.
 */
package com.callalin.platform.ui.auth.loginselector.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorInt

import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIRelativeLayout
import com.callalin.platform.ui.util.NUILocaleManager

internal class NUITermsPrivacyPolicyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NUIRelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Pairs a phrase to look for in the full sentence with the span to attach there; makeSpannable
     * matches on content.
     */
    class NXClickableSpan(var content: String, var clickableSpan: ClickableSpan)

    private var termsAndPrivacyPolicyTextView: TextView? = null
    /**
     * Shared by both links and read at tap time, so it may be set before or after show(); while it
     * is null, taps do nothing.
     */
    private var linkClickListener: OnClickListener? = null

    override fun initView() {
        termsAndPrivacyPolicyTextView = findViewById(R.id.tvTermsAndPrivacyPolicyLink)
    }

    fun show() {
        // isShown is true only while this view and all its ancestors are visible, so a view
        // already on screen keeps its existing text instead of rebuilding it.
        if (isShown) {
            return
        }

        val nxClickableSpans = ArrayList<NXClickableSpan>()

        val termsLinkText = NUILocaleManager.localizedContext(context).getString(R.string.npres_auth_arena_terms_of_use_link)
        val policyLinkText = NUILocaleManager.localizedContext(context).getString(R.string.npres_auth_arena_privacy_policy_link)
        nxClickableSpans.add(
            NXClickableSpan(termsLinkText, object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Both spans call the same listener, so the tapped phrase is stored in the
                    // widget's tag for the listener to tell the two links apart.
                    widget.tag = termsLinkText
                    linkClickListener?.onClick(widget)
                }
            })
        )

        nxClickableSpans.add(
            NXClickableSpan(policyLinkText, object : ClickableSpan() {
                override fun onClick(widget: View) {
                    widget.tag = policyLinkText
                    linkClickListener?.onClick(widget)
                }
            })
        )
        termsAndPrivacyPolicyTextView?.apply {
            isClickable = true
            // A transparent highlight keeps a tapped link from flashing a selection colour.
            highlightColor = Color.TRANSPARENT
            this.text =
                makeSpannable(
                    NUILocaleManager.localizedContext(context).getString(R.string.npres_auth_arena_terms_privacy_policy_text),
                    nxClickableSpans
                )
            // Without a LinkMovementMethod the TextView does not route touches to the
            // ClickableSpans.
            movementMethod = LinkMovementMethod.getInstance()
        }

        visibility = View.VISIBLE
    }

    fun setTextColorByUI(isLightUI : Boolean) {
        if(isLightUI){
            setTextColor(resources.getColor(R.color.toy_theme_light_onSurface))
        }else{
            setTextColor(resources.getColor(R.color.toy_theme_dark_onSurface))
        }
    }

    fun setTextColor(@ColorInt color : Int) {
        termsAndPrivacyPolicyTextView?.setTextColor(color)
        // The link colour is set too, because ClickableSpan text is drawn in the link colour
        // rather than the body colour.
        termsAndPrivacyPolicyTextView?.setLinkTextColor(color)
    }


    private fun makeSpannable(
        originalString: String, clickableSpans: List<NXClickableSpan>
    ): Spannable {
        val spannable: Spannable = SpannableString(originalString)
        for (span in clickableSpans) {
            val content = span.content
            // Only the first occurrence of each phrase is marked; for the sentence "Agree to
            // Terms" and content "Terms", the start is 9 and the end is 14.
            val spanStart = originalString.indexOf(content)
            val spanEnd = spanStart + content.length
            // The end index is exclusive, so the range covers exactly the phrase's characters.
            spannable.setSpan(span.clickableSpan, spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            spannable.setSpan(UnderlineSpan(), spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            spannable.setSpan(Color.parseColor("#000000"), spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        return spannable
    }

    fun setButtonClickListener(listener: OnClickListener?) {
        linkClickListener = listener
    }
}
