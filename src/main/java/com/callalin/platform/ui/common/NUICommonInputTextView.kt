/*
 * Wraps an edit text and a clear button found in the inflated layout, and keeps the button's
 * visibility in step with the text. One text watcher, attached in initView, hides the button on
 * empty text, shows it otherwise, and passes each new text to the optional change listener. The
 * clear button only empties the edit text, so clearing takes the same watcher path as typing.
 */
package com.callalin.platform.ui.common

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIConstraintLayout
import com.callalin.platform.ui.listener.NUITextViewChangeListener

/**
 * Text input of nui_common_input_text_view: an edit text and a clear button that shows while
 * there is text. Every change of the text is reported to the listener.
 */
class NUICommonInputTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUIConstraintLayout(context, attrs, defStyleAttr) {

    private var inputEditText: EditText? = null
    private var clearButton: ImageButton? = null
    private var textViewChangeListener: NUITextViewChangeListener? = null

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val text = s ?: ""
            // Clearing sets "", so the watcher sees length 0 and hides the button; typing "a"
            // gives length 1 and shows it.
            clearButton?.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
            textViewChangeListener?.onTextViewChanged(text)
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    override fun initView() {
        inputEditText = findViewById(R.id.inputEditText)
        clearButton = findViewById(R.id.clearBtn)
        // Starts hidden because the watcher has not seen any text yet; it only updates on a
        // change.
        clearButton?.visibility = View.GONE
        clearButton?.setOnClickListener { inputEditText?.setText("") }
        inputEditText?.addTextChangedListener(textWatcher)
    }

    fun setTextViewChangeListener(listener: NUITextViewChangeListener?) {
        textViewChangeListener = listener
    }
}
