/*
 * Base class for full-window dialog fragments that are not restored. When recreated from saved
 * state, or when the activity is gone, finishing or destroyed, it creates no dialog and dismisses
 * itself once the activity is created. Subclasses build their view in createView and may hook
 * activityCreated. Back presses are ignored while a subclass that implements NUIProgress shows
 * progress. Dismissal can be redirected through a delegate.
 */
package com.callalin.platform.ui.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.callalin.core.toylog.ToyLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIDialogFragment
import com.callalin.platform.ui.interfaces.NUIProgress

abstract class NUIDialogBase : NUIDialogFragment() {
    companion object {

        const val TAG = "NUIDialogBase"

        @JvmStatic
        fun getToyDefaultTheme(activity: Activity): Int {
            // FLAG_FULLSCREEN equals 1024, so masking the window flags with it and comparing the
            // result to 1024 tests whether the activity window is fullscreen. Infix and binds
            // tighter than ==.
            return if (activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN == 1024) {
                // 풀스크린 모드
                R.style.ToyDialogThemeFullScreen
            } else {
                R.style.ToyDialogTheme
            }
        }
    }

    protected lateinit var applicationContext: Context
    protected var dismissDelegate: NUIDialogDismissDelegate? = null
    protected var didDismiss: Boolean = false
    /**
     * Also true when the fragment has no activity attached.
     */
    protected fun isNotRunningActivity(): Boolean {
        val activity = activity ?: return true
        return activity.isFinishing || activity.isDestroyed
    }

    protected fun isRunningActivity(): Boolean {
        return !isNotRunningActivity()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog? {
        ToyLog.dd("onCreateDialog(). saved Instance State : ${savedInstanceState}, child class : ${this}")

        // Returning null with showsDialog false prevents any dialog from showing.
        // onActivityCreated then finds dialog == null and dismisses, so a restored instance never
        // reappears.
        if (savedInstanceState != null || isNotRunningActivity()) {
            showsDialog = false
            return null
        }

        // applicationContext is assigned only here, so reading it in a path where no dialog was
        // created throws, because it is lateinit.
        applicationContext = activity.applicationContext
        return super.onCreateDialog(savedInstanceState)?.apply {
            window?.run {
                addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        ToyLog.d("onCreateView(). saved Instance State : ${savedInstanceState}, child class : ${this}")

        // No view is built when no dialog exists, which matches the null path in onCreateDialog.
        return dialog?.let {
            createView(inflater, container)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (dialog == null) {
            dismiss()
            return
        }

        activityCreated()
    }

    override fun onStart() {
        super.onStart()

        val dialog = dialog ?: return
        dialog.window?.run {
            // Each start stretches the dialog window to match its parent in both directions,
            // overriding the size from the theme.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        // The activity may have started finishing after the dialog was created, so the dialog is
        // dismissed directly here.
        if (isNotRunningActivity()) {
            dialog.dismiss()
        }
    }

    override fun onBackPressed() {
        // Back is consumed while progress shows, so a running operation can't be closed with back.
        if (this is NUIProgress) {
            if (isShowingProgress()) {
                return
            }
        }

        super.onBackPressed()
    }

    override fun dismiss() {
        // dismiss() returns Unit, so when a delegate is set, only the delegate runs. Without one,
        // dismissAllowingStateLoss is used, which does not throw after the activity's state has
        // been saved.
        dismissDelegate?.dismiss() ?: super.dismissAllowingStateLoss()
    }

    protected open fun activityCreated() {

    }

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup?): View?

    interface NUIDialogDismissDelegate {
        fun dismiss()
    }
}
