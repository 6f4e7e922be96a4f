/*
 * Declares a callback that receives the changed text as a CharSequence.
 */
package com.callalin.platform.ui.listener

interface NUITextViewChangeListener {
    fun onTextViewChanged(sequence: CharSequence)
}
