/*
 * Declares resume and pause hooks for implementers to provide.
 */
package com.callalin.core_ktx.core.android

interface NXPProcessLifecycleObserver {
    fun onResume()
    fun onPause()
}
