/*
 * Shows and hides a large progress bar centred in a full-screen layout laid over an activity's
 * content, and blocks touches on that activity's window while the bar is shown. Both show and hide
 * post their work to the main handler, so the work runs on the UI thread in the order the calls
 * were made. Show builds the views only once. Hide takes them down and clears every field, so the
 * next show builds them again.
 */
package com.callalin.platform.ui.store.ui

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.callalin.core.util.NXActivityUtil

internal class NUILoadingProgressBar {

    private var progressbar: ProgressBar? = null
    private var progressLayout: RelativeLayout? = null
    private var window: Window? = null

    fun show(activity: Activity?) {
        with(NXActivityUtil.getMainHandler()) {
            post {
                if (progressbar == null) {
                    // A null activity makes this return, so nothing is created or shown. A second
                    // show reuses the existing bar and only sets the flag again.
                    progressbar = createProgressBar(activity) ?: return@post
                }

                window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                progressbar?.visibility = View.VISIBLE
            }
        }
    }

    fun hide() {
        with(NXActivityUtil.getMainHandler()) {
            post {
                // Calling hide before any successful show does nothing.
                val pr = progressbar ?: return@post

                pr.visibility = View.GONE
                progressLayout?.removeView(pr)
                // Detaches the full-screen layout from the content view it was added to, so no
                // empty overlay is left behind.
                progressLayout?.parent?.let {
                    (it as ViewManager).removeView(progressLayout)
                }
                window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                window = null
                progressbar = null
                progressLayout = null
            }
        }
    }

    /**
     * This sets the bar, layout and window fields itself, and hide relies on them to undo each
     * step.
     */
    private fun createProgressBar(activity: Activity?): ProgressBar? {
        activity ?: return null
        progressbar = ProgressBar(activity, null, android.R.attr.progressBarStyleLarge).also { progress ->
            progress.isIndeterminate = false
        }

        progressLayout = RelativeLayout(activity).apply container@ {
            gravity = Gravity.CENTER
            this@container.addView(progressbar)
        }
        activity.addContentView(
            progressLayout,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        window = activity.window

        return progressbar
    }
}
