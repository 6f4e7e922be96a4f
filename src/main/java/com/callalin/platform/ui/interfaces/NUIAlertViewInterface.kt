/*
 * Declares the setters an alert view exposes: header, title, message and footer text, message
 * height and scrolling, and separate labels and click listeners for a positive and a negative
 * button.
 */
package com.callalin.platform.ui.interfaces

import android.text.Spannable
import android.view.View

interface NUIAlertViewInterface {
    fun setSpannable(spannable: Spannable)

    fun setHeader(header: String)

    fun setMessageMaxHeight(maxHeight: Int)

    fun setScrollable(scrollable: Boolean)

    fun setTitle(title: String)

    fun setMessage( message: String)

    fun setFooter( footer: String)

    fun setPositiveButtonText(buttonText: String)

    fun setNegativeButtonText(buttonText: String)

    fun setPositiveButtonClickListener(onClickListener: View.OnClickListener)

    fun setNegativeButtonClickListener(onClickListener: View.OnClickListener)
}
