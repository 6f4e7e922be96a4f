/*
 * Declares a callback that receives a log key and optional JSON.
 */
package com.callalin.core_ktx.core.utils

interface NXPNXLogDelegate {
    fun sendNXLog(key: String, jsonData: String?)
}
