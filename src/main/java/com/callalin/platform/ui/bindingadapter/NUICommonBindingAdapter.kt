/*
 * Lets layouts set inputTextChangeListener on NUICommonInputTextView, passing the listener, which
 * may be null, to setTextViewChangeListener.
 */
package com.callalin.platform.ui.bindingadapter

import androidx.databinding.BindingAdapter

import com.callalin.platform.ui.common.NUICommonInputTextView
import com.callalin.platform.ui.listener.NUITextViewChangeListener

@BindingAdapter("inputTextChangeListener")
fun setInputTextChangeListener(inputText: NUICommonInputTextView, textChangeListener: NUITextViewChangeListener?) {
    inputText.setTextViewChangeListener(textChangeListener)
}
