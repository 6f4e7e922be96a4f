/*
 * Hosts a stack of child fragments inside a dialog that has a title, a back button, a close button
 * and a progress bar. createView inflates the shell and wires both buttons, then activityCreated
 * shows the fragment from onCreateRootFragment as the root without a back-stack entry. navigate
 * swaps fragments in the child fragment manager and keeps the back button's visibility in step
 * with that back stack. back pops the stack, or when it is empty reports the close through
 * willCloseDialog and falls through to the dialog's own back handling.
 */
package com.callalin.platform.ui.base

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.CallSuper

import com.callalin.platform.ui.R
import com.callalin.platform.ui.interfaces.NUINavigation
import com.callalin.platform.ui.interfaces.NUIProgress

/**
 * 닫기버튼, 뒤로가기버튼, 타이틀 뷰가 있는 기본 네비게이션 다이얼로그 클래스
 */
abstract class NUINavigationDialogBase : NUIDialogBase(), NUINavigation, NUIProgress {
    /**
     * Passed to willCloseDialog: back() reports DeviceBackButton, and close() reports CloseButton
     * when the sender is this dialog and ChildFragment otherwise.
     */
    enum class CloseEventSource {
        DeviceBackButton, CloseButton, ChildFragment
    }

    /**
     * These views stay null until createView runs, so every accessor uses safe calls and does
     * nothing before then.
     */
    private var titleTextView: TextView? = null
    private var backBtn: View? = null
    private var closeBtn: View? = null
    private var progressBar: ProgressBar? = null
    /**
     * When true, onBackPressed drops device back presses while the progress bar is visible;
     * subclasses may switch it off.
     */
    protected var ignoreDeviceBackEventWhenProgress: Boolean = true

    /**
     * Called once from activityCreated with this dialog's arguments to supply the first,
     * non-back-stack fragment.
     */
    abstract fun onCreateRootFragment(arguments: Bundle?): NUIFragment

    /**
     * Hook run just before the dialog closes, with the fragment that triggered it; the default
     * does nothing.
     */
    open fun willCloseDialog(source: CloseEventSource, fragment: Fragment? = null) {
    }

    @CallSuper
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val ret = inflater.inflate(R.layout.nui_navigation_dialog_base_view, container, false)
        titleTextView = ret.findViewById(R.id.title)
        backBtn = ret.findViewById(R.id.backBtn)
        backBtn?.setOnClickListener(navigationUIClickHandler)
        closeBtn = ret.findViewById(R.id.closeBtn)
        closeBtn?.setOnClickListener(navigationUIClickHandler)
        progressBar = ret.findViewById(R.id.progressBar)

        return ret
    }

    override fun onBackPressed() {
        if (ignoreDeviceBackEventWhenProgress && progressBar?.visibility == View.VISIBLE) {
            return
        }

        back(this@NUINavigationDialogBase)
    }

    override fun activityCreated() {
        super.activityCreated()
        // With no back-stack entry and an empty stack, navigate hides the back button for the root
        // screen.
        navigate(onCreateRootFragment(this.arguments), false)
    }

    private val navigationUIClickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.backBtn -> back(this@NUINavigationDialogBase)
                R.id.closeBtn -> close(this@NUINavigationDialogBase)
            }
        }
    }

    override var backButtonVisibility: Int
        get() {
            // Reports GONE before the view exists.
            return backBtn?.visibility ?: View.GONE
        }
        set(value) {
            backBtn?.visibility = value
        }

    override var navigationTitle: String
        get() {
            return titleTextView?.text?.toString() ?: ""
        }
        set(value) {
            titleTextView?.text = value
        }

    override fun back(sender: Fragment?) {
        if (childFragmentManager.backStackEntryCount > 0) {
            // Popping the last entry returns to the root, so the back button is hidden before the
            // pop.
            if (childFragmentManager.backStackEntryCount == 1)
                backButtonVisibility = View.INVISIBLE
            childFragmentManager.popBackStack()
        } else {
            // Reached only when the stack is empty, including when the on-screen back button is
            // clicked.
            willCloseDialog(CloseEventSource.DeviceBackButton, sender)
            super.onBackPressed()
        }
    }

    override fun close(sender: Fragment?) {
        if (sender is NUINavigationDialogBase)
            willCloseDialog(CloseEventSource.CloseButton, sender)
        else
            willCloseDialog(CloseEventSource.ChildFragment, sender)

        dismiss()
    }

    @CallSuper
    override fun navigate(fragment: Fragment, addToBackStack: Boolean) {
        // Gives NUIFragment children this dialog as both navigation and progress controller, so
        // they can call navigate, back, close and the progress methods.
        if (fragment is NUIFragment) {
            fragment.navigationController = this
            fragment.setProgressController(this)
        }

        val ft = childFragmentManager.beginTransaction()
        ft.replace(R.id.fragmentContainerView, fragment, null)
        // Example: replacing without a back-stack entry while one entry exists leaves the back
        // button visible, since back would still pop.
        if (addToBackStack) {
            ft.addToBackStack(null)
            backButtonVisibility = View.VISIBLE
        } else {
            if (childFragmentManager.backStackEntryCount == 0)
                backButtonVisibility = View.INVISIBLE
            else
                backButtonVisibility = View.VISIBLE
        }
        // Commits even after state has been saved, without throwing; the change can be lost if
        // state is later restored.
        ft.commitAllowingStateLoss()
    }

    override fun showProgress() {
        progressBar?.visibility = View.VISIBLE
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window reach windows behind it
        // while progress is shown.
        dialog.window?.addFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )
    }

    override fun hideProgress() {
        progressBar?.visibility = View.GONE
        dialog.window?.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )
    }

    override fun isShowingProgress(): Boolean {
        return progressBar?.visibility == View.VISIBLE
    }

}
