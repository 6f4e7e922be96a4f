/*
 * Gives Gson a three-argument callback that ignores all its arguments and does nothing.
 */
package com.callalin.core_ktx.core.utils

import com.google.gson.InstanceCreator
import java.lang.reflect.Type
import kotlin.Function3

class Function3InstanceCreator : InstanceCreator<Function3<Any?, Any?, Any?, Unit>> {
    override fun createInstance(type: Type): Function3<Any?, Any?, Any?, Unit> = { _, _, _ -> }
}
