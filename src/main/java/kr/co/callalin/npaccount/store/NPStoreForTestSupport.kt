/*
 * An optional capability: NPStore passes debug activities only to stores that implement it.
 */
package kr.co.callalin.npaccount.store

import android.app.Activity

interface NPStoreForTestSupport {
    fun setActivityForDebug(activity: Activity?)
}
