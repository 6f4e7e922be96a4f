/*
 * Callback contract for receiving a changed authorization value as an Int.
 */
package com.callalin.platform.inface.livestream.listener

interface NXPChangedAuthListener {
    fun onChanged(hasAuth: Int)
}
