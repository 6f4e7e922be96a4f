/*
 * Implements NUIAlertViewInterface over the nui_alert_dialog layout. initView runs once inflation
 * finishes and caches the title, message, separator and button views, and every setter then writes
 * to those cached views. Each reference is nullable and used with ?., so a layout missing one of
 * these ids makes the matching setter do nothing instead of crashing. Clicks on both buttons go
 * through one shared NUIClickListener that dispatches by view id.
 */
package com.callalin.platform.ui.base

import android.content.Context
import android.text.Spannable
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.callalin.platform.ui.R
import com.callalin.platform.ui.interfaces.NUIAlertViewInterface

/**
 * Content view of NUIAlertDialog. This base finds the title, message and both buttons of
 * nui_alert_dialog by id; subclasses with their own layout override initView and the setters.
 */
open class NUIAlertViewBase @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUILinearLayout(context, attrs, defStyleAttr), NUIAlertViewInterface {

    private var titleTextView: TextView? = null
    private var contentsTextView: TextView? = null
    private var headerSeparatorView: View? = null
    private var positiveButton: Button? = null
    private var negativeButton: Button? = null

    private var positiveButtonClickListener: View.OnClickListener? = null
    private var negativeButtonClickListener: View.OnClickListener? = null

    /**
     * The listener fields are read at click time, so a listener set after initView still takes
     * effect; views with other ids are ignored.
     */
    private val buttonClickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.alert_btn_positive -> positiveButtonClickListener?.onClick(view)
                R.id.alert_btn_negative -> negativeButtonClickListener?.onClick(view)
            }
        }
    }

    override fun initView() {
        titleTextView = findViewById(R.id.alert_dialog_title)
        contentsTextView = findViewById(R.id.alert_text_contents)
        headerSeparatorView = findViewById(R.id.alert_header_line)
        positiveButton = findViewById(R.id.alert_btn_positive)
        negativeButton = findViewById(R.id.alert_btn_negative)
        positiveButton?.setOnClickListener(buttonClickListener)
        negativeButton?.setOnClickListener(buttonClickListener)
    }

    /**
     * Does nothing in this base, so a header text passed here is dropped.
     */
    override fun setHeader(header: String) {
    }

    override fun setTitle(title: String) {
        titleTextView?.text = title
        // The title and the line under it show only together, and only for a non-empty title.
        val visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        titleTextView?.visibility = visibility
        headerSeparatorView?.visibility = visibility
    }

    override fun setMessage(message: String) {
        contentsTextView?.text = message
    }

    /**
     * Keeps the spans, such as links or colours, which setMessage's plain String cannot carry.
     */
    override fun setSpannable(spannable: Spannable) {
        contentsTextView?.text = spannable
    }

    /**
     * maxHeight is in pixels, as TextView.setMaxHeight takes it.
     */
    override fun setMessageMaxHeight(maxHeight: Int) {
        contentsTextView?.maxHeight = maxHeight
    }

    override fun setScrollable(scrollable: Boolean) {
        // A ScrollingMovementMethod lets the text scroll within its max height; null turns
        // scrolling off again.
        contentsTextView?.movementMethod = if (scrollable) ScrollingMovementMethod() else null
    }

    /**
     * Like setHeader, this does nothing in this base.
     */
    override fun setFooter(footer: String) {
    }

    override fun setPositiveButtonText(buttonText: String) {
        // Setting the text is also what makes the button visible; a button never given text keeps
        // the visibility the layout gives it.
        positiveButton?.text = buttonText
        positiveButton?.visibility = View.VISIBLE
    }

    override fun setNegativeButtonText(buttonText: String) {
        negativeButton?.text = buttonText
        negativeButton?.visibility = View.VISIBLE
    }

    override fun setPositiveButtonClickListener(onClickListener: View.OnClickListener) {
        positiveButtonClickListener = onClickListener
    }

    override fun setNegativeButtonClickListener(onClickListener: View.OnClickListener) {
        negativeButtonClickListener = onClickListener
    }
}
