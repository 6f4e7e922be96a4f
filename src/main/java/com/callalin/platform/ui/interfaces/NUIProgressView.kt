/*
 * Implements progress display by toggling one view's visibility, so implementers supply only
 * progressView.
 */
package com.callalin.platform.ui.interfaces

import android.view.View

interface NUIProgressView<T : View> : NUIProgress {
    val progressView: T

    override fun hideProgress() {
        progressView.visibility = View.GONE
    }

    /**
     * View.isShown also needs every ancestor visible, so this can be false after showProgress.
     */
    override fun isShowingProgress() = progressView.isShown

    override fun showProgress() {
        progressView.visibility = View.VISIBLE
    }
}
