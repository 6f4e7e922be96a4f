/*
 * Gives Gson a two-argument callback that ignores both arguments and does nothing when creating a
 * Function2.
 */
package com.callalin.core_ktx.core.utils

import com.google.gson.InstanceCreator
import java.lang.reflect.Type
import kotlin.Function2

class Function2InstanceCreator : InstanceCreator<Function2<Any?, Any?, Unit>> {
    override fun createInstance(type: Type): Function2<Any?, Any?, Unit> = { _, _ -> }
}
