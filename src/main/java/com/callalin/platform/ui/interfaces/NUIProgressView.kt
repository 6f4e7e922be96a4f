package com.callalin.platform.ui.interfaces

import android.view.View

/**
 * Maps progress to the visibility of a single view.
 */
interface NUIProgressView<T : View> : NUIProgress {
    fun getProgressView(): T

    override fun hideProgress() {
        getProgressView().visibility = View.GONE
    }

    /**
     * isShown also needs every ancestor to be visible, so this can be false even after
     * showProgress().
     */
    override fun isShowingProgress() = getProgressView().isShown

    override fun showProgress() {
        getProgressView().visibility = View.VISIBLE
    }
}
