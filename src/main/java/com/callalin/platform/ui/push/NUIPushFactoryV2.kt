/*
 * Supplies the V2 implementations of the push service, menu and setting interfaces, building a new
 * instance on each create call, so callers never share one through this factory.
 */
package com.callalin.platform.ui.push

import com.callalin.platform.ui.push.interfaces.NUIPushFactory
import com.callalin.platform.ui.push.interfaces.NUIPushMenu
import com.callalin.platform.ui.push.interfaces.NUIPushService
import com.callalin.platform.ui.push.interfaces.NUIPushSetting

internal class NUIPushFactoryV2 : NUIPushFactory {
    override fun createService(): NUIPushService = NUIPushServiceImplV2()
    override fun createMenu(): NUIPushMenu = NUIPushMenuImplV2()
    override fun createSetting(): NUIPushSetting = NUIPushSettingImplV2()
}
