/*
 * Records texts and listeners in fields, then in onCreate picks the alert view: either the one
 * given to setAlertView or an inflated nui_alert_dialog. It copies the non-null values into that
 * view and sets it as content. The copying happens only in onCreate, so calls made after the
 * dialog was created change the fields but not the visible view. show() adds a focus step for
 * inner calls, and hideNavigation applies immersive flags after creation.
 */
package com.callalin.platform.ui.common

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIAlertViewBase

/**
 * Alert dialog with a message, an optional title and up to two buttons. Texts and listeners are
 * kept until the dialog is created and then handed to its alert view. Every button runs its
 * listener and then dismisses the dialog.
 *
 * @param hideNavigation hides the navigation bar while the alert is shown
 * @param isInnerCall the alert opens over another SDK dialog; it is shown without taking focus
 * first so the system bars of the dialog below stay as they are
 */
open class NUIAlertDialog protected constructor(
    context: Context,
    themeResId: Int,
    private val hideNavigation: Boolean,
    private val isInnerCall: Boolean
) : Dialog(context, themeResId) {

    @JvmOverloads
    constructor(context: Context, hideNavigation: Boolean = false, isInnerCall: Boolean = false) :
            this(context, R.style.ToyAlertDialogTheme, hideNavigation, isInnerCall)

    /**
     * For subclasses that supply their own theme; both navigation hiding and the inner-call
     * behavior stay off.
     */
    protected constructor(context: Context, themeResId: Int) : this(context, themeResId, false, false)

    private var alertContentView: NUIAlertViewBase? = null
    private var alertTitle: String? = null
    private var alertMessage: CharSequence? = null
    private var positiveButtonText: String? = null
    private var negativeButtonText: String? = null

    /**
     * Only this class's set methods change these listeners; the getters stay open for reading.
     */
    var positiveBtnClickListener: View.OnClickListener? = null
        private set
    var negativeBtnClickListener: View.OnClickListener? = null
        private set
    var cancelListener: DialogInterface.OnCancelListener? = null
        private set

    /**
     * Replaces the default alert view. The given view wires its own buttons, reading the
     * listeners through the getters of this dialog.
     */
    protected fun setAlertView(alertView: NUIAlertViewBase) {
        alertContentView = alertView
    }

    override fun setTitle(title: CharSequence?) {
        // Does not call super, so the window title stays unset and only the alert view shows the
        // text. A null title clears the field, and onCreate then leaves the view's title
        // untouched.
        alertTitle = title?.toString()
    }

    fun setMessage(message: CharSequence?) {
        alertMessage = message
    }

    fun setSpannable(spannable: Spannable) {
        // Shares the field with setMessage, so the later call wins; onCreate checks for Spannable
        // to pick the view setter.
        alertMessage = spannable
    }

    fun setPositiveButton(text: String?, listener: View.OnClickListener?) {
        positiveButtonText = text
        positiveBtnClickListener = listener
    }

    fun setPositiveButtonText(text: String?) {
        positiveButtonText = text
    }

    fun setNegativeButton(text: String?, listener: View.OnClickListener?) {
        negativeButtonText = text
        negativeBtnClickListener = listener
    }

    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        // Kept in a field so it can be read back; super still registers it, so canceling calls it.
        cancelListener = listener
        super.setOnCancelListener(listener)
    }

    fun hideSoftNavigation() {
        // IMMERSIVE_STICKY hides the navigation bar and lets a swipe show it briefly.
        // LAYOUT_HIDE_NAVIGATION lays content out as if the bar were gone, so the layout does not
        // jump.
        window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Once chosen, the view is kept in alertContentView, so a later onCreate reuses it instead
        // of inflating again.
        val alertView = alertContentView ?: createDefaultAlertView().also { alertContentView = it }
        alertTitle?.let { alertView.setTitle(it) }
        alertMessage?.let {
            // A Spannable message goes through setSpannable so its spans survive; any other
            // CharSequence is flattened with toString.
            if (it is Spannable) alertView.setSpannable(it) else alertView.setMessage(it.toString())
        }
        positiveButtonText?.let { alertView.setPositiveButtonText(it) }
        negativeButtonText?.let { alertView.setNegativeButtonText(it) }
        setContentView(alertView)

        if (hideNavigation) {
            hideSoftNavigation()
        }
    }

    override fun show() {
        val window = window
        if (!isInnerCall || window == null) {
            super.show()
            return
        }
        // Shown unfocusable first, so showing it does not bring back the system bars that the
        // dialog below keeps hidden; focus is given back right after.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        super.show()
        (context as? Activity)?.window?.decorView?.systemUiVisibility?.let {
            window.decorView.systemUiVisibility = it
        }
        // Cleared only after showing, so the dialog can take focus and key input again.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    private fun createDefaultAlertView(): NUIAlertViewBase {
        val alertView = LayoutInflater.from(context).inflate(R.layout.nui_alert_dialog, null) as NUIAlertViewBase
        // The alert view already drops repeated clicks, so plain listeners are enough here.
        alertView.setPositiveButtonClickListener { view ->
            positiveBtnClickListener?.onClick(view)
            dismiss()
        }
        alertView.setNegativeButtonClickListener { view ->
            negativeBtnClickListener?.onClick(view)
            dismiss()
        }
        return alertView
    }
}
