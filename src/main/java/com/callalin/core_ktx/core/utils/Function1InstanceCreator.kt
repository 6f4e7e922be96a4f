/*
 * Gives Gson a one-argument callback that ignores its argument and does nothing.
 */
package com.callalin.core_ktx.core.utils

import com.google.gson.InstanceCreator
import java.lang.reflect.Type
import kotlin.Function1

class Function1InstanceCreator : InstanceCreator<Function1<Any?, Unit>> {
    override fun createInstance(type: Type): Function1<Any?, Unit> = { _ -> }
}
