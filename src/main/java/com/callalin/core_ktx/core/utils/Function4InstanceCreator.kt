/*
 * Gives Gson a four-argument callback that ignores every argument and returns Unit, for creating
 * Function4 values.
 */
package com.callalin.core_ktx.core.utils

import com.google.gson.InstanceCreator
import java.lang.reflect.Type
import kotlin.Function4

class Function4InstanceCreator : InstanceCreator<Function4<Any?, Any?, Any?, Any?, Unit>> {
    override fun createInstance(type: Type): Function4<Any?, Any?, Any?, Any?, Unit> = { _, _, _, _ -> }
}
