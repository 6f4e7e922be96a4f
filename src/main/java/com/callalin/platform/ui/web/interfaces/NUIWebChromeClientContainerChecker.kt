/*
 * NUIWebChromeClient looks for this interface on its delegate with a cast and refuses popup
 * windows once didDismiss returns true.
 */
package com.callalin.platform.ui.web.interfaces

/**
 * A chrome client delegate that also tells whether its container is already gone, so no new
 * window is opened into it.
 */
interface NUIWebChromeClientContainerChecker : NUIWebChromeClientDelegate {
    fun didDismiss(): Boolean
}
