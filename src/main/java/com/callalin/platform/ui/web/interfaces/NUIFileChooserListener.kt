/*
 * NUIWebChromeClient turns the path given here into the Uri array that WebView expects.
 */
package com.callalin.platform.ui.web.interfaces

/**
 * Result of the file chooser: the chosen file's URI, or null when nothing was chosen.
 */
interface NUIFileChooserListener {
    fun onReceiveResult(path: String?)
}
