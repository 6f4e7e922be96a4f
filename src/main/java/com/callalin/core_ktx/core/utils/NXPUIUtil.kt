/*
 * Window helpers for full-screen display. One hides the status and navigation bars and lets
 * content extend behind them. The other lets the window draw into the display cutout on the short
 * edges. Both act only on the Window passed in and are @JvmStatic for Java callers.
 */
package com.callalin.core_ktx.core.utils

import android.os.Build
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

object NXPUIUtil {
    
    @JvmStatic
    fun hideSystemUI(window: Window) {
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        // Content is laid out behind the system bars, so the layout must handle insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        windowInsetsController.hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
        // A swipe shows the bars temporarily instead of leaving them visible.
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
    
    @JvmStatic
    fun displayCutoutModeShortEdges(window: Window) {
        // The cutout mode exists from API 28; earlier versions leave the window unchanged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }
}
