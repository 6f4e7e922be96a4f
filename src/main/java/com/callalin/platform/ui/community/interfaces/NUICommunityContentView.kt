package com.callalin.platform.ui.community.interfaces

/**
 * Implemented by community content views that must relayout when orientation changes.
 */
interface NUICommunityContentView {
    /**
     * Set the screen orientation.
     *
     * @param[orientation] screen orientation.
     */
    fun setScreenOrientation(orientation: Int)
}
