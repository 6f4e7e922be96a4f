/*
 * Declares an interface whose implementers provide a no-argument finalize method.
 */
package com.callalin.core_ktx.core.utils

interface NXPFinalizer {
    fun finalize()
}
