/*
 * Gives the SDK dialogs a common DialogFragment base. onCreate copies the theme from the arguments
 * into the bundle handed to the framework. onCreateDialog builds a Dialog with that theme whose
 * back key calls the fragment's overridable onBackPressed. show adds the fragment with a commit
 * that tolerates state loss. showDialog is the guarded entry point, and onBackPressed by default
 * dismisses without a state check.
 */
package com.callalin.platform.ui.common

import android.app.Activity
import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import com.callalin.core.toylog.ToyLog

/**
 * Dialog fragment base of the SDK dialogs. The theme comes from the "android:theme" argument, back
 * presses on the dialog go to onBackPressed, and showing is allowed after the activity saved its
 * state.
 */
open class NUIDialogFragment : DialogFragment() {

    companion object {
        /**
         * Key for the theme used by the dialog.
         */
        const val KEY_THEME = "android:theme"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // DialogFragment reads its theme from "android:theme" of the bundle given to onCreate, so
        // the theme of the arguments is put there first; no theme argument gives 0, the default.
        val args = savedInstanceState ?: Bundle()
        args.putInt(KEY_THEME, arguments?.getInt(KEY_THEME, 0) ?: 0)
        super.onCreate(args)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog? {
        val fragment = this
        // theme is the value DialogFragment read from the bundle in onCreate, so the dialog uses
        // the argument theme; fragment is captured because this inside the object is the Dialog.
        return object : Dialog(activity, theme) {
            @Deprecated("Deprecated in Java")
            override fun onBackPressed() {
                fragment.onBackPressed()
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // An IllegalStateException is only printed, and the dialog is then not shown.
        try {
            manager.beginTransaction().apply {
                add(this@NUIDialogFragment, tag)
                // commitAllowingStateLoss lets the fragment be added after onSaveInstanceState,
                // where a plain commit would throw.
                commitAllowingStateLoss()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the dialog unless the activity is finishing.
     */
    open fun showDialog(activity: Activity, tag: String?) {
        if (!activity.isFinishing) {
            show(activity.fragmentManager, tag)
        }
    }

    open fun onBackPressed() {
        ToyLog.d("${this.javaClass.simpleName} is dismiss")
        dismissAllowingStateLoss()
    }

    fun isLandscape(): Boolean =
        activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * Fragment.getLayoutInflater exists only from API 26, so older devices use the activity's
     * inflater.
     */
    val supportLayoutInflater: LayoutInflater
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) layoutInflater else activity.layoutInflater
}
