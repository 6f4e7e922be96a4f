/*
 * Declares a host's title, back-button visibility and fragment navigation; sender defaults to
 * null, addToBackStack to true.
 */
package com.callalin.platform.ui.interfaces

import android.app.Fragment

interface NUINavigation {
    var navigationTitle: String
    var backButtonVisibility: Int
    fun back(sender: Fragment? = null)
    fun close(sender: Fragment? = null)
    fun navigate(fragment: Fragment, addToBackStack: Boolean = true)
}
