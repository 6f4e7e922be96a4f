/*
 * Abstract factory that creates the setting, service and menu objects for one push implementation.
 */
package com.callalin.platform.ui.push.interfaces

internal interface NUIPushFactory {
    fun createSetting(): NUIPushSetting
    fun createService(): NUIPushService
    fun createMenu(): NUIPushMenu
}
