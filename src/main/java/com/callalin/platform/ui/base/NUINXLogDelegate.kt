/*
 * Holds a shared, replaceable NXPNXLogDelegate, initially NXLog's instance, in a class that cannot
 * be instantiated.
 */
package com.callalin.platform.ui.base

import com.callalin.core_ktx.core.utils.NXPNXLogDelegate
import com.callalin.platform.stat.NXLog

class NUINXLogDelegate private constructor() {
    companion object {
        var nxLogDelegate : NXPNXLogDelegate? = NXLog.getInstance()
    }
}
